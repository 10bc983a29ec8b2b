/*
 * Carries one row of a study-time ranking: a rank, user and department names, a study time and a
 * compareFirstRate value. All fields start null and are filled only through the setters. None is
 * derived here, so rank and compareFirstRate must be computed by the caller before the row is
 * returned.
 */
package com.teldatro.training.vo;

import java.math.BigDecimal;

public class StudyRankingVo {

    private Integer rank;

    private String userName;

    private String departmentName;

    private BigDecimal studyTime;

    private BigDecimal compareFirstRate;

    public Integer getRank() {
        return rank;
    }

    public String getUserName() {
        return userName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public BigDecimal getStudyTime() {
        return studyTime;
    }

    /**
     * BigDecimal keeps whatever scale the caller gave it, so its printed or JSON form depends on
     * any rounding done before it was set.
     */
    public BigDecimal getCompareFirstRate() {
        return compareFirstRate;
    }

    public void setRank(final Integer rank) {
        this.rank = rank;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public void setDepartmentName(final String departmentName) {
        this.departmentName = departmentName;
    }

    public void setStudyTime(final BigDecimal studyTime) {
        this.studyTime = studyTime;
    }

    public void setCompareFirstRate(final BigDecimal compareFirstRate) {
        this.compareFirstRate = compareFirstRate;
    }
}
