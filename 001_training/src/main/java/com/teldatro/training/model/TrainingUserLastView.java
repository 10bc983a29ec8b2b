/*
 * Maps one row of is_training_user_last_view: a userId's entry within projectId, with learnType
 * and taskId. It has no time column, so recency is not stored on the row itself.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

@Data
@TableName("is_training_user_last_view")
public class TrainingUserLastView implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer projectId;

    private Integer userId;

    private Integer learnType;

    private Integer taskId;
}
