/*
 * Entity for table is_training_examiner that assigns a user as marker for a training paper within
 * an enterprise.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * 试卷阅卷人
 */
@Data
@TableName("is_training_examiner")
public class TrainingExaminer implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * The paper id is named trainingPaperId here, while other entities use paperId.
     */
    private Integer trainingPaperId;

    /**
     * 企业id
     */
    private Integer enterpriseId;

    /**
     * 用户id
     */
    private Integer userId;

}
