/*
 * Join entity for table is_training_and_material that links a material to a training and to a
 * chapter, recording the creator and creation time.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 培训(章节)与素材的关系
 */
@Data
@TableName("is_training_and_material")
public class TrainingAndMaterial implements Serializable {

    /**
     * A fixed serial version keeps serialized instances compatible while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 培训id
     */
    private Integer trainingId;

    /**
     * 素材id
     */
    private Integer materialId;

    /**
     * 章节id
     */
    private Integer chapterId;

    /**
     * 创建人id
     */
    private Integer creater;

    /**
     * 创建时间
     */
    private Date createTime;

}
