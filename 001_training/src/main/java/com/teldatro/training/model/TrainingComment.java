/*
 * Entity for table is_training_comment that holds a user's comment on a training and is
 * soft-deleted by isDel. commentType, commentId and replyId are integer references whose targets
 * this class does not define.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 评论
 */
@Data
@TableName("is_training_comment")
public class TrainingComment implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 用户id
     */
    private Integer userId;

    /**
     * 培训id
     */
    private Integer trainingId;

    private Integer commentType;

    private Integer commentId;

    /**
     * 是否删除 0否 1是
     */
    private Integer isDel;

    private Integer replyId;

    private String content;

    /**
     * 创建时间
     */
    private Date createTime;

}
