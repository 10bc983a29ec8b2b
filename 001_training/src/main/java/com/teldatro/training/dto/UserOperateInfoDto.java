/*
 * Holds one user's result on a practical check: a pass flag, the score, the check id, a minimum
 * check count and a score choice, plus creation and finish times. It is a plain mutable bean. Each
 * getter returns one field and each setter assigns one, so nulls and any integer codes pass
 * through unchecked.
 */
package com.teldatro.training.dto;

import java.util.Date;

/**
 * @ClassName UserOperateInfoDto
 * @Description 用户-实操信息Dto
 */
public class UserOperateInfoDto {

    private Integer userId;

    /**
     * The pass state is an Integer, not a boolean, so it can also be null. Its codes are whatever
     * the code that fills it uses.
     */
    private Integer isPass;

    private Integer score;

    private Integer operateCheckId;

    /**
     * Stored as given, with no check that it is positive or that it relates to score.
     */
    private Integer minCheckNum;

    private Integer checkScoreChoice;

    private Date createTime;

    /**
     * May be null on its own. Nothing here requires it to come after createTime.
     */
    private Date finishTime;

    public Integer getUserId() {
        return userId;
    }

    public Integer getIsPass() {
        return isPass;
    }

    public Integer getScore() {
        return score;
    }

    public Integer getOperateCheckId() {
        return operateCheckId;
    }

    public Integer getMinCheckNum() {
        return minCheckNum;
    }

    public Integer getCheckScoreChoice() {
        return checkScoreChoice;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getFinishTime() {
        return finishTime;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setIsPass(Integer isPass) {
        this.isPass = isPass;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public void setOperateCheckId(Integer operateCheckId) {
        this.operateCheckId = operateCheckId;
    }

    public void setMinCheckNum(Integer minCheckNum) {
        this.minCheckNum = minCheckNum;
    }

    public void setCheckScoreChoice(Integer checkScoreChoice) {
        this.checkScoreChoice = checkScoreChoice;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }
}
