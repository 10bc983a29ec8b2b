/*
 * Holds a module type, a type name and a permission type.
 */
package com.teldatro.training.param.material;

import lombok.Data;

@Data
public class MaterialTypeQueryParam {
	
	private Integer moduleType;
	
	private String materialTypeName;
	
	/**
	 * This is a primitive int, so it reads 0 when unset, never null.
	 */
	private int permissionType;

}
