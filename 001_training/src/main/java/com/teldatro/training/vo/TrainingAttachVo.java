/*
 * Extends TrainingAttach with data for attachment views: nested attachment and video lists,
 * completion counts and percentage, the learner and where they sit, a linked paper and counters
 * for attachments and progress.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingAttach;
import com.teldatro.training.model.TrainingVideo;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
@ToString
public class TrainingAttachVo extends TrainingAttach implements Serializable {

    private static final long serialVersionUID = 5952425935596775738L;
    private List<TrainingAttach> attachList;

    private List<TrainingVideo> videoList;

    /**
     * 完成人数
     */
    private Integer finishNumber;

    /**
     * 全员人数
     */
    private Integer AllNumber;

    /**
     * 指定章节id
     */
    private Integer chapterId;

    /**
     * 完成百分比
     */
    private String finishPercentage;

    /**
     * 学习人姓名
     */
    private String userName;

    /**
     * 员工工号
     */
    private String employeeNumber;

    private Integer status;

    /**
     * 计划附件进行状态
     */
    private Integer isVideo;

    /**
     * 学习人ID
     */
    private Integer userId;

    /**
     * 文件名称
     */
    private String fileName;

    /**
     *  完成时间
     */
    private Date updateTime;

    private String organizeName;

    private String shopName;

    private TrainingPaperVo trainingPaper;

    private Integer paperId;

    /**
     * Both counters start at 0, so they can be incremented without a null check.
     */
    private Integer attachCount = 0;

    private Integer progress = 0;
}
