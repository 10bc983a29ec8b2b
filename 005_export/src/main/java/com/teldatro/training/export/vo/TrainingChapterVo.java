/*
 * Chapter record carrying names, a paper flag, and nested lists of attachment, video, material and
 * paper views, with accessors supplied by Lombok.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.TrainingChapter;
import com.teldatro.training.export.model.TrainingChapterVideo;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class TrainingChapterVo extends TrainingChapter implements Serializable {
    private static final long serialVersionUID = 6177303415447929117L;
    private String paperName;
    private String trainingName;
    private Integer isPaper;
    private Integer materialId;
    /**
     * This list and attachVoList share one element type but are independent fields, and neither is
     * filled from the other here.
     */
    private List<TrainingChapterAttachVo> chapterAttachs;
    private List<TrainingChapterAttachVo> attachVoList;
    /**
     * Holds TrainingChapterVideo models rather than TrainingChapterVideoVo, so the extra training
     * and material ids are not carried.
     */
    private List<TrainingChapterVideo> chapterVideos;
    private List<TrainingAttachVo> attachVos;
    private TrainingPaperVo trainingPaper;

    private List<TrainingMaterialVo> materialVos;

    private List<TrainingPapersVo> paperVos;

    private TrainingPapersVo paperVo;
}
