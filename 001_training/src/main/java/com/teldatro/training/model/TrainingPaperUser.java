/*
 * Maps one row of is_training_paper_user, tying paperId to a role, tag, organization or user
 * within enterpriseId. organizeId is a String, unlike the other Integer ids, so it is matched as
 * text.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

@Data
@TableName("is_training_paper_user")
public class TrainingPaperUser implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer enterpriseId;

    private Integer roleId;

    private Integer paperId;

    private Integer tagId;

    private String organizeId;

    private Integer userId;
}
