/*
 * Serializable Lombok value holder pairing enterprise and user ids with type, unit, unit-detail
 * and permission names, with accessors, equals, hashCode and toString generated.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

/**
 * @title: BatchMaterialTypeVo
 */
@Data
public class BatchMaterialTypeVo implements Serializable {
	/**
	 * Fixed value lets serialized copies deserialize after compatible field edits; changing it
	 * invalidates them.
	 */
	private static final long serialVersionUID = -99105500301985848L;

	/**
	 * 机构id
	 */
	private Integer enterpriseId;
	/**
	 * 用户id
	 */
	private Integer userId;
	/**
	 * 教材类型
	 */
	private String materialTypeName;
	/**
	 * 单位名称
	 */
	private String unitName;
	/**
	 * 单位明细名称
	 */
	private String unitDetailName;
	/**
	 * 权限类型
	 */
	private String permissionTypeName;
}
