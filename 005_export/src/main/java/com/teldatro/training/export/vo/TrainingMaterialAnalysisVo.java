/*
 * A serializable value object with no fields, so @Data makes all its instances compare equal.
 */
package com.teldatro.training.export.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class TrainingMaterialAnalysisVo implements Serializable {

    
}
