/*
 * Extends the chapter attachment view with a training id, file type, url and paper or material
 * detail and analysis objects, with accessors generated by Lombok.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class TrainingChapterAttachLearnerVo extends TrainingChapterAttachVo implements Serializable {

    private Integer trainingId;

    private Integer fileType;

    private String url;

    private TrainingLearnerPaperDetailVo paperDetailVo;

    private TrainingLearnerMaterialDetailVo materialDetailVo;

    private TrainingLearnerPaperAnalysisVo paperAnalysisVo;

    private TrainingLearnerMaterialAnalysisVo materialAnalysisVo;

}
