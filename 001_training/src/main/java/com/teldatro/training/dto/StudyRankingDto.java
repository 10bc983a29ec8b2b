/*
 * Pairs a user id with that user's study time, held as a Long, to form one study-ranking entry;
 * both fields stay null until set.
 */
package com.teldatro.training.dto;

public class StudyRankingDto {

    /** 用户id */
    private Integer userId;

    /** 用户学习时间 */
    private Long studyTime;

    public Integer getUserId() {
        return userId;
    }

    public Long getStudyTime() {
        return studyTime;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setStudyTime(Long studyTime) {
        this.studyTime = studyTime;
    }
}
