/*
 * Maps one row of the is_training_knowledge_assistant table to a MyBatis-Plus entity. Lombok @Data
 * generates the accessors, equals, hashCode and toString.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * enterpriseId, cateBizId and qaCateBizId use the IGNORED update strategy, so an update by id
 * always writes them and a null clears the stored value. The other fields keep the default
 * strategy, under which a null is skipped.
 */
@Data
@TableName("is_training_knowledge_assistant")
public class KnowledgeAssistant implements Serializable {

    private static final long serialVersionUID = -1421743984742558169L;

    /**
     * The id stays null before insert and is filled from the database's auto-increment column.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;
    //创建时间
    private Date createTime;
    //创建人
    private Integer creator;
    //企业id
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private Integer enterpriseId;
    //应用id
    private Integer appId;
    //助手名称
    private String assistantName;
    //助手描述
    private String assistantDescribe;
    //助手可见范围
    private Integer isVisible;
    //角色类型
    private Integer roleType;
    //标签bizId
    private String labelBizId;
    //有限知识库分类bizId
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private String cateBizId;
    //问答知识库分类bizId
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private String qaCateBizId;
}
