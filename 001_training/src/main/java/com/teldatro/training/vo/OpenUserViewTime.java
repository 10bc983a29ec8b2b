/*
 * One viewing record: user, material and attachment ids, view time, creation time, training and
 * task ids, and an integer learn type.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class OpenUserViewTime implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 用户id
     */
    private Integer userId;

    /**
     * 教材id
     */
    private Integer materialId;

    /**
     * 学习时长
     */
    private Integer viewTime;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 附件id
     */
    private Integer attachId;

    /**
     * 培训id
     */
    private Integer trainingId;

    /**
     * 任务id
     */
    private Integer taskId;

    /**
     * 学习类型
     */
    private Integer learnType;
}
