/*
 * Links a training id and title to a user id in a mutable bean whose accessors hold no logic.
 */
package com.teldatro.training.dto;

/**
 * @ClassName TrainingRankingDto
 */
public class TrainingRankingDto {

    //培训id
    private Integer trainingId;

    //培训名称
    private String trainingTitle;

    //用户id
    private Integer userId;

    public Integer getTrainingId() {
        return trainingId;
    }

    public String getTrainingTitle() {
        return trainingTitle;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setTrainingId(Integer trainingId) {
        this.trainingId = trainingId;
    }

    /**
     * The title is stored exactly as passed, so null or empty strings pass through unchanged.
     */
    public void setTrainingTitle(String trainingTitle) {
        this.trainingTitle = trainingTitle;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
