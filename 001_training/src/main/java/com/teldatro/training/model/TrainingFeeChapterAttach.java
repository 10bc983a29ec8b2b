/*
 * Holds one row of table is_training_fee_chapter_attach through MyBatis-Plus, with
 * Lombok-generated accessors, toString and equals/hashCode. The id is assigned by database
 * auto-increment on insert, and every field maps to a column.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.io.Serializable;
import java.util.Date;

/**
 *
 * is_training_fee_chapter_attach
 */
@Data
@EqualsAndHashCode
@ToString
@TableName("is_training_fee_chapter_attach")
public class TrainingFeeChapterAttach implements Serializable {

    /**
     * Fixed so that previously serialized instances stay readable across recompiles; changing it
     * breaks their deserialization.
     */
    private static final long serialVersionUID = 7533127228542566457L;
    /**
     * 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 培训课程id
     */
    private Integer trainingId;

    /**
     * 章节id
     */
    private Integer chapterId;

    /**
     * 章节内容排序
     */
    private Integer attachSort;

    /**
     * 附件名称
     */
    private String fileName;

    /**
     * 素材id
     */
    private Integer materialId;

    /**
     * 考试卷id
     */
    private Integer paperId;

    /**
     * 是否浏览过
     */
    private Integer isView;

    /**
     * 创建用户
     */
    private Integer creater;

    /**
     * 创建时间
     */
    private Date createTime;
}
