/*
 * Holds two Integer training totals, one overall and one grouped by date, in a mutable bean whose
 * getters and setters only read or write a field.
 */
package com.teldatro.training.dto;

/**
 * @ClassName TrainingCountDto
 * @Description 培训统计
 */
public class TrainingCountDto {

    /**
     * 全部培训总数
     */
    private Integer allTrainingCount;

    /**
     * 根据日期分组查询出的总数
     */
    private Integer trainingCountByTime;

    /**
     * Returns null until the setter runs, because a boxed Integer field has no zero default.
     */
    public Integer getAllTrainingCount() {
        return allTrainingCount;
    }

    public Integer getTrainingCountByTime() {
        return trainingCountByTime;
    }

    public void setAllTrainingCount(Integer allTrainingCount) {
        this.allTrainingCount = allTrainingCount;
    }

    public void setTrainingCountByTime(Integer trainingCountByTime) {
        this.trainingCountByTime = trainingCountByTime;
    }

}
