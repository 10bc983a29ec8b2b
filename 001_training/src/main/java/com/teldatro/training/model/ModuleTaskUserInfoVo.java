/*
 * Extends the per-user module task record with user, progress, paper and work fields for output,
 * with no logic of its own: Lombok generates every getter, setter, equals, hashCode and toString.
 */
package com.teldatro.training.model;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class ModuleTaskUserInfoVo extends ModuleUserTaskDo {
    private UserInfoVo userInfo;
    private BigDecimal studyRate;
    private Integer trainFinishCount;
    private Integer trainTotalCount;
    /**
     * Holds nested instances of this same type, and Lombok's equals, hashCode and toString descend
     * into each entry.
     */
    private List<ModuleTaskUserInfoVo> paperList;
    private Integer userPaperId;
    private Integer paperStatus;
    private Integer passState;
    private Date paperStartTime;
    private Date paperSubmitTime;
    private Integer answerTime;
    private BigDecimal score;
    private Integer takePaperNum;
    private Integer workStatus;
    private Integer userAnswerStatus;
    private String commitTime;
    private Integer commitStatus;
    private Integer scoreRule;
    private Integer answerNum;
    private String examinerName;
    private Integer checkNum;
    private Integer checkedNum;
    private Integer checkPassNum;
    private Integer checkCount;
    private Integer userOperateId;
    private Integer workId;
    private Integer workUserAnswerId;
    private String reviewerName;
}
