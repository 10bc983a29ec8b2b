/*
 * Course model with an isContain value that starts at 1 for each new instance until a setter
 * changes it.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingCourse;

public class TrainingCourseMobile extends TrainingCourse {

	private static final long serialVersionUID = -1445584390897874043L;
	private Integer isContain=1;

	public Integer getIsContain() {
		return isContain;
	}

	public void setIsContain(Integer isContain) {
		this.isContain = isContain;
	}
	
}
