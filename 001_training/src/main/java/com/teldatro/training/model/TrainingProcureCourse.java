/*
 * Maps one row of is_training_procure_course, linking trainingFeeId, groupId and trainingId for a
 * userId, with ageing, dueTime and isStorage. buySize and empowerSize are Strings, so they must be
 * parsed before any arithmetic.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("is_training_procure_course")
public class TrainingProcureCourse implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer trainingFeeId;

    private Integer groupId;

    private Integer ageing;

    private Integer trainingId;

    private String buySize;

    private String empowerSize;

    private Integer isStorage;

    private Integer userId;

    private Date dueTime;

    private Date createTime;

    private Date updateTime;
}
