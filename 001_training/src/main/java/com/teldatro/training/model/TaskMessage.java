/*
 * Serializable Lombok holder for one task message shown to a user, linked to a training by id and
 * mapped to no table.
 */
package com.teldatro.training.model;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户的任务消息
 */
@Data
public class TaskMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 任务id */
    private Integer id;

    private String category;

    private String title;

    private Integer trainingId;

    private Date deadline;

    /** 培训是否已学完：1是 0否 */
    private Integer isFinish;

    /**
     * Kept as text, unlike deadline, which is a Date.
     */
    private String createTime;
}
