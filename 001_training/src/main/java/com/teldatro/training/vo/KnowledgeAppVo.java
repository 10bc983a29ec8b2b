/*
 * Extends the KnowledgeApp entity with display data: the creator's name, the visible roles both as
 * a UnitGroup and as resolved UnitShowVo entries, a session id and an online-browsing flag.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.KnowledgeApp;
import com.teldatro.training.model.material.UnitGroup;
import com.teldatro.training.vo.unit.UnitShowVo;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@Data
public class KnowledgeAppVo extends KnowledgeApp {
    /**
     * Fixed explicitly so that serialized instances stay compatible across builds.
     */
    private static final long serialVersionUID = 2195636585053101411L;

    /** 创建者名称 */
    private String creatorName;

    /** 可见岗位（字符串） */
    private UnitGroup roleList;

    /** 可见岗位（实体） */
    private List<UnitShowVo> roleNameList;

    private String sessionId;

    /** 是否可以在线浏览 */
    @EqualsAndHashCode.Include(rank = 1)
    private Integer canSearchOnline;
}
