/*
 * Adds a material id to the organization query, and setMaterialId returns this subclass so it can
 * open a chain.
 */
package com.teldatro.training.request;

public class DeptStudyMaterialOverviewReq extends DeptQueryBaseRequest {

    private Integer materialId;

    public Integer getMaterialId() {
        return materialId;
    }

    public DeptStudyMaterialOverviewReq setMaterialId(final Integer materialId) {
        this.materialId = materialId;
        return this;
    }
}
