/*
 * Entity for table is_training_course_user_analyse that holds a user's outcome in a course: a pass
 * status code and a certificate id, with the creator and creation time.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户的课程学习结果
 */
@Data
@TableName("is_training_course_user_analyse")
public class TrainingCourseUserAnalyse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 培训课程id
     */
    private Integer courseId;

    /**
     * Integer code whose values this class does not define.
     */
    private Integer passStatus;

    /**
     * 用户id
     */
    private Integer userId;

    /**
     * 证书id
     */
    private Integer certificateId;

    /**
     * 创建人id
     */
    private Integer creater;

    /**
     * 创建时间
     */
    private Date createTime;

}
