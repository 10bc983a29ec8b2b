/*
 * MyBatis-Plus entity for is_training_lecturer_level, a named lecturer level per enterprise and
 * lecturerType, with creator and create and update times; @Data generates accessors.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("is_training_lecturer_level")
public class TrainingLecturerLevel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * With AUTO, the database assigns id on insert and MyBatis-Plus writes it back to this field.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer enterpriseId;

    private String levelName;

    private Integer lecturerType;

    private Date createTime;

    private Integer createId;

    private Date updateTime;
}
