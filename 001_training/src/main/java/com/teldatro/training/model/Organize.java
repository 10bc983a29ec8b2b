/*
 * Maps is_training_organize through MyBatis-Plus: a name together with the Integer columns pid and
 * otype as they stand, keyed by an auto-increment id.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * 组织
 */
@Data
@TableName("is_training_organize")
public class Organize implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    private String name;

    private Integer pid;

    private Integer otype;

}
