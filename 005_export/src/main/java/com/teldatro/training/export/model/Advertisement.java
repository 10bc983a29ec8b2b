package com.teldatro.training.export.model;

import lombok.Data;

import java.io.Serializable;

/**
 * An advertisement shown on the paper home page (TrainingPaperHomeVo.advertisementList). No caller
 * reads a member of it yet, so it holds none.
 */
@Data
public class Advertisement implements Serializable {

    /**
     * A fixed value, so adding fields later does not change the serialized class version.
     */
    private static final long serialVersionUID = 1L;
}
