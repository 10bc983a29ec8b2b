/*
 * With no instance fields, Lombok's equals holds for any two instances, and toString shows no
 * values.
 */
package com.teldatro.training.model;

import lombok.Data;

import java.io.Serializable;

/**
 * Query condition passed to TrainingTaskMapper.selectByExample/updateByExample.
 */
@Data
public class TrainingTaskExample implements Serializable {

    private static final long serialVersionUID = 1L;
}
