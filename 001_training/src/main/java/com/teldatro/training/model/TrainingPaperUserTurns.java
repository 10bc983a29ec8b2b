/*
 * Maps one row of is_training_paper_user_turns: a turns count of a turnType for one user within
 * stageId, projectId and enterpriseId. Unlike TrainingPaperTurns, it is keyed by userId and
 * stageId and carries no paperId or taskId.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("is_training_paper_user_turns")
public class TrainingPaperUserTurns implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer userId;

    private Integer turnType;

    private Integer turns;

    private Integer stageId;

    private Integer projectId;

    private Integer enterpriseId;

    private Date createTime;

    private Integer creater;
}
