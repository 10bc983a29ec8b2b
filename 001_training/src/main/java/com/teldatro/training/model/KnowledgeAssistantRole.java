/*
 * Maps a row of is_training_knowledge_assistant_role, which pairs an assistant id with an
 * organisation unit id under an enterprise.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

@Data
@TableName("is_training_knowledge_assistant_role")
public class KnowledgeAssistantRole implements Serializable {

    private static final long serialVersionUID = -1421743984742558169L;

    /**
     * The database auto-increment column supplies this key. unitId is a Long, while the other ids
     * are Integers.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;
    //企业id
    private Integer enterpriseId;
    //助手id
    private Integer assistantId;
    //组织id
    private Long unitId;
}
