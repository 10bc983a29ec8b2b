/*
 * Extends the material version model with a creator name string, read and written through
 * Lombok-generated getters and setters.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingMaterialVersion;
import lombok.Data;

import java.io.Serializable;

@Data
public class TrainingMaterialVersionVo extends TrainingMaterialVersion implements Serializable {
	private static final long serialVersionUID = -7674699658031462875L;

	private String createName;
	
}
