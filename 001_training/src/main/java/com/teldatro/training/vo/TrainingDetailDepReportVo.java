/*
 * Serializable Lombok data holder for one department row of a training report, holding study,
 * interaction and view counts and times plus a nested list of per-attachment rows.
 */
package com.teldatro.training.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

/**
 * @ClassName TrainingDetailDepReportVo
 * @description: 培训门店报表
 **/
@Data
public class TrainingDetailDepReportVo implements Serializable {

    private static final long serialVersionUID = 1846317604143727756L;

    private String depId;

    private String depName;

    private int studyNum;

    private Double studyTime;

    private int trainingStudyNum;

    private Double trainingStudyTime;

    private int likeCount;

    private int finishNum;

    /**
     * Starts at zero, unlike the other BigDecimal and Double fields, which stay null until set.
     */
    private BigDecimal finishRate = BigDecimal.ZERO;
 
    private int collectNum;

    private int commentUserNum;

    private int commentNum;

    private int downloads;

    private BigDecimal personalStudyTime;

    private List<TrainingDetailDepAttachReportVo> attachList;
    
    private int viewUserNum;
    
    private int viewTimes;
}
