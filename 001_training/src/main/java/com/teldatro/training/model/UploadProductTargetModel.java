package com.teldatro.training.model;

import lombok.Data;

import java.io.Serializable;

/**
 * One item of the body sent by BuriedPointsApi.uploadProductTarget.
 */
@Data
public class UploadProductTargetModel implements Serializable {

    /**
     * Fixed so that fields added later stay compatible with serialized copies.
     */
    private static final long serialVersionUID = 1L;
}
