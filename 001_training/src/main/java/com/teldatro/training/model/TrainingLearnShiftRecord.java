/*
 * MyBatis-Plus entity for is_training_learn_shift_record, a review record for a shift in a
 * project. It holds a reviewer, a status, isLast and isUpdateReview flags, a review time and a
 * finish document; TrainingLearnShiftReviewer rows point to it through recordId.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("is_training_learn_shift_record")
public class TrainingLearnShiftRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer reviewer;

    private Integer enterpriseId;

    private Integer shiftId;

    private Integer projectId;

    private Integer status;

    private Integer isLast;

    private Integer isUpdateReview;

    private Date reviewTime;

    private String finishDocument;

    private Date createTime;

    private Integer creater;
}
