/*
 * Serializable Lombok data holder of per-paper learner counts (papers, reviews, passed, failed,
 * unstudied, recent) plus a display string.
 */
package com.teldatro.training.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class TrainingLearnerPaperAnalysisVo implements Serializable {

    private Integer paperId;

    private Integer paperNum;

    private Integer reviewNum;

    private Integer passNum;

    private Integer failedNum;

    private String showStr;

    private Integer unStudyNum;

    private Integer recentStudyNum;

}
