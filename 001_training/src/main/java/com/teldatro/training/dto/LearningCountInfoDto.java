/*
 * Mutable per-user learning record. It holds a user id, time totals, first and last learning
 * dates, a check duration, remaining time as text, and the learn type, task and attachment ids the
 * record belongs to. Setters return void, and every field is null until set.
 */
package com.teldatro.training.dto;

import java.util.Date;

public class LearningCountInfoDto {
    /** 用户ID */
    private Integer userId;
    /** 学习时长 */
    private Long viewTime;
    /** 第一次学习时间 */
    private Date createTime;
    /** 最后一次学习时间 */
    private Date submitTime;
    /** 检测时长 */
    private Integer checkDuration;
    /** 剩余时间 */
    private String remainingTime;

    /** 学习类型 */
    private Integer learnType;

    /** 任务id */
    private Integer taskId;

    /** 附件id */
    private Integer attachId;

    public Integer getUserId() {
        return userId;
    }

    /**
     * View time is a Long while checkDuration is an Integer, so comparing or adding them needs a
     * null check before unboxing.
     */
    public Long getViewTime() {
        return viewTime;
    }

    /**
     * Returns the stored Date object itself, so a caller that mutates it changes this record too;
     * the same holds for getSubmitTime.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public Date getSubmitTime() {
        return submitTime;
    }

    public Integer getCheckDuration() {
        return checkDuration;
    }

    /**
     * Remaining time is kept as a String, not a number, so its format is whatever the code that
     * sets it chooses.
     */
    public String getRemainingTime() {
        return remainingTime;
    }

    public Integer getLearnType() {
        return learnType;
    }

    public Integer getTaskId() {
        return taskId;
    }

    public Integer getAttachId() {
        return attachId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setViewTime(Long viewTime) {
        this.viewTime = viewTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setSubmitTime(Date submitTime) {
        this.submitTime = submitTime;
    }

    public void setCheckDuration(Integer checkDuration) {
        this.checkDuration = checkDuration;
    }

    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }

    public void setLearnType(Integer learnType) {
        this.learnType = learnType;
    }

    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }

    public void setAttachId(Integer attachId) {
        this.attachId = attachId;
    }
}
