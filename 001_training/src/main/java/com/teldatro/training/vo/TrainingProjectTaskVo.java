/*
 * Carries a training project task plus view data: a schedule list, a sort string, a task id, four
 * int counters and rates, a file type and URL, and an exception status flag. Callers fill it
 * through setters and read it back through getters, and no method derives one field from another.
 * equals, hashCode and toString are written by hand over the ten fields declared here and use them
 * consistently, so equal instances also hash alike.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingProjectTask;

import java.io.Serializable;
import java.util.List;

/**
 * Instances also hold the inherited task fields, but none of those take part in equals, hashCode
 * or toString below, so two Vos that differ only in inherited data compare equal.
 */
public class TrainingProjectTaskVo extends TrainingProjectTask implements Serializable {
    /**
     * Fixed serialization version id; changing it makes instances serialized with the old value
     * fail to deserialize.
     */
    private static final long serialVersionUID = -7938763407221410361L;

    /**
     * May be null; equals treats two null lists as equal and compares non-null lists element by
     * element in order through List.equals.
     */
    private List<TrainingTaskScheduleVo> scheduleList;
    /**排序字段*/
    private String sortList;
    /**任务id*/
    private Integer taskId;
    /**实际考试人数*/
    private int shiftPassNum;
    /**实际通过率*/
    private int shiftPassRate;
    /**应考人数*/
    private int userPassNum;
    /**应考人数的通过率*/
    private int userPassRate;
    /**
     * 文件类型
     */
    private Integer fileType;

    /**
     * 文件地址
     */
    private String url;

    /**
     * 是否 是异常任务状态
     */
    private Integer statusException;

    /**
     * Returns the held list itself, so elements added or removed through it change this object's
     * equality and hash.
     */
    public List<TrainingTaskScheduleVo> getScheduleList() {
        return scheduleList;
    }

    public String getSortList() {
        return sortList;
    }

    public Integer getTaskId() {
        return taskId;
    }

    /**
     * The four int fields start at 0, so a counter that was never set cannot be told apart from
     * one set to 0, here or in equals.
     */
    public int getShiftPassNum() {
        return shiftPassNum;
    }

    public int getShiftPassRate() {
        return shiftPassRate;
    }

    public int getUserPassNum() {
        return userPassNum;
    }

    public int getUserPassRate() {
        return userPassRate;
    }

    public Integer getFileType() {
        return fileType;
    }

    public String getUrl() {
        return url;
    }

    public Integer getStatusException() {
        return statusException;
    }

    public void setScheduleList(List<TrainingTaskScheduleVo> scheduleList) {
        this.scheduleList = scheduleList;
    }

    public void setSortList(String sortList) {
        this.sortList = sortList;
    }

    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }

    public void setShiftPassNum(int shiftPassNum) {
        this.shiftPassNum = shiftPassNum;
    }

    public void setShiftPassRate(int shiftPassRate) {
        this.shiftPassRate = shiftPassRate;
    }

    public void setUserPassNum(int userPassNum) {
        this.userPassNum = userPassNum;
    }

    public void setUserPassRate(int userPassRate) {
        this.userPassRate = userPassRate;
    }

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStatusException(Integer statusException) {
        this.statusException = statusException;
    }

    /**
     * Checks identity, then type, then asks the other object's canEqual so a subclass can refuse
     * the match and keep equality symmetric. The four ints are then compared with != and the six
     * object fields null-safely, returning false at the first difference.
     */
    @Override
	public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof TrainingProjectTaskVo)) return false;
        final TrainingProjectTaskVo other = (TrainingProjectTaskVo) o;
        if (!other.canEqual((Object) this)) return false;
        if (this.getShiftPassNum() != other.getShiftPassNum()) return false;
        if (this.getShiftPassRate() != other.getShiftPassRate()) return false;
        if (this.getUserPassNum() != other.getUserPassNum()) return false;
        if (this.getUserPassRate() != other.getUserPassRate()) return false;
        final Object this$taskId = this.getTaskId();
        final Object other$taskId = other.getTaskId();
        // Two nulls match, a null and a non-null differ, and otherwise Integer.equals compares by
        // value.
        if (this$taskId == null ? other$taskId != null : !this$taskId.equals(other$taskId)) return false;
        final Object this$fileType = this.getFileType();
        final Object other$fileType = other.getFileType();
        if (this$fileType == null ? other$fileType != null : !this$fileType.equals(other$fileType)) return false;
        final Object this$statusException = this.getStatusException();
        final Object other$statusException = other.getStatusException();
        if (this$statusException == null ? other$statusException != null : !this$statusException.equals(other$statusException))
            return false;
        final Object this$scheduleList = this.getScheduleList();
        final Object other$scheduleList = other.getScheduleList();
        if (this$scheduleList == null ? other$scheduleList != null : !this$scheduleList.equals(other$scheduleList))
            return false;
        final Object this$sortList = this.getSortList();
        final Object other$sortList = other.getSortList();
        if (this$sortList == null ? other$sortList != null : !this$sortList.equals(other$sortList)) return false;
        final Object this$url = this.getUrl();
        final Object other$url = other.getUrl();
        if (this$url == null ? other$url != null : !this$url.equals(other$url)) return false;
        return true;
    }

    /**
     * Only TrainingProjectTaskVo instances and subclasses pass; equals calls this on the other
     * object.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingProjectTaskVo;
    }

    /**
     * Folds the same ten fields in the same order as equals: each step multiplies by 59 and adds
     * the field's hash, or 43 for null, and int overflow wraps. With all ints 0 and all objects
     * null, 1 becomes 59, 3481, 205379, 12117361, then 714924342 after taskId, and the later steps
     * wrap.
     */
    @Override
	public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getShiftPassNum();
        result = result * PRIME + this.getShiftPassRate();
        result = result * PRIME + this.getUserPassNum();
        result = result * PRIME + this.getUserPassRate();
        final Object $taskId = this.getTaskId();
        result = result * PRIME + ($taskId == null ? 43 : $taskId.hashCode());
        final Object $fileType = this.getFileType();
        result = result * PRIME + ($fileType == null ? 43 : $fileType.hashCode());
        final Object $statusException = this.getStatusException();
        result = result * PRIME + ($statusException == null ? 43 : $statusException.hashCode());
        final Object $scheduleList = this.getScheduleList();
        result = result * PRIME + ($scheduleList == null ? 43 : $scheduleList.hashCode());
        final Object $sortList = this.getSortList();
        result = result * PRIME + ($sortList == null ? 43 : $sortList.hashCode());
        final Object $url = this.getUrl();
        result = result * PRIME + ($url == null ? 43 : $url.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints only the ten declared fields; scheduleList is rendered through the list's own
        // toString.
        return "TrainingProjectTaskVo(scheduleList=" + this.getScheduleList() + ", sortList=" + this.getSortList() + ", taskId=" + this.getTaskId() + ", shiftPassNum=" + this.getShiftPassNum() + ", shiftPassRate=" + this.getShiftPassRate() + ", userPassNum=" + this.getUserPassNum() + ", userPassRate=" + this.getUserPassRate() + ", fileType=" + this.getFileType() + ", url=" + this.getUrl() + ", statusException=" + this.getStatusException() + ")";
    }
}
