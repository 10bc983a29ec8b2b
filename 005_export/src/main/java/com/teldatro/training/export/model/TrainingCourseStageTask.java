/*
 * Row of the is_training_course_stage_task table as a MyBatis-Plus entity, with Lombok @Data
 * supplying accessors, equality and toString; the id-like columns are plain Integer fields without
 * annotations, so no join or constraint between them is declared here.
 */
package com.teldatro.training.export.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>
 * 课程任务表
 * </p>
 *
 */
@Data
@TableName("is_training_course_stage_task")
public class TrainingCourseStageTask implements Serializable {

    private static final long serialVersionUID = 8731515220335413173L;
    /**
     * Auto-increment key, left null before insert and filled from the database afterwards.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer courseId;

    private Integer stageId;

    private Integer taskSort;

    private String taskName;

    private Integer taskType;

    private Integer isBinding;

    private Integer isProgress;

    private Integer trainingId;

    private Integer trainingIdOld;

    private Integer paperId;

    private Integer paperIdOld;

    private Integer materialId;

    private Integer enterpriseId;

    private Integer creater;

    private Date createTime;

    private Integer workId;

    private Integer workIdOld;


}
