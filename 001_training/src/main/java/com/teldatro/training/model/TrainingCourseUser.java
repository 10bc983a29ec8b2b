/*
 * Entity for table is_training_course_user. Each row names one target a course is assigned to, by
 * user, organization, role or tag id, with courseType as an integer code plus the creator and
 * creation time.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 培训课程的指派对象(用户、组织、角色、标签)
 */
@Data
@TableName("is_training_course_user")
public class TrainingCourseUser implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 企业id
     */
    private Integer enterpriseId;

    /**
     * 角色id
     */
    private Integer roleId;

    /**
     * Integer code; this class does not enforce which id column a row uses.
     */
    private Integer courseType;

    /**
     * 培训课程id
     */
    private Integer courseId;

    /**
     * 组织id
     */
    private String organizeId;

    /**
     * 标签id
     */
    private Integer tagId;

    /**
     * 用户id
     */
    private Integer userId;

    /**
     * 创建人id
     */
    private Integer creater;

    /**
     * 创建时间
     */
    private Date createTime;

}
