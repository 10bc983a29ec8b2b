/*
 * Pairs a work participant record with one reviewer's view of an approval: the display name,
 * level, avatar, approval log, decision status, its time and rejection reason, and the approval
 * type and flow template version followed.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingWorkUserAnswerLog;
import com.teldatro.training.model.TrainingWorkUsers;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over the fields declared in
 * this class.
 */
@Data
public class TrainingWorkReviewerVo extends TrainingWorkUsers implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after recompiling; changing it breaks
     * reading older streams.
     */
    private static final long serialVersionUID = 8718301661888755951L;
    /**
     * 展示名称（昵称>>真实名称）
     */
    private String showName;

    /**
     * 哪一层的审批人
     */
    private Integer level;

    /**
     * 头像
     */
    private String thumbUrl;

    /**
     * 审批流
     */
    private List<TrainingWorkUserAnswerLog> logList;

    /**
     * 作答Id
     */
    private Integer userAnswerId;

    /**
     * 0未自己确认 1通过 2驳回  3 自己不需要审批 4 待审批
     */
    private Integer status;

    /**
     * 审批时间
     */
    private Date reviewTime;

    /**
     * 审批驳回的理由
     */
    private String comment;

    /**
     * 1按层级审批  2按人员审批
     */
    private Integer approvalType;

    /**
     * 模板id
     */
    private Integer flowTemplateId;

    /**
     * 模板版本id
     */
    private Integer flowTemplateVersion;

    /**
     * 0 审批流程为依据  1 操作有人修改了审批人 代表按人员审批
     */
    private Integer updateStatus;
}
