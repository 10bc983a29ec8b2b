/*
 * Holds a project's id and name together with one task's id, a sync flag, a learn type and a
 * finish time. Setters return this, so a record can be filled in one chained call.
 */
package com.teldatro.training.dto;

import java.util.Date;

public class ProjectBaseInfoDto {

    /** 项目id */
    private Integer projectId;

    /** 项目名称 */
    private String projectName;

    /**
     * 任务id
     */
    private Integer taskId;

    private Boolean isSync;

    /** 学习类型 */
    private Integer learnType;

    /** 完成时间 */
    private Date finishTime;

    public Integer getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public Integer getTaskId() {
        return taskId;
    }

    /**
     * isSync is a Boolean wrapper, so it can be null when unset, and the accessor keeps the
     * is-prefixed field name, giving getIsSync rather than isSync.
     */
    public Boolean getIsSync() {
        return isSync;
    }

    public Integer getLearnType() {
        return learnType;
    }

    /**
     * Returns the stored Date itself, so changing it through the getter changes this record.
     */
    public Date getFinishTime() {
        return finishTime;
    }

    public ProjectBaseInfoDto setProjectId(Integer projectId) {
        this.projectId = projectId;
        return this;
    }

    public ProjectBaseInfoDto setProjectName(String projectName) {
        this.projectName = projectName;
        return this;
    }

    public ProjectBaseInfoDto setTaskId(Integer taskId) {
        this.taskId = taskId;
        return this;
    }

    public ProjectBaseInfoDto setIsSync(Boolean isSync) {
        this.isSync = isSync;
        return this;
    }

    public ProjectBaseInfoDto setLearnType(Integer learnType) {
        this.learnType = learnType;
        return this;
    }

    public ProjectBaseInfoDto setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
        return this;
    }
}
