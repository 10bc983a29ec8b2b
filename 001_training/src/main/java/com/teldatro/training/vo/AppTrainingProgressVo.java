/*
 * One project-shift row of a user's training progress. It holds ids and names, the time range,
 * learn and pass status, task counts and progress.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * App 培训项目进度
 */
@Data
public class AppTrainingProgressVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer projectId;
    private String projectName;
    private Integer shiftId;
    private String shiftName;
    private Date startTime;
    private Date endTime;
    private Integer learnStatus;
    private Integer passStatus;
    /** 任务总数 / 已完成数 / 进度(%) */
    private Integer totalNum;
    private Integer finishNum;
    /**
     * BigDecimal keeps a fractional percentage exact.
     */
    private BigDecimal progress;
}
