/*
 * Serializable Lombok data holder pairing a project id with a list of CoachUserPartVo entries,
 * each naming one project part.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class CoachUserRecordVo implements Serializable {

    private static final long serialVersionUID = -5933698063760274221L;

    private Integer projectId;

    private List<CoachUserPartVo> partList;
}
