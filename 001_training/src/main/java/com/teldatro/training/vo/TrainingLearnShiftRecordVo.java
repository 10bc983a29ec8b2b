/*
 * Extends the shift-record model with display data: project, shift, creator and reviewer names,
 * its documents, start and end times as preformatted strings, and Integer review counts that stay
 * null until set.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingLearnShiftRecord;
import com.teldatro.training.model.TrainingProjectDocument;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 记录VO
 **/
@Data
public class TrainingLearnShiftRecordVo extends TrainingLearnShiftRecord implements Serializable {

    /**
     * Must stay unchanged while serialized records remain readable, since a mismatch rejects them
     * on deserialization.
     */
    private static final long serialVersionUID = 2352732144186217625L;

    /**
     * 项目名称
     */
    private String projectName;

    /**
     * 轮次名称
     */
    private String shiftName;

    /**
     * 轮次发布人
     */
    private String createrName;

    /**
     * 点评人
     */
    private String reviewerName;

    /**
     * 学习材料
     */
    private List<TrainingProjectDocument> documentList;

    /**
     * 开始时间
     */
    private String startTime;

    /**
     * 结束时间
     */
    private String endTime;

    /**
     * 待审核
     */
    private Integer reviewingCount;

    /**
     * 已审核
     */
    private Integer reviewedCount;

    /**
     * 具体任务/岗位名称
     */
    private String title;





}
