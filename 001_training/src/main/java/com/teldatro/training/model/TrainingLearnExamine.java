package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("is_training_learn_examine")
public class TrainingLearnExamine implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer passStatus;

    private Integer userId;

    private Date createTime;

    private Integer shiftId;

    private Integer enterpriseId;

    private Integer learnUserId;

    private String remark;

    private Integer executorId;

    private Integer isAuto;
}
