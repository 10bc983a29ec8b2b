package com.teldatro.training.domain;

import com.baomidou.mybatisplus.annotation.TableName;

/**
 * The permission-unit link row under the name PermissionUnitRelMapper uses; the row itself is
 * PermissionUnitDO (same table).
 */
@TableName("is_training_permission_unit_rel")
public class PermissionUnitRelDO extends PermissionUnitDO {
}
