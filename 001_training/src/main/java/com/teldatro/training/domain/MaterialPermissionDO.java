/*
 * Holds one row of the is_training_material_permission table as a mutable bean, mapped by
 * MyBatis-Plus through the class and id annotations. Values move in and out only through the
 * getters and setters. equals, hashCode and toString each read every field through those getters,
 * so all seven fields, id included, take part in value comparison. The canEqual hook lets a
 * subclass refuse equality with this class while keeping the relation symmetric.
 */
package com.teldatro.training.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

@TableName("is_training_material_permission")
public class MaterialPermissionDO {

    /**
     * AUTO leaves the key to the database's auto-increment column, so id stays null on a new
     * object until the row is inserted.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    private Integer resourceId;

    private Integer materialTypeId;

    private Integer permissionType;

    private Integer permissionSource;

    /**
     * Unlike the Integer ids around it, this field is a Long, so comparing it with equals against
     * an Integer of the same number returns false.
     */
    private Long unitId;

    private Integer enterpriseId;
    public Long getId() {
        return this.id;
    }

    public Integer getResourceId() {
        return this.resourceId;
    }

    public Integer getMaterialTypeId() {
        return this.materialTypeId;
    }

    public Integer getPermissionType() {
        return this.permissionType;
    }

    public Integer getPermissionSource() {
        return this.permissionSource;
    }

    public Long getUnitId() {
        return this.unitId;
    }

    public Integer getEnterpriseId() {
        return this.enterpriseId;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setResourceId(final Integer resourceId) {
        this.resourceId = resourceId;
    }

    public void setMaterialTypeId(final Integer materialTypeId) {
        this.materialTypeId = materialTypeId;
    }

    public void setPermissionType(final Integer permissionType) {
        this.permissionType = permissionType;
    }

    public void setPermissionSource(final Integer permissionSource) {
        this.permissionSource = permissionSource;
    }

    public void setUnitId(final Long unitId) {
        this.unitId = unitId;
    }

    public void setEnterpriseId(final Integer enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        // instanceof is also false for null, so equals(null) returns false without a separate
        // check.
        if (!(o instanceof MaterialPermissionDO)) return false;
        final MaterialPermissionDO other = (MaterialPermissionDO) o;
        // Asking the other object's canEqual keeps equality symmetric: a subclass that overrides
        // canEqual to demand its own type refuses a plain MaterialPermissionDO, whichever side the
        // call starts from.
        if (!other.canEqual((Object) this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        // Each field follows the same null-safe rule: two nulls match, a null and a non-null
        // differ, and otherwise the boxed values' equals decides; the first mismatch returns
        // false.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$resourceId = this.getResourceId();
        final Object other$resourceId = other.getResourceId();
        if (this$resourceId == null ? other$resourceId != null : !this$resourceId.equals(other$resourceId))
            return false;
        final Object this$materialTypeId = this.getMaterialTypeId();
        final Object other$materialTypeId = other.getMaterialTypeId();
        if (this$materialTypeId == null ? other$materialTypeId != null : !this$materialTypeId.equals(other$materialTypeId))
            return false;
        final Object this$permissionType = this.getPermissionType();
        final Object other$permissionType = other.getPermissionType();
        if (this$permissionType == null ? other$permissionType != null : !this$permissionType.equals(other$permissionType))
            return false;
        final Object this$permissionSource = this.getPermissionSource();
        final Object other$permissionSource = other.getPermissionSource();
        if (this$permissionSource == null ? other$permissionSource != null : !this$permissionSource.equals(other$permissionSource))
            return false;
        final Object this$unitId = this.getUnitId();
        final Object other$unitId = other.getUnitId();
        if (this$unitId == null ? other$unitId != null : !this$unitId.equals(other$unitId)) return false;
        final Object this$enterpriseId = this.getEnterpriseId();
        final Object other$enterpriseId = other.getEnterpriseId();
        if (this$enterpriseId == null ? other$enterpriseId != null : !this$enterpriseId.equals(other$enterpriseId))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof MaterialPermissionDO;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and folds each field in as result * 59 + fieldHash, using 43 for a null
        // field; for id = 5 the first step gives 1 * 59 + 5 = 64, and a null id gives 1 * 59 + 43
        // = 102. Int overflow in later steps just wraps.
        final int PRIME = 59;
        int result = 1;
        // Because id is part of the hash, the hash changes once the database assigns the key, so
        // an instance should not sit in a HashSet or serve as a HashMap key across an insert.
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $resourceId = this.getResourceId();
        result = result * PRIME + ($resourceId == null ? 43 : $resourceId.hashCode());
        final Object $materialTypeId = this.getMaterialTypeId();
        result = result * PRIME + ($materialTypeId == null ? 43 : $materialTypeId.hashCode());
        final Object $permissionType = this.getPermissionType();
        result = result * PRIME + ($permissionType == null ? 43 : $permissionType.hashCode());
        final Object $permissionSource = this.getPermissionSource();
        result = result * PRIME + ($permissionSource == null ? 43 : $permissionSource.hashCode());
        final Object $unitId = this.getUnitId();
        result = result * PRIME + ($unitId == null ? 43 : $unitId.hashCode());
        final Object $enterpriseId = this.getEnterpriseId();
        result = result * PRIME + ($enterpriseId == null ? 43 : $enterpriseId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, nulls as "null", for example
        // MaterialPermissionDO(id=null, resourceId=3, ...).
        return "MaterialPermissionDO(id=" + this.getId() + ", resourceId=" + this.getResourceId() + ", materialTypeId=" + this.getMaterialTypeId() + ", permissionType=" + this.getPermissionType() + ", permissionSource=" + this.getPermissionSource() + ", unitId=" + this.getUnitId() + ", enterpriseId=" + this.getEnterpriseId() + ")";
    }
}
