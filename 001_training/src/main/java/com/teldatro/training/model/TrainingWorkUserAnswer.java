/*
 * Maps one is_training_work_user_answer row through MyBatis-Plus. The row holds a user's answer to
 * a work with its review status, score, comment and timestamps. It also records the source task,
 * shift or project, and an isLast flag.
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
@TableName("is_training_work_user_answer")
public class TrainingWorkUserAnswer implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer workId;

    private Integer userId;

    private Integer turns;

    private Integer status;

    private Date remarkTime;

    /**
     * BigDecimal keeps the score's decimal digits exactly, unlike a float or double.
     */
    private BigDecimal score;

    private String comment;

    private Integer enterpriseId;

    private Integer sourceType;

    private Integer sourceShiftId;

    private Integer isLast;

    private Integer remarker;

    private Date commitTime;

    private Integer leaderId;

    private Integer sourceTaskId;

    private Integer sourceProjectId;

    /**
     * The answer content is held as a single string column with no structure imposed by this
     * class.
     */
    private String answer;

    private String projectShiftName;

    private Date createTime;

    private Integer creater;
}
