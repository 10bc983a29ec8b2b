/*
 * MyBatis-Plus entity for is_training_login_user_log: one login entry holding loginUserId, an IP
 * string, its own showName and mobilePhone columns and a creation time.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("is_training_login_user_log")
public class TrainingLoginUserLog implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer loginUserId;

    private String ip;

    private String showName;

    private String mobilePhone;

    private Date createTime;
}
