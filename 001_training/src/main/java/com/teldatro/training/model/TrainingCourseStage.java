/*
 * Entity for table is_training_course_stage: one stage of a training course within an enterprise,
 * ordered by stageSort, with an isThrough flag, a creator and a creation time.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 培训课程的阶段
 */
@Data
@TableName("is_training_course_stage")
public class TrainingCourseStage implements Serializable {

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
     * 培训课程id
     */
    private Integer courseId;

    /**
     * Order of the stage within its course; this class does not prevent duplicates or gaps.
     */
    private Integer stageSort;

    private Integer isThrough;

    /**
     * 创建人id
     */
    private Integer creater;

    /**
     * 创建时间
     */
    private Date createTime;

}
