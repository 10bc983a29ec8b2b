package com.teldatro.training.vo;

import java.util.List;

public class OperateRankingVo {

    /**
     * Holds instances of this same class, so the structure can nest to any depth.
     */
    private List<OperateRankingVo> rankingList;

    private List<OperateRankingVo> ingList;

    private Integer userId;

    private String userName;

    private String showName;

    private String organizes;

    private String thumbUrl;

    /**
     * Only score is initialised, to 0f; every other wrapper field starts null, so unboxing one
     * unchecked throws NullPointerException.
     */
    private Float score = 0f;

    private Integer checkNum;

    private Integer checkTotalNum;

    private Integer myRanking;


    private Integer totalUserNum;

    /**
     * Returns the stored list itself, so callers' changes to it show through this object.
     */
    public List<OperateRankingVo> getRankingList() {
        return rankingList;
    }

    public void setRankingList(List<OperateRankingVo> rankingList) {
        this.rankingList = rankingList;
    }

    public List<OperateRankingVo> getIngList() {
        return ingList;
    }

    public void setIngList(List<OperateRankingVo> ingList) {
        this.ingList = ingList;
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

    public Float getScore() {
        return score;
    }

    /**
     * Accepts null, which replaces the 0f default.
     */
    public void setScore(Float score) {
        this.score = score;
    }

    public Integer getCheckNum() {
        return checkNum;
    }

    public void setCheckNum(Integer checkNum) {
        this.checkNum = checkNum;
    }

    public Integer getCheckTotalNum() {
        return checkTotalNum;
    }

    public void setCheckTotalNum(Integer checkTotalNum) {
        this.checkTotalNum = checkTotalNum;
    }

    public Integer getMyRanking() {
        return myRanking;
    }

    public void setMyRanking(Integer myRanking) {
        this.myRanking = myRanking;
    }

    public Integer getTotalUserNum() {
        return totalUserNum;
    }

    public void setTotalUserNum(Integer totalUserNum) {
        this.totalUserNum = totalUserNum;
    }
}
