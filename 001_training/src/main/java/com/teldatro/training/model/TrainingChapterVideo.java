/*
 * Entity for table is_training_chapter_video that links a chapter to the attachment serving as its
 * video, identified by attachId. The id comes from database auto-increment.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * 培训章节视频
 */
@Data
@TableName("is_training_chapter_video")
public class TrainingChapterVideo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 章节id
     */
    private Integer chapterId;

    private Integer attachId;

}
