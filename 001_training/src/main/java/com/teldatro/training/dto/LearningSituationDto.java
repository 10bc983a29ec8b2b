/*
 * Holds a learning summary: a learner count, a study rate and an average study time per user. The
 * last two are BigDecimal, so scale and rounding are fixed by whoever computes them and are kept
 * exactly as passed in.
 */
package com.teldatro.training.dto;

import java.math.BigDecimal;

public class LearningSituationDto {
    /** 学习人数 */
    private Integer studyUserNum;
    /** 学习率 */
    private BigDecimal studyRate;
    /** 人均学习时长 */
    private BigDecimal preUserStudyTime;

    public Integer getStudyUserNum() {
        return studyUserNum;
    }

    public BigDecimal getStudyRate() {
        return studyRate;
    }

    public BigDecimal getPreUserStudyTime() {
        return preUserStudyTime;
    }

    public void setStudyUserNum(Integer studyUserNum) {
        this.studyUserNum = studyUserNum;
    }

    public void setStudyRate(BigDecimal studyRate) {
        this.studyRate = studyRate;
    }

    public void setPreUserStudyTime(BigDecimal preUserStudyTime) {
        this.preUserStudyTime = preUserStudyTime;
    }
}
