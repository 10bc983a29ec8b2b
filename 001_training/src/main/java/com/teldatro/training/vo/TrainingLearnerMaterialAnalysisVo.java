/*
 * Carries per-material learner counts as a serializable bean; Lombok's @Data supplies accessors,
 * equals, hashCode and toString, and every count starts null until set.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class TrainingLearnerMaterialAnalysisVo implements Serializable {
    private Integer materialId;

    private Integer fileType;

    private Integer studyNum;

    private Integer finishNum;

    private Integer totalNum;

    private Integer unStudyNum;

    private Integer recentStudyNum;
}
