/*
 * MyBatis-Plus entity for is_training_learn_user: one user's row in a shift. It holds an isDelete
 * flag, learn and pass status, a certificate, a BigDecimal score, timing, an executor and two task
 * numbers; @Data generates accessors.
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
@TableName("is_training_learn_user")
public class TrainingLearnUser implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer shiftId;

    private Integer isDelete;

    private Integer userId;

    private Integer learnStatus;

    private Date startTime;

    private Integer certificateId;

    private Integer passStatus;

    private Integer enterpriseId;

    private BigDecimal score;

    private Date endTime;

    private Integer executorId;

    /**
     * learnTask and finishTask are stored Integers; this class does not compute them from task
     * rows.
     */
    private Integer learnTask;

    private Integer finishTask;

    private Date createTime;
}
