/*
 * Bundles a project's id with status values for the project and its shift, pass and sync flags, an
 * end time and a no-time-limit flag. It only stores what callers set; no field is derived from
 * another.
 */
package com.teldatro.training.vo;

import java.io.Serializable;
import java.util.Date;

public class AppStatusVo implements Serializable {
    private Integer projectId;
    /*
    项目状态
     */
    private Integer projectStatus;

    /*
    班次状态
     */
    private Integer shiftStatus;

    /*
    是否通过
     */
    private Integer isThrough;
    /*
    同步状态
     */
    private Integer isSynchro;
    /*
    结束时间
     */
    private Date endTime;

    /*
    是否无时间范围
     */
    private Integer isNoTimeLimit;

    /**
     * isNoTimeLimit is an Integer flag; nothing here ties it to endTime, so both may be set at
     * once.
     */
    public Integer getIsNoTimeLimit() {
        return isNoTimeLimit;
    }

    public void setIsNoTimeLimit(Integer isNoTimeLimit) {
        this.isNoTimeLimit = isNoTimeLimit;
    }

    public Integer getProjectId() {
        return projectId;
    }

    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    public Integer getIsThrough() {
        return isThrough;
    }

    public void setIsThrough(Integer isThrough) {
        this.isThrough = isThrough;
    }

    public Integer getIsSynchro() {
        return isSynchro;
    }

    public void setIsSynchro(Integer isSynchro) {
        this.isSynchro = isSynchro;
    }

    /**
     * Returns the stored Date itself, so a caller mutating it alters this object's value.
     */
    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Integer getProjectStatus() {
        return projectStatus;
    }

    public void setProjectStatus(Integer projectStatus) {
        this.projectStatus = projectStatus;
    }



    public Integer getShiftStatus() {
        return shiftStatus;
    }

    public void setShiftStatus(Integer shiftStatus) {
        this.shiftStatus = shiftStatus;
    }

}
