/*
 * Chapter attachment view extended with one learner's paper and material detail and analysis
 * results.
 */
package com.teldatro.training.export.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class TrainingChapterAttachLearnerVo extends TrainingChapterAttachVo implements Serializable {
    /**
     * Hides the inherited trainingId, so the accessors generated here override the parent's and
     * use only this field.
     */
    private Integer trainingId;
    private TrainingLearnerPaperDetailVo paperDetailVo;
    private TrainingLearnerMaterialDetailVo materialDetailVo;
    private TrainingLearnerPaperAnalysisVo paperAnalysisVo;
    private TrainingLearnerMaterialAnalysisVo materialAnalysisVo;
}
