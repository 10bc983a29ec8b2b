/*
 * Maps one row of is_training_user_view_time_day: a viewCount and viewTime total for userId,
 * enterpriseId and learnType, stamped with createTime. Unlike the view-time classes that extend
 * TrainingUserViewTime, it stands alone, so code typed to TrainingUserViewTime does not accept it.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("is_training_user_view_time_day")
public class TrainingUserViewTimeDay implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer userId;

    private Integer viewCount;

    private Integer viewTime;

    private Integer enterpriseId;

    private Integer learnType;

    private Date createTime;
}
