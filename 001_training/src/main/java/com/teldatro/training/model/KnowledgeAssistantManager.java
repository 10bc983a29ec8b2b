/*
 * Maps a row of is_training_knowledge_assistant_manager, which links an enterprise, an assistant
 * id and an organisation unit id.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

@Data
@TableName("is_training_knowledge_assistant_manager")
public class KnowledgeAssistantManager implements Serializable {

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
