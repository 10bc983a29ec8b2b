/*
 * Entity for table is_training_chapter: a chapter of a training with a sort order, name, lock and
 * top flags, a paper id and a score. It is soft-deleted through isDel rather than removed.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 培训章节
 */
@Data
@TableName("is_training_chapter")
public class TrainingChapter implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 是否删除 0否 1是
     */
    private Integer isDel;

    /**
     * 培训id
     */
    private Integer trainingId;

    private Integer chapterSort;

    private String name;

    private Integer isLock;

    private Integer isTop;

    /**
     * 试卷id
     */
    private Integer paperId;

    /**
     * BigDecimal keeps the score exact instead of using binary floating point.
     */
    private BigDecimal score;

    /**
     * 创建人id
     */
    private Integer creater;

    /**
     * 创建时间
     */
    private Date createTime;

}
