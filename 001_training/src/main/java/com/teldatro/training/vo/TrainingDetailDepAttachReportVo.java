/*
 * Serializable Lombok data holder for one attachment's line in a department training report: name,
 * file type, study and finish counts, and study time.
 */
package com.teldatro.training.vo;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

/**
 * @ClassName TrainingDetailDepAttachReportVo
 **/
@Data
public class TrainingDetailDepAttachReportVo implements Serializable {

    private static final long serialVersionUID = -4993571385111864413L;

    private String attachName;

    private Integer attachFileType;

    private int attachStudyNum;

    private int attachFinishNum;

    private BigDecimal attachStudyTime;
}
