/*
 * Lombok data holder for one organisation row: ids, name, level, leaf flag, and study, finish and
 * paper counts.
 */
package com.teldatro.training.vo;

import java.io.Serializable;

import lombok.Data;

/**
 * @ClassName TrainingDeptAnalysisVo
 */
@Data
public class TrainingDeptAnalysisVo implements Serializable {
    private Integer organizeId;
    private String name;
    private Integer studyNum;
    private Integer finishNum;
    private Integer paperNum;
    private Integer deptId;
    private Integer organizeLevel;
    private Boolean isLeaf;
}
