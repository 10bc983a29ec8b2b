/*
 * Maps a row of is_training_permission through MyBatis-Plus; the only mapped column is the String
 * key marked by @TableId, and no id type is given for it.
 */
package com.teldatro.training.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

@Data
@TableName("is_training_permission")
public class PermissionDO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 权限id
     */
    @TableId
    private String id;
}
