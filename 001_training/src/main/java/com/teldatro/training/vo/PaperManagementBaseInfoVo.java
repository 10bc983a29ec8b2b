/*
 * Gathers the basic information of one exam paper for a management view: its category, state, time
 * window, the exam it belongs to, scores, source project and creator.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Scores are BigDecimal, so 60 and 60.0 differ under equals; compare them with compareTo when
 * checking a pass mark.
 */
@Data
public class PaperManagementBaseInfoVo implements Serializable {

    /**
     * Fixed at 1; changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 试卷id
     */
    private Integer paperId;

    /**
     * 试卷名称
     */
    private String paperName;

    /**
     * 分类id
     */
    private Integer categoryId;

    /**
     * 分类名称
     */
    private String categoryName;

    /**
     * 考试状态
     */
    private Integer paperState;

    /**
     * 开始时间
     */
    private Date startTime;

    /**
     * 结束时间
     */
    private Date endTime;

    /**
     * 考卷id
     */
    private Integer examId;

    /**
     * 考卷名称
     */
    private String examName;

    /**
     * 总分
     */
    private BigDecimal paperTotalScore;

    /**
     * 及格分
     */
    private BigDecimal paperPassScore;

    /**
     * 来源（试卷表取值）
     */
    private Integer projectShow;

    /**
     * 来源（前端取值）
     */
    private Integer paperSource;

    /**
     * 来源项目id
     */
    private Integer projectId;

    /**
     * 来源项目名称
     */
    private String sourceProjectName;

    /**
     * 创建人
     */
    private String createUser;

    /**
     * 创建时间
     */
    private Date createTime;
}
