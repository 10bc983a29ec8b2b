/*
 * Carries only a project name, null until set, through a plain getter and a void setter.
 */
package com.teldatro.training.dto;

public class ProjectInfoDto {

    /** 项目名称 */
    private String projectName;

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }
}
