/*
 * Maps is_training_knowledge_feedback_question through MyBatis-Plus; the only mapped column is the
 * auto-increment Integer id, which the database fills on insert.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * 知识库助手的反馈问题
 */
@Data
@TableName("is_training_knowledge_feedback_question")
public class KnowledgeFeedbackQuestion implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

}
