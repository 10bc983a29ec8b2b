/*
 * Entity for table is_training_course_enterprise that maps only the auto-incremented id column;
 * MyBatis-Plus reads no other column into it.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * 培训课程与企业的关系
 */
@Data
@TableName("is_training_course_enterprise")
public class TrainingCourseEnterprise implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

}
