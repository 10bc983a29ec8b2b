/*
 * Maps one row of is_training_review_head_config, holding a reviewUser and an assigner String
 * within enterpriseId.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Data
@TableName("is_training_review_head_config")
public class TrainingReviewHeadConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer enterpriseId;

    private Integer reviewUser;

    private String assigner;

    /**
     * This is not a column: MyBatis-Plus's generated SQL neither reads nor writes it, so it stays
     * null unless code fills it.
     */
    @TableField(exist = false)
    private List<ReviewHead> userNameList;

    private Date createTime;

    private Date updateTime;
}
