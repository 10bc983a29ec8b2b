/*
 * Maps one row of the is_training_course_stage_task table, a task placed in a course stage and
 * ordered by taskSort, with Lombok @Data supplying accessors. taskType decides which reference
 * field applies: per the field comments, trainingId for 1, paperId for 2 and materialId for 3. The
 * *Old fields hold older identifiers beside the current ones. isBinding and isProgress use
 * different codes (1/0 versus 1/2), so they must not be compared as the same flag.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 培训课程阶段任务表
 */
@Data
@TableName("is_training_course_stage_task")
public class TrainingCourseStageTask implements Serializable {
    /**
     * Keeps the serialized version fixed, so instances serialized earlier still deserialize after
     * fields change.
     */
    private static final long serialVersionUID = 8731515220335413173L;

    /**
     * 自增id，主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 培训课程id
     */
    private Integer courseId;

    /**
     * 培训课程阶段id
     */
    private Integer stageId;

    /**
     * 阶段任务排序字段sort
     */
    private Integer taskSort;

    /**
     * 任务名称
     */
    private String taskName;

    /**
     * 任务类型（1线下培训,2培训考试,3资料,4作业任务）
     */
    private Integer taskType;

    /**
     * 是否绑定 1是 0否
     */
    private Integer isBinding;

    /**
     * 是否必修；1必修，2选修
     */
    private Integer isProgress;

    /**
     * 课件id,taskType=1时为其具体培训id
     */
    private Integer trainingId;

    /**
     * 旧版具体培训id,按照task_type分别代表培训id考试id资料id
     */
    private Integer trainingIdOld;

    /**
     * 考试id,taskType=2时为其具体考试id
     */
    private Integer paperId;

    /**
     * is_paper旧版考试id
     */
    private Integer paperIdOld;

    /**
     * 资料id,taskType=3时为其具体资料id
     */
    private Integer materialId;

    /**
     * 企业id
     */
    private Integer enterpriseId;

    /**
     * 创建人ID
     */
    private Integer creater;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 作业Id
     */
    private Integer workId;

    /**
     * 旧作业Id
     */
    private Integer workIdOld;

}
