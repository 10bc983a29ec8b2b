/*
 * Adds a nav id, a category id and a nav name to the inherited nav record.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.TrainingNav;
import lombok.Data;

import java.io.Serializable;

@Data
public class TrainingNavVo extends TrainingNav implements Serializable {



	private static final long serialVersionUID = -187568839419853909L;
	private Integer navId;
	private Integer categoryId;
	/**
	 * Lombok derives getNavName and setNavName from this capitalized field.
	 */
	private String NavName;

}
