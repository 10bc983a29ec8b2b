/*
 * Entity for table is_training_attach: one file attached to a training, stored with a display
 * name, a material id and a path.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 培训附件
 */
@Data
@TableName("is_training_attach")
public class TrainingAttach implements Serializable {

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

    private String name;

    /**
     * 素材id
     */
    private Integer materialId;

    /**
     * The path text is stored as given, and the class does not validate it.
     */
    private String path;

    /**
     * 创建时间
     */
    private Date createTime;

}
