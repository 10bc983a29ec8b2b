/*
 * Adds a task payload, carried as a JSON string, to the fields it inherits from MessageBody.
 */
package com.teldatro.training.model;

import java.io.Serializable;

public class TaskMessageBody extends MessageBody implements Serializable {

	private static final long serialVersionUID = 1375768664613135515L;
	
	private String taskJson;

	public String getTaskJson() {
		return taskJson;
	}

	public void setTaskJson(String taskJson) {
		this.taskJson = taskJson;
	}

}
