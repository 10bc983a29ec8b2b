/*
 * Adds a training name to the fields of the TrainingActivityTraining model, so one object carries
 * the row and its name for display.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingActivityTraining;
import lombok.Data;

import java.io.Serializable;

@Data
public class TrainingActivityTrainingVo extends TrainingActivityTraining implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 培训名称
     */
    private String trainingName;
}
