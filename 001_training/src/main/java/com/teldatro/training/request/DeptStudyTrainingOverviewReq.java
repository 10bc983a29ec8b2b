/*
 * Adds a training id to the organization query, and its setter returns this subclass for chaining.
 */
package com.teldatro.training.request;

public class DeptStudyTrainingOverviewReq extends DeptQueryBaseRequest {
    private Integer trainId;

    public Integer getTrainId() {
        return trainId;
    }

    public DeptStudyTrainingOverviewReq setTrainId(final Integer trainId) {
        this.trainId = trainId;
        return this;
    }
}
