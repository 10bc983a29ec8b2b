/*
 * Maps one is_training_work_reviewer row through MyBatis-Plus. The row ties a reviewing user to a
 * work and to one user answer within an enterprise.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

@Data
@TableName("is_training_work_reviewer")
public class TrainingWorkReviewer implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Auto-increment key, left null before insert.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer enterpriseId;

    private Integer userId;

    private Integer userAnswerId;

    private Integer workId;
}
