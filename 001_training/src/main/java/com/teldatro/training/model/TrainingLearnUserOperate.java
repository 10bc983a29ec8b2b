/*
 * MyBatis-Plus entity for is_training_learn_user_operate: one operation on a learner in a shift,
 * naming the enterprise, shift, user, learnUserId, an operate code, the executor and the time;
 * @Data generates accessors.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

@Data
@TableName("is_training_learn_user_operate")
public class TrainingLearnUserOperate implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer enterpriseId;

    private Integer shiftId;

    private Integer userId;

    private Integer learnUserId;

    private Integer operate;

    private Integer executorId;

    private java.util.Date createTime;
}
