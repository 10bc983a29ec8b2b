/*
 * Maps one is_training_user_operate row via MyBatis-Plus. The row is a user's attempt at an
 * operate check, with status, pass flag, examiner remark, score, remaining time and finish time.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("is_training_user_operate")
public class UserOperate implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer operateCheckId;

    private Integer userId;

    private Integer status;

    private Integer isPass;

    private String examinerRemark;

    private Integer enterpriseId;

    /**
     * Remaining time is a string, so it must be parsed before any arithmetic.
     */
    private String remainingTime;

    /**
     * OperateCheckUserVo carries lists of these rows in its operateList.
     */
    private Float score;

    private String checkName;

    private Date finishTime;

    private Date createTime;
}
