/*
 * Maps is_training_knowledge_question_detail through MyBatis-Plus with only the auto-increment
 * Integer key mapped, so an object of this type holds nothing beyond that key.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * 知识库常见问题明细
 */
@Data
@TableName("is_training_knowledge_question_detail")
public class KnowledgeQuestionDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

}
