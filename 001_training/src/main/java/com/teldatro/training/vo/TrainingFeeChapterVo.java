/*
 * Extends the fee chapter entity with the list of attachments that belong to that chapter, with
 * Lombok-generated accessors.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingFeeChapter;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class TrainingFeeChapterVo extends TrainingFeeChapter implements Serializable {

    private static final long serialVersionUID = -4933592467358369167L;

    //章节附件列表
    private List<TrainingFeeChapterAttachVo> trainingFeeChapterAttachVoList;
}
