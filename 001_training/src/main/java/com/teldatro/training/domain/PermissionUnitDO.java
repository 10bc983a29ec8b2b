/*
 * Holds one row of the is_training_permission_unit_rel table, pairing a String permissionId with a
 * numeric unitId under its own numeric id. equals and hashCode compare all three fields: the two
 * long fields by value and permissionId null-safely. canEqual keeps that comparison symmetric for
 * subclasses.
 */
package com.teldatro.training.domain;

import com.baomidou.mybatisplus.annotation.TableName;

@TableName("is_training_permission_unit_rel")
public class PermissionUnitDO {
    /**
     * Primitive longs default to 0, so an unset id or unitId reads as 0 rather than null and
     * cannot be told apart from a real 0.
     */
    private long id;

    private String permissionId;

    private long unitId;
    public long getId() {
        return this.id;
    }

    public String getPermissionId() {
        return this.permissionId;
    }

    public long getUnitId() {
        return this.unitId;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setPermissionId(final String permissionId) {
        this.permissionId = permissionId;
    }

    public void setUnitId(final long unitId) {
        this.unitId = unitId;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof PermissionUnitDO)) return false;
        final PermissionUnitDO other = (PermissionUnitDO) o;
        if (!other.canEqual((Object) this)) return false;
        if (this.getId() != other.getId()) return false;
        if (this.getUnitId() != other.getUnitId()) return false;
        final Object this$permissionId = this.getPermissionId();
        final Object other$permissionId = other.getPermissionId();
        if (this$permissionId == null ? other$permissionId != null : !this$permissionId.equals(other$permissionId))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof PermissionUnitDO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final long $id = this.getId();
        // Folds the high 32 bits into the low ones with XOR before the cast, as Long.hashCode
        // does; 1L << 32 becomes 1 here, where a plain cast would give 0.
        result = result * PRIME + (int) ($id >>> 32 ^ $id);
        final long $unitId = this.getUnitId();
        result = result * PRIME + (int) ($unitId >>> 32 ^ $unitId);
        final Object $permissionId = this.getPermissionId();
        result = result * PRIME + ($permissionId == null ? 43 : $permissionId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "PermissionUnitDO(id=" + this.getId() + ", permissionId=" + this.getPermissionId() + ", unitId=" + this.getUnitId() + ")";
    }
}
