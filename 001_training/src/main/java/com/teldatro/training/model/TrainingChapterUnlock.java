/*
 * Entity for table is_training_chapter_unlock that records, for one user and one chapter of a
 * training, whether that chapter is unlocked, along with the time the row was created.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户的章节解锁记录
 */
@Data
@TableName("is_training_chapter_unlock")
public class TrainingChapterUnlock implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * An Integer flag rather than a boolean, so it can also be null.
     */
    private Integer isUnlock;

    /**
     * 培训id
     */
    private Integer trainingId;

    /**
     * 用户id
     */
    private Integer userId;

    /**
     * 章节id
     */
    private Integer chapterId;

    /**
     * 创建时间
     */
    private Date createTime;

}
