/*
 * Entity for table is_training_course, the main record of a training course. It holds the
 * enterprise, name, start and end times, assignment type, reminder switches with their hour or day
 * settings, relearning rules, staging, certificate data and a close flag.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 培训课程(培训计划)
 */
@Data
@TableName("is_training_course")
public class TrainingCourse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 状态
     */
    private Integer status;

    /**
     * 企业id
     */
    private Integer enterpriseId;

    private String courseName;

    private Date endTime;

    private Date startTime;

    private Integer appointType;

    private Integer isOverdue;

    private String description;

    private Integer isPush;

    private Integer isRemindCoursepre;

    /**
     * Hour setting that goes with isRemindCoursepre; the class does not tie the two values
     * together.
     */
    private Integer remindCoursepreHour;

    private Integer isRemindCourseing;

    private Integer isRemindUnfinishDays;

    private Integer isRemindUnfinish;

    private Integer remindUnfinishHour;

    /**
     * Relearn limit paired with isRelearn; zero, negative or null values are not rejected here.
     */
    private Integer relearnCount;

    private Integer isRelearn;

    private Integer isStage;

    private Integer isGet;

    /**
     * 证书id
     */
    private Integer certificateId;

    private String certificatePath;

    private String certificateName;

    private Integer isClose;

    /**
     * 创建人id
     */
    private Integer creater;

    /**
     * 创建时间
     */
    private Date createTime;

}
