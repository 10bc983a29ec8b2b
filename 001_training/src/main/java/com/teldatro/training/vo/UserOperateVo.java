/*
 * Plain mutable bean that carries one user's operation record: identifiers, timing, status and
 * remarks, the user's display details, and a nested list of category groups. Every field is
 * reached only through its getter and setter, which store and return values as given, with no
 * checks, defaults or copies.
 */
package com.teldatro.training.vo;

import java.util.List;

public class UserOperateVo {

    /**
     * All numeric fields are boxed Integers, so a field that was never set reads as null rather
     * than 0, and callers that unbox must handle that.
     */
    private Integer id;

    private Integer checkDuration;

    /**
     * Held as text, unlike checkDuration, so any formatting of the remaining time is done by
     * whoever sets it.
     */
    private String remainingTime;

    private Integer status;

    private Integer detailNum;

    private String examinerRemark;

    private String uncheckDescribe;

    private Integer userId;

    private String userName;

    private String showName;

    private String organizes;

    private String thumbUrl;

    /**
     * The setter stores the caller's list itself and the getter hands back that same list, so a
     * change made through either reference is seen by both.
     */
    private List<UserOperateCatagoryVo> catagoryList;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCheckDuration() {
        return checkDuration;
    }

    public void setCheckDuration(Integer checkDuration) {
        this.checkDuration = checkDuration;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getDetailNum() {
        return detailNum;
    }

    public void setDetailNum(Integer detailNum) {
        this.detailNum = detailNum;
    }

    public String getExaminerRemark() {
        return examinerRemark;
    }

    public void setExaminerRemark(String examinerRemark) {
        this.examinerRemark = examinerRemark;
    }

    public String getUncheckDescribe() {
        return uncheckDescribe;
    }

    public void setUncheckDescribe(String uncheckDescribe) {
        this.uncheckDescribe = uncheckDescribe;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getOrganizes() {
        return organizes;
    }

    public void setOrganizes(String organizes) {
        this.organizes = organizes;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public List<UserOperateCatagoryVo> getCatagoryList() {
        return catagoryList;
    }

    public void setCatagoryList(List<UserOperateCatagoryVo> catagoryList) {
        this.catagoryList = catagoryList;
    }
}
