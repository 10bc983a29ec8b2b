/*
 * Carries the outcome of reviewing one student's attendance on a schedule: score, attendance rate,
 * pass status, reviewer and review time, plus an error text.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Data
public class TrainingAttendAuditSaveVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 错误信息
     */
    private String errorStr;

    private Integer scheduleId;
    /** 被考核学员 */
    private Integer userId;
    private Integer taskUserId;
    private BigDecimal score;
    /** 出勤率(%) */
    private Integer rate;
    /** 1通过 0未通过 */
    private Integer passStatus;
    /**
     * Reviewer id, name and time are set together.
     */
    private Integer auditId;
    private String auditName;
    private Date auditTime;
}
