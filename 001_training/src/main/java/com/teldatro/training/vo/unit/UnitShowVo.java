package com.teldatro.training.vo.unit;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * Display form of a permission unit: the business object (user, role, tag, organization or a
 * constant) behind a unit, with its name.
 */
@Data
@NoArgsConstructor
public class UnitShowVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 业务id（用户/角色/标签id，组织为 O_/S_ 前缀的id）
     */
    private String id;

    /**
     * 名称
     */
    private String name;

    /**
     * 展示类型：1用户 2角色 3标签 4组织 6所有人
     */
    private Integer type;

    /**
     * 单元业务类型：1用户 2标签 3角色 4组织 9常量
     */
    private Integer unitType;

    /**
     * 单元id
     */
    private Long unitId;

    /**
     * Turns a numeric id into its decimal string, e.g. 42 becomes "42". A null id stays null
     * rather than becoming "null".
     */
    public UnitShowVo(Integer id, String name, Integer type) {
        this(id == null ? null : String.valueOf(id), name, type);
    }

    /**
     * Sets only id, name and type; unitType and unitId stay null.
     */
    public UnitShowVo(String id, String name, Integer type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }
}
