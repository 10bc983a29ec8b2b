package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 考试
 */
@Data
@TableName("is_training_exam")
public class TrainingExam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    private String name;

    private Integer examClass;

    private Integer examTypeId;

    private Integer status;

    private Integer count;

    /**
     * BigDecimal keeps the exam score exact, avoiding floating-point rounding.
     */
    private BigDecimal score;

    private Integer enterpriseId;

    private Integer creater;

    private Date createTime;

    private Date archiveTime;

    private Integer archiverId;

    private Integer typeId;

    private Integer originalStatus;

    private String trainingQuestion;

    /**
     * Sits beside examVersion and originalStatus; any link to the origin exam is made by callers, not here.
     */
    private Integer originExamId;

    private Integer examVersion;

}
