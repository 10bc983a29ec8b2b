/*
 * Entity for table is_training_chapter_attach: a file or paper attached to a chapter of a
 * training, ordered by attachSort and soft-deleted through isDel. It also carries the material id,
 * URL, file name and a view flag.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 培训章节附件
 */
@Data
@TableName("is_training_chapter_attach")
public class TrainingChapterAttach implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 试卷id
     */
    private Integer paperId;

    /**
     * 培训id
     */
    private Integer trainingId;

    /**
     * 是否删除 0否 1是
     */
    private Integer isDel;

    /**
     * 章节id
     */
    private Integer chapterId;

    /**
     * 企业id
     */
    private Integer enterpriseId;

    /**
     * 素材id
     */
    private Integer materialId;

    /**
     * Sort position within the chapter; this class does not prevent two rows from sharing a
     * position.
     */
    private Integer attachSort;

    private String url;

    private String fileName;

    private Integer isView;

    /**
     * 创建人id
     */
    private Integer creater;

    /**
     * 创建时间
     */
    private Date createTime;

}
