/*
 * Entity for table is_training_chapter_attach_user that tracks one user's progress on one chapter
 * attachment. It records whether the attachment is a video, whether it is finished, and the video
 * length against the amount played.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户的章节附件学习记录
 */
@Data
@TableName("is_training_chapter_attach_user")
public class TrainingChapterAttachUser implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer attachId;

    private Integer chapterId;

    private Integer isVideo;

    private Integer isFinish;

    private Integer videoSize;

    /**
     * Nothing here keeps playSize at or below videoSize.
     */
    private Integer playSize;

    /**
     * 培训id
     */
    private Integer trainingId;

    /**
     * 用户id
     */
    private Integer userId;

    /**
     * 创建时间
     */
    private Date createTime;

}
