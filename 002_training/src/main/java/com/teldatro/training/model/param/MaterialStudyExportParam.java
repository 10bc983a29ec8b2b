/*
 * Serializable request for exporting one material's study records. It holds a result page of
 * MaterialStudyVo rows and the filters the export applies, and Lombok generates the accessors.
 */
package com.teldatro.training.model.param;

import com.teldatro.training.bo.Page;
import com.teldatro.training.vo.MaterialStudyVo;
import lombok.Data;

import java.io.Serializable;

/**
 * Request of the export service for the study records of one material.
 */
@Data
public class MaterialStudyExportParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private Page<MaterialStudyVo> page;

    private Integer groupId;

    private Integer materialId;

    private Integer status;

    private String showName;

    private Integer roleId;

    private String organizeIds;

    private String depIds;

    /**
     * Primitive, so it reads false when never set, while the Integer fields stay null.
     */
    private boolean forTrain;

    private Integer trainId;
}
