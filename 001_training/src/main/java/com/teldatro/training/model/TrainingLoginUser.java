/*
 * MyBatis-Plus entity for is_training_login_user: a login user's profile with display name, post,
 * employee number, department and mobile phone, a userId link, an isDel flag and create and update
 * times; @Data generates accessors.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("is_training_login_user")
public class TrainingLoginUser implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private String showName;

    private String postName;

    private String employeeNumber;

    private String department;

    private String mobilePhone;

    private Integer userId;

    private Integer isDel;

    private Date createTime;

    private Date updateTime;
}
