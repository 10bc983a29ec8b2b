/*
 * Pairs a training id with its start time in a plain mutable bean with no checks or logic.
 */
package com.teldatro.training.dto;

import java.util.Date;

/**
 * @ClassName TrainingCountInfoDto
 * @Description 培训id和发布时间
 */
public class TrainingCountInfoDto {

    //培训id
    private Integer trainingId;

    //开始时间
    private Date startTime;

    public Integer getTrainingId() {
        return trainingId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setTrainingId(Integer trainingId) {
        this.trainingId = trainingId;
    }

    /**
     * The Date is stored by reference, so a caller who later changes that Date also changes this
     * object.
     */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

}
