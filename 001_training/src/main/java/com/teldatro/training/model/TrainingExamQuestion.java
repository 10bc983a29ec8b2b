/*
 * Holds one row of table is_training_exam_question through MyBatis-Plus, and Lombok generates its
 * accessors, toString, and equals/hashCode over all instance fields. The id is left to the
 * database's auto-increment, so it stays null until the row is inserted. Every other field maps to
 * a column except isCorrect: its exist = false setting keeps it out of generated SQL, so it lives
 * only on the in-memory object and is never saved or loaded.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 *
 * is_training_exam_question
 */
@Data
@EqualsAndHashCode
@ToString
@TableName("is_training_exam_question")
public class TrainingExamQuestion implements Serializable {

    /**
     * Fixed so that serialized instances still deserialize after recompiling, as long as the
     * fields stay compatible; changing this value makes earlier serialized copies fail to load.
     */
    private static final long serialVersionUID = -3636757331204422821L;
    /**
    * 主键
    */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
    * 考试卷主键
    */
    private Integer examId;

    /**
    * 题目主键
    */
    private Integer questionId;

    /**
    * 题目内容
    */
    private String content;

    /**
    * 题目类型
    */
    private Integer questionType;

    /**
    * 分数
    */
    private BigDecimal score;

    /**
    * 企业id
    */
    private Integer enterpriseId;

    /**
    * 创建用户
    */
    private Integer creater;

    /**
    * 创建时间
    */
    private Date createTime;

    /**
    * 图片路径
    */
    private String picturePath;

    /**
    * 备注
    */
    private String remark;

    /**
    * 试题是否上传过
    */
    private Integer isUpload;

    /**
    * 模板试卷id
    */
    private Integer preExamId;

    /**
    * 是否答对
    */
    @TableField(exist = false)
    private Integer isCorrect;

    /**
    * 每个选项内容是否打乱顺序
    */
    private Integer isDisorder;

    /**
    * 多选题选择类型
    */
    private Integer multipleType;

    /**
    * 多选漏选分数
    */
    private BigDecimal multipleScore;
}
