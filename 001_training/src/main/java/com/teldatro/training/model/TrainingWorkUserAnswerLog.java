/*
 * Maps one is_training_work_user_answer_log row via MyBatis-Plus. Each row records a comment, pass
 * type, score, status and creation time against a user answer id.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Data
@TableName("is_training_work_user_answer_log")
public class TrainingWorkUserAnswerLog implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer userAnswerId;

    private String comment;

    private Integer passType;

    private BigDecimal score;

    private Integer status;

    /**
     * The reviewer is stored as name text rather than as a user id.
     */
    private String remarkerName;

    private Date createTime;
}
