/*
 * Maps one row of is_training_exam_options, a single answer option tied to its question by
 * examQuestionId, with Lombok @Data supplying accessors. score is a BigDecimal, so decimal points
 * such as 0.5 are stored without binary floating-point rounding. sort starts at 0, so a new option
 * that never has sort set carries 0 rather than null.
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
 * 试题选项表
 */
@Data
@TableName("is_training_exam_options")
public class TrainingExamOptions implements Serializable {
    /**
     * Fixes the serialized version; changing it breaks reading instances that were serialized
     * earlier.
     */
    private static final long serialVersionUID = -4504551812867418879L;

    /**
     * 主键ID
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 试题ID
     */
    private Integer examQuestionId;

    /**
     * 选项ID:关联A、B、C
     */
    private Integer optionsId;

    /**
     * 选项内容 关联A、B、C等选项对应文字说明 例如 : 选项A对应内容 : 1
     */
    private String content;

    /**
     * 是否是答案(0不是，1是)
     */
    private Integer isAnswer;

    /**
     * 得分
     */
    private BigDecimal score;

    /**
     * 创建人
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
     * sort 排序
     */
    private Integer sort = 0;

}
