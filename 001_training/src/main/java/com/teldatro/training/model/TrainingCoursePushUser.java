/*
 * Entity for table is_training_course_push_user that records one user targeted by a course push,
 * with a success flag and the push time.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 课程推送的接收用户
 */
@Data
@TableName("is_training_course_push_user")
public class TrainingCoursePushUser implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * Id of the push this row belongs to; the class holds only the id, not a referenced object.
     */
    private Integer coursePushId;

    /**
     * 用户id
     */
    private Integer userId;

    private Integer isSuccess;

    private Date pushTime;

}
