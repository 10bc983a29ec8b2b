/*
 * Serializable value object carrying a task type, task-user id and status; Lombok @Data generates
 * its accessors.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class AppTrainingTaskStatusVo implements Serializable {
	
	private Integer taskType;
	
	private Integer taskUserId;
	
	private Integer taskStatus;
}
