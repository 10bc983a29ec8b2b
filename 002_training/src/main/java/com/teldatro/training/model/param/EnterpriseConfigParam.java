package com.teldatro.training.model.param;

import lombok.Data;

import java.io.Serializable;

/**
 * Request for one configuration entry of an enterprise.
 */
@Data
public class EnterpriseConfigParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Names the one entry to read; each request asks for a single key.
     */
    private String configKey;
}
