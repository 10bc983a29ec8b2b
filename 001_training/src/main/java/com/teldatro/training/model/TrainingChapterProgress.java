/*
 * Entity for table is_training_chapter_progress that holds a user's progress on a training and the
 * chapter in progress. It is keyed by user, training and enterprise, and carries an update time
 * instead of a creation time.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户的章节学习进度
 */
@Data
@TableName("is_training_chapter_progress")
public class TrainingChapterProgress implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 用户id
     */
    private Integer userId;

    /**
     * 培训id
     */
    private Integer trainingId;

    /**
     * Integer with no range enforced here.
     */
    private Integer progress;

    /**
     * 企业id
     */
    private Integer enterpriseId;

    /** 当前学习的章节 */
    private Integer chapterId;

    private Date updateTime;

}
