/*
 * Holds one row of a learner's study detail: the chapter and the attachment, material or paper it
 * refers to, time spent, score and counts of users who studied, finished and passed.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 学员学习明细
 */
@Data
public class TrainingLearnerDetailVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer chapterId;

    private String chapterName;

    private Integer attachId;

    private Integer materialId;

    private Integer paperId;

    private String name;

    /** 1 资料 2 考试 */
    private Integer attachType;

    private Integer fileType;

    /** 学习时长(秒) */
    private Integer viewTime;

    /**
     * Text form of viewTime for display; nothing here keeps the two in step.
     */
    private String viewTimeStr;

    private Date createTime;

    private BigDecimal score;

    private Integer userNum;

    private Integer studyNum;

    private Integer finishNum;

    private Integer passNum;
}
