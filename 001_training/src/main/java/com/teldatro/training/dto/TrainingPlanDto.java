/*
 * Carries the settings of a course plan: the dispatch type and paper id used by safety courses, a
 * status flag, the enterprise and a deadline. Every field is a boxed type, so any of them may be
 * null. The codes noted on the fields are not enforced here, because each setter stores its
 * argument unchanged.
 */
package com.teldatro.training.dto;

import java.util.Date;

/**
 * @ClassName TrainingPlanDto
 */
public class TrainingPlanDto {

    /**
     * 课程id
     */
    private Integer courseId;

    /**
     * 安全课程相应属性
     * 派发类型 1-分配；2-拉取
     */
    private Integer appointType;

    /**
     * 安全课程相应属性
     * 试卷id
     */
    private Integer paperId;

    /**
     * 0删除 1正常
     */
    private Integer status;

    /**
     * 企业id
     */
    private Integer enterpriseId;

    /**
     * 截至时间
     */
    private Date endTime;

    public Integer getCourseId() {
        return courseId;
    }

    public Integer getAppointType() {
        return appointType;
    }

    public Integer getPaperId() {
        return paperId;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getEnterpriseId() {
        return enterpriseId;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    /**
     * Stores any Integer as given, so a value other than 1 or 2 is kept without complaint.
     */
    public void setAppointType(Integer appointType) {
        this.appointType = appointType;
    }

    public void setPaperId(Integer paperId) {
        this.paperId = paperId;
    }

    /**
     * Only 0 and 1 have a documented meaning here, but nothing rejects other values or null.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setEnterpriseId(Integer enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    /**
     * Keeps the caller's Date instance itself rather than a copy of it.
     */
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
}
