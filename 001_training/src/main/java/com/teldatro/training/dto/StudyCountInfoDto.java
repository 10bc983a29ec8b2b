/*
 * Holds three learning totals as Integer values, all null until set: a learner count, a total
 * learning time and a per-user average.
 */
package com.teldatro.training.dto;

public class StudyCountInfoDto {
    /** 学习人数 */
    private Integer learningNum;
    /** 学习时长 */
    private Integer learningTime;
    /** 人均学习时长 */
    private Integer preUserLearningTime;

    public Integer getLearningNum() {
        return learningNum;
    }

    public Integer getLearningTime() {
        return learningTime;
    }

    public Integer getPreUserLearningTime() {
        return preUserLearningTime;
    }

    public void setLearningNum(Integer learningNum) {
        this.learningNum = learningNum;
    }

    public void setLearningTime(Integer learningTime) {
        this.learningTime = learningTime;
    }

    /**
     * The average is stored as given, not computed here from the other two; an Integer average of
     * 7 over 2 would be 3, with the remainder dropped.
     */
    public void setPreUserLearningTime(Integer preUserLearningTime) {
        this.preUserLearningTime = preUserLearningTime;
    }
}
