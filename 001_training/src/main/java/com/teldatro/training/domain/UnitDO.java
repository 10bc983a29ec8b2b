/*
 * Maps a row of is_training_unit through MyBatis-Plus: one business object, named by the String
 * bizId and kinded by the Integer bizType, scoped to one enterprise under an auto-increment Long
 * key.
 */
package com.teldatro.training.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

@Data
@TableName("is_training_unit")
public class UnitDO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    /**
     * 业务id
     */
    private String bizId;

    /**
     * 业务类型：1用户 2标签 3角色 4组织 9常量
     */
    private Integer bizType;

    /**
     * 企业id
     */
    private Integer enterpriseId;
}
