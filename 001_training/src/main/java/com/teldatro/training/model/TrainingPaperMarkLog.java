/*
 * Maps one row of is_training_paper_mark_log: a mark by markUserId on userQuestionId within
 * userPaperId, with isCorrect, a BigDecimal score and a comment. The row carries only createTime
 * and has no update time.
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
@TableName("is_training_paper_mark_log")
public class TrainingPaperMarkLog implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer userPaperId;

    private Integer userQuestionId;

    private Integer markUserId;

    private Integer isCorrect;

    private BigDecimal score;

    private String comment;

    private Integer enterpriseId;

    private Date createTime;
}
