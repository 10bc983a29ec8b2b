/*
 * Maps one row of is_training_options: an option with text, a picture path and an isAnswer value,
 * attached to the question row named by trainingQuestionId. Lombok supplies the accessors, equals
 * and toString.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("is_training_options")
public class TrainingOptions implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer isAnswer;

    private Integer trainingQuestionId;

    private String name;

    private String picturePath;

    private Date createTime;

    private Date updateTime;
}
