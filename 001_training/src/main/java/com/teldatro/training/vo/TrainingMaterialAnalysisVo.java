/*
 * A serializable Lombok class with no fields, so it carries no data.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class TrainingMaterialAnalysisVo implements Serializable {
}
