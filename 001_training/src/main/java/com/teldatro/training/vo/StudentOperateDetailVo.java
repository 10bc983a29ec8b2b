/*
 * Holds one row of a student's practical-exam detail: the exam id and name, first and last
 * operation times, a duration, two progress counts, a pass flag, a submission state, a progress
 * status and a score. It has no logic. Callers fill it through the setters, and JSON serialization
 * reads it, writing both Date fields with the pattern yyyy/MM/dd HH:mm in the GMT+8 zone. Several
 * fields start with defaults: timeStatus and status are 1, totalScore is 0 and userCheckNumber is
 * 0. An unset record therefore still serializes these with values rather than null.
 */
package com.teldatro.training.vo;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

/**
 *@Description: 实操明细
 */
public class StudentOperateDetailVo {
    /**
     * 实操考试
     */
    private Integer operateCheckId;
    /**
     * 实操名称
     */
    private String checkName;
    /**
     * 开始实操时间
     */
    @JsonFormat(pattern = "yyyy/MM/dd HH:mm", timezone = "GMT+8")
    private Date startOperateTime;
    /**
     * 最后结束时间
     */
    @JsonFormat(pattern = "yyyy/MM/dd HH:mm", timezone = "GMT+8")
    private Date lastOperateTime;
    /**
     * 实操时长
     */
    private Integer checkDuration;
    /**
     * 进度 n/m
     */
    private int userCheckNumber;
    /**
     * 进度 m
     */
    private Integer checkNumber;

    /**
     * 0未合格 1合格
     */
    private Integer isPass;
    /**
     * 交卷状态 1未交卷 0已交卷
     */
    private Integer timeStatus = 1;

    /**
     * 进度 1未开始 2实操中 3已完成
     */
    private Integer status = 1;

    /**
     * 实操成绩
     */
    private float totalScore = 0f;

    public Integer getOperateCheckId() {
        return operateCheckId;
    }

    public void setOperateCheckId(Integer operateCheckId) {
        this.operateCheckId = operateCheckId;
    }

    public String getCheckName() {
        return checkName;
    }

    public void setCheckName(String checkName) {
        this.checkName = checkName;
    }

    /**
     * Jackson writes this value only to the minute in GMT+8, so seconds are dropped and an instant
     * at 01:30 UTC is written as 09:30.
     */
    public Date getStartOperateTime() {
        return startOperateTime;
    }

    public void setStartOperateTime(Date startOperateTime) {
        this.startOperateTime = startOperateTime;
    }

    public Date getLastOperateTime() {
        return lastOperateTime;
    }

    public void setLastOperateTime(Date lastOperateTime) {
        this.lastOperateTime = lastOperateTime;
    }

    public Integer getCheckDuration() {
        return checkDuration;
    }

    public void setCheckDuration(Integer checkDuration) {
        this.checkDuration = checkDuration;
    }

    /**
     * Returns a primitive, so it reads 0 when never set, while getCheckNumber returns null in that
     * case; shown side by side they give progress such as 2 of 5.
     */
    public int getUserCheckNumber() {
        return userCheckNumber;
    }

    public void setUserCheckNumber(int userCheckNumber) {
        this.userCheckNumber = userCheckNumber;
    }

    public Integer getCheckNumber() {
        return checkNumber;
    }

    public void setCheckNumber(Integer checkNumber) {
        this.checkNumber = checkNumber;
    }

    public Integer getIsPass() {
        return isPass;
    }

    public void setIsPass(Integer isPass) {
        this.isPass = isPass;
    }

    /**
     * Reads 1 until a setter changes it; passing null to the setter makes the JSON field null
     * instead.
     */
    public Integer getTimeStatus() {
        return timeStatus;
    }

    public void setTimeStatus(Integer timeStatus) {
        this.timeStatus = timeStatus;
    }

    /**
     * Primitive float starting at 0f, so a record with no score still shows 0.0 rather than null.
     */
    public float getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }

    /**
     * Also starts at 1, independent of timeStatus; nothing here keeps the two consistent.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
