/*
 * One trainee record within a project shift: record id, user, project and shift ids, task count,
 * time range, pass status and certificate id.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class OpenUserLean implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java-serialized copies compatible as long as the field set is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 学员记录id
     */
    private Integer learnUserId;

    /**
     * 用户id
     */
    private Integer userId;

    /**
     * 项目id
     */
    private Integer projectId;

    /**
     * 班次id
     */
    private Integer shiftId;

    /**
     * 任务数
     */
    private Integer taskNum;

    /**
     * 开始时间
     */
    private Date startTime;

    /**
     * 结束时间
     */
    private Date endTime;

    /**
     * 合格状态
     */
    private Integer passStatus;

    /**
     * 证书id
     */
    private Integer certificateId;
}
