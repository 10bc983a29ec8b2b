/*
 * Entity for table is_training_course_user_task: one task of a user within a course, with status,
 * start and end times, turns and an isLast flag. After the stored columns come fields marked exist
 * = false, which MyBatis-Plus leaves out of generated SQL. These hold values such as role, post,
 * certificate, paper, work answer, account and learn rate, filled in after loading.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 用户的课程任务
 */
@Data
@TableName("is_training_course_user_task")
public class TrainingCourseUserTask implements Serializable {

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

    private Integer isLast;

    /**
     * 用户id
     */
    private Integer userId;

    private Integer taskId;

    private Integer taskStatus;

    private Date startTime;

    private Date endTime;

    /**
     * 企业id
     */
    private Integer enterpriseId;

    private Integer turns;

    /**
     * 创建人id
     */
    private Integer creater;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * First of the non-column fields. Adding a field here without exist = false would make
     * generated SQL refer to a column of that name.
     */
    @TableField(exist = false)
    private String role;

    @TableField(exist = false)
    private String post;

    @TableField(exist = false)
    private Integer parentUserId;

    /**
     * 证书id
     */
    @TableField(exist = false)
    private Integer certificateId;

    @TableField(exist = false)
    private String certificatePath;

    @TableField(exist = false)
    private Integer isGet;

    @TableField(exist = false)
    private Integer fileType;

    @TableField(exist = false)
    private String url;

    /**
     * 试卷id
     */
    @TableField(exist = false)
    private Integer paperId;

    @TableField(exist = false)
    private Integer workId;

    @TableField(exist = false)
    private Integer workUserAnswerId;

    @TableField(exist = false)
    private Integer answerCount;

    @TableField(exist = false)
    private Date commitTime;

    @TableField(exist = false)
    private String userAccount;

    @TableField(exist = false)
    private String thumbUrl;

    /**
     * BigDecimal keeps the learn rate exact, and no scale is fixed here.
     */
    @TableField(exist = false)
    private BigDecimal learnRate;

}
