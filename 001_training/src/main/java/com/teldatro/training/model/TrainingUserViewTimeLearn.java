package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;
import java.util.Date;

/**
 * Study time of one kind, kept in its own table. It has the columns of TrainingUserViewTime, so code
 * that handles TrainingUserViewTime rows takes these rows too.
 */
@EqualsAndHashCode(callSuper = true)
@Data
@TableName("is_training_user_view_time_learn")
public class TrainingUserViewTimeLearn extends TrainingUserViewTime implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Two objects with equal inherited fields still compare unequal when this time differs, since
     * callSuper adds them together.
     */
    private Date updateTime;
}
