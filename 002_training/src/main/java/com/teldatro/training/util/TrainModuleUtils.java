/*
 * Tells whether a TrainingMaterialType module code has permissions enabled: the immutable set
 * holds only Material (1) and Train (5), so for example 2 (exam) returns false.
 */
package com.teldatro.training.util;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

public class TrainModuleUtils {

	private static final Set<Integer> permissionEnbaleSet = ImmutableSet.of(SqlDataTypeUtil.TrainingMaterialType.ModuleType_Material, SqlDataTypeUtil.TrainingMaterialType.ModuleType_Train);

	public static boolean permissionEnable(int moduleType) {
		return permissionEnbaleSet.contains(moduleType);
	}
}
