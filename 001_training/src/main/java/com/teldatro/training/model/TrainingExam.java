/*
 * Row of the is_training_exam table as a MyBatis-Plus entity; Lombok's @Data generates the
 * accessors, equals, hashCode and toString, and the fixed serialVersionUID keeps serialized forms
 * compatible across recompiles.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * <p>
 * 考试
 * </p>
 *
 */
@Data
@TableName("is_training_exam")
public class TrainingExam implements Serializable {

    private static final long serialVersionUID = -6068980307728653760L;
    /**
     * The database assigns the key on insert, so id stays null on a new object until MyBatis-Plus
     * writes the generated value back.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    private String name;

    private Integer examClass;

    private Integer examTypeId;

    private Integer status;

    private Integer count;

    /**
     * BigDecimal keeps the score exact rather than approximated as a binary floating value.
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

    private Integer originExamId;

    private Integer examVersion;


}
