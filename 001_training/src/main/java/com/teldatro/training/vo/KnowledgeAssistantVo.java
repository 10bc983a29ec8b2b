/*
 * Extends the KnowledgeAssistant entity with two sets of role data, one for visible and one for
 * managing roles, each kept as both a UnitGroup and a UnitShowVo list.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.KnowledgeAssistant;
import com.teldatro.training.model.material.UnitGroup;
import com.teldatro.training.vo.unit.UnitShowVo;
import lombok.Data;

import java.util.List;

@Data
public class KnowledgeAssistantVo extends KnowledgeAssistant {
    private static final long serialVersionUID = -8727307526407914734L;

    /** 可见岗位（字符串） */
    private UnitGroup roleList;

    /** 可见岗位（实体） */
    private List<UnitShowVo> roleNameList;

    /** 可管理岗位（字符串） */
    private UnitGroup manageList;

    /** 可管理岗位（实体） */
    private List<UnitShowVo> manageNameList;
}
