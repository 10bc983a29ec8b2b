/*
 * Carries one scheduled shift's sign-in code, its sign-in and sign-out times and flags, and counts
 * of who has and has not signed in or out. Each field is a nullable wrapper or reference set
 * through a plain setter. The class does no validation, conversion or derivation, so related
 * fields agree only if the code filling it keeps them so. Examples are a time and its string form,
 * or a finished count and its not-yet count.
 */
package com.teldatro.training.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class AppAttendScanCodeVo implements Serializable{
    /**
     * 计划班次id
     */
    private Integer scheduleId;
    /**
     * 签到码内容
     */
    private String codeStr;
    /**
     * 签到时间
     */
    private Date signStart;
    /**
     * 签到开始时间
     */
    private String signStartStr;
    /*
    重复签到时间
     */
    private List<Date> startSignDateList;
    /**
     * 签到时间
     */
    private Date signStarts;
    /**
     * 重复签退时间
     */
    private List<Date> endSignDateList;
    /**
     * 签退结束时间
     */
    private String signEndStr;
    /**
     * 签退时间
     */
    private Date signEnd;
    /**
     * 签退时间
     */
    private Date signEnds;
    /**
     * 签到状态
     */
    private Integer signStartStatus;
    /*
    是否早退
     */
    private Integer ifEarly;
    /*
    是否晚到
     */
    private Integer ifLate;
    /**
     * 签退状态
     */
    private Integer signEndStatus;
    /**
     * 签到人数
     */
    private Integer signStartFinishNum;
    /**
     * 未签到人数
     */
    private Integer signStartYetFinishNum;
    /**
     * 签退人数
     */
    private Integer signEndFinishNum;
    /**
     * 未签退人数
     */
    private Integer signEndYetFinishNum;

    /**
     * ifLate and ifEarly are Integer flags with no range check; null means not set.
     */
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
     * The list is stored and returned as the same reference, so changes a caller makes to it after
     * setting show up in this object.
     */
    public List<Date> getStartSignDateList() {
        return startSignDateList;
    }

    public void setStartSignDateList(List<Date> startSignDateList) {
        this.startSignDateList = startSignDateList;
    }


    /**
     * Handled the same way as the sign-in list; the sign-in and sign-out lists are independent and
     * need not be the same length.
     */
    public List<Date> getEndSignDateList() {
        return endSignDateList;
    }

    public void setEndSignDateList(List<Date> endSignDateList) {
        this.endSignDateList = endSignDateList;
    }

    /**
     * Kept apart from signStart: setting one never updates the other.
     */
    public String getSignStartStr() {
        return signStartStr;
    }

    public void setSignStartStr(String signStartStr) {
        this.signStartStr = signStartStr;
    }

    /**
     * Likewise independent of signEnd and signEnds.
     */
    public String getSignEndStr() {
        return signEndStr;
    }

    public void setSignEndStr(String signEndStr) {
        this.signEndStr = signEndStr;
    }

    /**
     * Holds the scan code content as given; no format is checked here.
     */
    public String getCodeStr() {
        return codeStr;
    }
    public void setCodeStr(String codeStr) {
        this.codeStr = codeStr;
    }
    public Integer getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(Integer scheduleId) {
        this.scheduleId = scheduleId;
    }

    public Date getSignStart() {
        return signStart;
    }

    public void setSignStart(Date signStart) {
        this.signStart = signStart;
    }

    /**
     * signStarts is a second sign-in Date separate from signStart; each getter returns only its
     * own field.
     */
    public Date getSignStarts() {
        return signStarts;
    }

    public void setSignStarts(Date signStarts) {
        this.signStarts = signStarts;
    }

    public Date getSignEnd() {
        return signEnd;
    }

    public void setSignEnd(Date signEnd) {
        this.signEnd = signEnd;
    }

    /**
     * signEnds likewise sits beside signEnd with no link between them.
     */
    public Date getSignEnds() {
        return signEnds;
    }

    public void setSignEnds(Date signEnds) {
        this.signEnds = signEnds;
    }

    public Integer getSignStartStatus() {
        return signStartStatus;
    }

    public void setSignStartStatus(Integer signStartStatus) {
        this.signStartStatus = signStartStatus;
    }

    public Integer getSignEndStatus() {
        return signEndStatus;
    }

    public void setSignEndStatus(Integer signEndStatus) {
        this.signEndStatus = signEndStatus;
    }

    public Integer getSignStartFinishNum() {
        return signStartFinishNum;
    }

    public void setSignStartFinishNum(Integer signStartFinishNum) {
        this.signStartFinishNum = signStartFinishNum;
    }

    /**
     * The not-yet count is set on its own, not computed from signStartFinishNum or any total.
     */
    public Integer getSignStartYetFinishNum() {
        return signStartYetFinishNum;
    }

    public void setSignStartYetFinishNum(Integer signStartYetFinishNum) {
        this.signStartYetFinishNum = signStartYetFinishNum;
    }

    public Integer getSignEndFinishNum() {
        return signEndFinishNum;
    }

    public void setSignEndFinishNum(Integer signEndFinishNum) {
        this.signEndFinishNum = signEndFinishNum;
    }

    /**
     * As with sign-in, the finished and not-yet sign-out counts are independent values.
     */
    public Integer getSignEndYetFinishNum() {
        return signEndYetFinishNum;
    }

    public void setSignEndYetFinishNum(Integer signEndYetFinishNum) {
        this.signEndYetFinishNum = signEndYetFinishNum;
    }
}
