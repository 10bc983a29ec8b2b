/*
 * Holds one attendance audit detail record as a mutable, serializable bean. Each private field is
 * reached only through a matching getter and setter that read or assign it directly, with no
 * validation, conversion or defaults. Every field starts out null, the two date lists included, so
 * callers must check before use. The list setters keep the caller's list reference and the getters
 * return that same reference, so changes made on either side are shared with this object.
 */
package com.teldatro.training.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class TrainingAttendAuditDetailVo implements Serializable {

    private Integer taskUserId;
    private String taskName;
    private Integer scheduleId;
    /**
     * The flags are Integer rather than int, so null stays distinct from zero, and this class
     * gives no meaning to either value.
     */
    private Integer isOut;
    /**
     * The rate and the two scores below are BigDecimal, so they keep an exact decimal value and
     * scale instead of a binary floating-point approximation.
     */
    private BigDecimal outRate;
    private Integer isScore;
    private BigDecimal fullScore;
    private BigDecimal qualifiedScore;
    private String userName;
    private Integer userId;
    private Integer ifLate;
    private Integer ifEarly;
    /**
     * Start and end sign dates are kept in two separate lists, and nothing here ties their sizes
     * or their order together.
     */
    private List<Date> startSignDateList;
    private List<Date> endSignDateList;
    /**
     * This is a plain Integer with no unit fixed by this class, and it is set independently of
     * ifLate, so the two are not kept consistent here.
     */
    private Integer lateTime;
    private Integer earlyTime;
    private String thumbUrl;

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public Integer getTaskUserId() {
        return taskUserId;
    }

    public void setTaskUserId(Integer taskUserId) {
        this.taskUserId = taskUserId;
    }

    public Integer getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(Integer scheduleId) {
        this.scheduleId = scheduleId;
    }

    public Integer getIsOut() {
        return isOut;
    }

    public void setIsOut(Integer isOut) {
        this.isOut = isOut;
    }

    public BigDecimal getOutRate() {
        return outRate;
    }

    public void setOutRate(BigDecimal outRate) {
        this.outRate = outRate;
    }

    public Integer getIsScore() {
        return isScore;
    }

    public void setIsScore(Integer isScore) {
        this.isScore = isScore;
    }

    public BigDecimal getFullScore() {
        return fullScore;
    }

    public void setFullScore(BigDecimal fullScore) {
        this.fullScore = fullScore;
    }

    public BigDecimal getQualifiedScore() {
        return qualifiedScore;
    }

    public void setQualifiedScore(BigDecimal qualifiedScore) {
        this.qualifiedScore = qualifiedScore;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getIfLate() {
        return ifLate;
    }

    public void setIfLate(Integer ifLate) {
        this.ifLate = ifLate;
    }

    public Integer getIfEarly() {
        return ifEarly;
    }

    public void setIfEarly(Integer ifEarly) {
        this.ifEarly = ifEarly;
    }

    /**
     * Returns the stored list itself, which may be null, and not a copy.
     */
    public List<Date> getStartSignDateList() {
        return startSignDateList;
    }

    /**
     * Keeps the given list rather than a copy, so the caller's later edits show through the
     * getter, and the same holds for the end list.
     */
    public void setStartSignDateList(List<Date> startSignDateList) {
        this.startSignDateList = startSignDateList;
    }

    public List<Date> getEndSignDateList() {
        return endSignDateList;
    }

    public void setEndSignDateList(List<Date> endSignDateList) {
        this.endSignDateList = endSignDateList;
    }

    public Integer getLateTime() {
        return lateTime;
    }

    public void setLateTime(Integer lateTime) {
        this.lateTime = lateTime;
    }

    public Integer getEarlyTime() {
        return earlyTime;
    }

    public void setEarlyTime(Integer earlyTime) {
        this.earlyTime = earlyTime;
    }
}
