/*
 * Extends a user answer with what is needed to show and approve it: linked documents, paper name
 * and texts, and pass rules (pass type, score rule, full and pass scores). It also holds display
 * data for the answerer and marker, department names, the approval log, approval type and starting
 * level, candidate reviewers per level, the current reviewer and stored reviewer records. Every
 * value is a plain property with no logic of its own.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingWorkDocument;
import com.teldatro.training.model.TrainingWorkReviewer;
import com.teldatro.training.model.TrainingWorkUserAnswer;
import com.teldatro.training.model.TrainingWorkUserAnswerLog;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Lombok generates accessors, equals, hashCode and toString; the generated equals and hashCode
 * cover only the fields declared here.
 */
@Data
public class TrainingWorkUserAnswerVo extends TrainingWorkUserAnswer implements Serializable {

    /**
     * Explicit stream version id; Java serialization rejects data written with a different value.
     */
    private static final long serialVersionUID = 5456708281177547257L;

    /**
     * 关联的文档
     */
    private List<TrainingWorkDocument> workDocumentList;

    /**
     * 试卷名称
     */
    private String workName;

    /**
     * 判定合格类型 1分数  2及格线
     */
    private Integer passType;
    /**
     * 1、得分是总分的百分比
     * 2、答对题数占总题数的百分比
     * 3、客观题得分占客观题总分的百分比
     */
    private Integer scoreRule;

    /**
     * 试卷满分
     */
    private BigDecimal fullScore;

    /**
     * 试卷及格线
     */
    private BigDecimal passScore;


    /**
     * 展示名称（昵称>>真实名称）
     */
    private String showName;
    /**
     * 考试说明
     */
    private String request;
    /**
     * 试卷说明
     */
    private String reference;

    /**
     * 批阅人名称
     */
    private String remarkerName;
    /**
     * 头像
     */
    private String thumbUrl;

    /**
     * 部门名称
     */
    private String organizes;

    /**
     * 审批记录
     */
    private List<TrainingWorkUserAnswerLog> logList;

    /**
     * 试卷名称
     */
    private String title;

    /**
     * 审批人名称
     */
    private List<String> reviewerNames;

    /**
     * 1按层级审批  2按人员审批
     */
    private Integer approvalType;

    /**
     * 初始层级
     */
    private Integer level;

    /**
     * 根据层级和组织获取审核人
     */
    private List<TrainingWorkLevelReviewerVo> reviewers;

    /**
     * 当前审批人
     */
    private TrainingWorkReviewerVo currentReviewer;

    /**
     * 查待审批的Id
     */
    private Integer reviewerId;

    /**
     * 审批人的信息
     */
    private List<TrainingWorkReviewer>  reviewerList;

}
