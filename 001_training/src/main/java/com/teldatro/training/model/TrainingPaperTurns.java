/*
 * Maps one row of is_training_paper_turns: a turns count of a given turnType, scoped by
 * enterpriseId, paperId, projectId and taskId, with createTime and creater. Each scope field is a
 * boxed Integer and may be null.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("is_training_paper_turns")
public class TrainingPaperTurns implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer turnType;

    private Integer enterpriseId;

    private Integer paperId;

    private Integer projectId;

    private Integer taskId;

    private Integer turns;

    private Date createTime;

    private Integer creater;
}
