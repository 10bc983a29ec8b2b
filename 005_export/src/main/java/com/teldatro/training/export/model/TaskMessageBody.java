/*
 * Extends MessageBody with a single String payload and its accessor pair; nothing here parses or
 * validates it, so the text is kept exactly as set.
 */
package com.teldatro.training.export.model;

import java.io.Serializable;

public class TaskMessageBody extends MessageBody implements Serializable {
    private static final long serialVersionUID = 1375768664613135515L;

    /**
     * 任务信息json字符串
     */
    private String taskJson;

    public String getTaskJson() {
        return taskJson;
    }

    public void setTaskJson(String taskJson) {
        this.taskJson = taskJson;
    }
}
