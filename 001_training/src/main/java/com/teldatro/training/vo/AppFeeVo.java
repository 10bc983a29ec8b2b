/*
 * Reuses every TrainingFee property for app responses without adding fields.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingFee;
import lombok.Data;

import java.io.Serializable;

@Data
public class AppFeeVo extends TrainingFee implements Serializable {

    private static final long serialVersionUID = 1L;


}
