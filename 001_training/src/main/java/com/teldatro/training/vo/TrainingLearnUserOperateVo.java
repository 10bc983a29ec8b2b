/*
 * Declares no fields of its own; it has exactly the fields of TrainingLearnUserOperate.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingLearnUserOperate;
import lombok.Data;

import java.io.Serializable;

@Data
public class TrainingLearnUserOperateVo extends TrainingLearnUserOperate implements Serializable {

    private static final long serialVersionUID = 1L;


}
