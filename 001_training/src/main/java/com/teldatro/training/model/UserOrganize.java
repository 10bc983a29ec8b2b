/*
 * Maps one is_training_user_organize row via MyBatis-Plus, linking a user id to an organize id and
 * a group id. The class holds no logic beyond the accessors Lombok generates.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

@Data
@TableName("is_training_user_organize")
public class UserOrganize implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer organizeId;

    private Integer groupId;

    private Integer userId;
}
