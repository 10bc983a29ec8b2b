/*
 * Carries one training task's display data as a serializable bean: its deadline, type and type
 * description, creator, required versus actual completion counts, linked training id, title and
 * publish flag.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over all twelve fields;
 * createTime is held as text while deadline stays a Date.
 */
@Data
public class TrainingTaskVo implements Serializable {
    /**
     * 培训任务表 主键 id
     */
    private Integer id;

    /**
     * 任务截止时间
     */
    private Date deadline;

    /**
     * 培训任务类型
     */
    private Integer taskType;

    /**
     * 培训任务类型描述
     */
    private String typeTitle;

    /**
     *  创建人名称
     */
    private String createName;

    /**
     *  应完成数量
     */
    private Integer needFinishNum;

    /**
     * 实际完成
     */
    private Integer realFinishNum;


    /**
     * 训练id
     */
    private Integer trainingId;

    /**
     * 任务名称
     */
    private String taskTitle;

    /**
     * 创建时间
     */
    private String createTime;

    /**
     * 是否发布培训任务状态
     */
    private Integer isPublic;

    /**
     * 创建人id
     */
    private Integer createId;
}
