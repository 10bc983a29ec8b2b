package com.teldatro.training.export.model;

import lombok.Data;

import java.io.Serializable;

/**
 * A screen cut record, the base of TrainingScreenCutVo. No caller reads a member of it yet, so it
 * holds none; @Data gives the canEqual that TrainingScreenCutVo overrides.
 */
@Data
public class TrainingScreenCut implements Serializable {

    /**
     * A fixed value, so adding fields later does not change the serialized class version.
     */
    private static final long serialVersionUID = 1L;
}
