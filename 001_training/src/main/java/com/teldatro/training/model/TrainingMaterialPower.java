/*
 * Holds one row of the is_training_material_power table as a mutable MyBatis-Plus entity. The
 * annotations bind the class to that table and let the database assign the key, and each other
 * instance field is treated as a column. Callers fill an instance through the setters before an
 * insert, or get one filled from a query, and nothing here checks or converts the values. equals,
 * hashCode and toString all read the fields through the getters and cover all eleven of them. So
 * two records are equal only when every value matches, id included, and any setter call can change
 * the hash.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

/**
 * 课程和素材权限设置表
 */

@TableName(value = "is_training_material_power")
public class TrainingMaterialPower implements Serializable {
    /**
     * Fixed so that serialized instances stay readable after compatible changes to the class.
     * Change it only when a field change should break that compatibility.
     */
    private static final long serialVersionUID = -133198203932152815L;

    /**
     * IdType.AUTO leaves the key to the database's auto-increment, so id stays null on a new
     * object until an insert fills it in. Two unsaved records whose other fields match are
     * therefore equal.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer materialTypeId;

    /**
     * Boxed Integer like the other flags here, so null is a possible value distinct from 0. equals
     * and hashCode treat two nulls as a match.
     */
    private Integer isAll;

    private Integer powerType;

    private Integer userType;

    /**
     * Kept as a single String rather than a collection. equals compares it as plain text, so any
     * textual difference makes two records unequal.
     */
    private String userList;

    private Integer enterpriseId;

    private Integer creater;

    /**
     * A mutable Date held by reference: getCreateTime returns this same instance. Changing it
     * through the returned object changes this record's equals and hashCode.
     */
    private Date createTime;

    private Integer isExtends;

    private Integer isCover;




    public Integer getId() {
        return id;
    }

    
    public Integer getMaterialTypeId() {
        return materialTypeId;
    }

    
    public Integer getIsAll() {
        return isAll;
    }

    
    public Integer getPowerType() {
        return powerType;
    }

    
    public Integer getUserType() {
        return userType;
    }

    
    public String getUserList() {
        return userList;
    }

    
    public Integer getEnterpriseId() {
        return enterpriseId;
    }

    
    public Integer getCreater() {
        return creater;
    }

    
    public Date getCreateTime() {
        return createTime;
    }

    
    public Integer getIsExtends() {
        return isExtends;
    }

    
    public Integer getIsCover() {
        return isCover;
    }

    
    public void setId(final Integer id) {
        this.id = id;
    }

    
    public void setMaterialTypeId(final Integer materialTypeId) {
        this.materialTypeId = materialTypeId;
    }

    
    public void setIsAll(final Integer isAll) {
        this.isAll = isAll;
    }

    
    public void setPowerType(final Integer powerType) {
        this.powerType = powerType;
    }

    
    public void setUserType(final Integer userType) {
        this.userType = userType;
    }

    
    public void setUserList(final String userList) {
        this.userList = userList;
    }

    
    public void setEnterpriseId(final Integer enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    
    public void setCreater(final Integer creater) {
        this.creater = creater;
    }

    
    public void setCreateTime(final Date createTime) {
        this.createTime = createTime;
    }

    
    public void setIsExtends(final Integer isExtends) {
        this.isExtends = isExtends;
    }

    
    public void setIsCover(final Integer isCover) {
        this.isCover = isCover;
    }

    
    /**
     * Checks identity, then type, then asks the other object's canEqual, so a subclass that
     * overrides canEqual can refuse equality with this class and keep the check symmetric. After
     * that, each field pair must be both null or equal, and the first mismatch returns false.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof TrainingMaterialPower)) return false;
        final TrainingMaterialPower other = (TrainingMaterialPower) o;
        if (!other.canEqual(this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$materialTypeId = this.getMaterialTypeId();
        final Object other$materialTypeId = other.getMaterialTypeId();
        if (this$materialTypeId == null ? other$materialTypeId != null : !this$materialTypeId.equals(other$materialTypeId))
            return false;
        final Object this$isAll = this.getIsAll();
        final Object other$isAll = other.getIsAll();
        if (this$isAll == null ? other$isAll != null : !this$isAll.equals(other$isAll)) return false;
        final Object this$powerType = this.getPowerType();
        final Object other$powerType = other.getPowerType();
        if (this$powerType == null ? other$powerType != null : !this$powerType.equals(other$powerType))
            return false;
        final Object this$userType = this.getUserType();
        final Object other$userType = other.getUserType();
        if (this$userType == null ? other$userType != null : !this$userType.equals(other$userType)) return false;
        final Object this$enterpriseId = this.getEnterpriseId();
        final Object other$enterpriseId = other.getEnterpriseId();
        if (this$enterpriseId == null ? other$enterpriseId != null : !this$enterpriseId.equals(other$enterpriseId))
            return false;
        final Object this$creater = this.getCreater();
        final Object other$creater = other.getCreater();
        if (this$creater == null ? other$creater != null : !this$creater.equals(other$creater)) return false;
        final Object this$isExtends = this.getIsExtends();
        final Object other$isExtends = other.getIsExtends();
        if (this$isExtends == null ? other$isExtends != null : !this$isExtends.equals(other$isExtends)) return false;
        final Object this$isCover = this.getIsCover();
        final Object other$isCover = other.getIsCover();
        if (this$isCover == null ? other$isCover != null : !this$isCover.equals(other$isCover)) return false;
        final Object this$userList = this.getUserList();
        final Object other$userList = other.getUserList();
        if (this$userList == null ? other$userList != null : !this$userList.equals(other$userList)) return false;
        final Object this$createTime = this.getCreateTime();
        final Object other$createTime = other.getCreateTime();
        if (this$createTime == null ? other$createTime != null : !this$createTime.equals(other$createTime))
            return false;
        return true;
    }

    
    /**
     * Returns true for any TrainingMaterialPower, subclasses included, and equals depends on this.
     * A subclass that adds fields to equality has to override this so it accepts only its own
     * type.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingMaterialPower;
    }

    /**
     * Folds the fields in a fixed order as result = result * 59 + fieldHash, using 43 for null and
     * letting int overflow wrap. Example: with id null and materialTypeId 5, the result is 1*59+43
     * = 102, then 102*59+5 = 6023 before the next field. It uses the same fields as equals, so
     * equal records hash alike.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $materialTypeId = this.getMaterialTypeId();
        result = result * PRIME + ($materialTypeId == null ? 43 : $materialTypeId.hashCode());
        final Object $isAll = this.getIsAll();
        result = result * PRIME + ($isAll == null ? 43 : $isAll.hashCode());
        final Object $powerType = this.getPowerType();
        result = result * PRIME + ($powerType == null ? 43 : $powerType.hashCode());
        final Object $userType = this.getUserType();
        result = result * PRIME + ($userType == null ? 43 : $userType.hashCode());
        final Object $enterpriseId = this.getEnterpriseId();
        result = result * PRIME + ($enterpriseId == null ? 43 : $enterpriseId.hashCode());
        final Object $creater = this.getCreater();
        result = result * PRIME + ($creater == null ? 43 : $creater.hashCode());
        final Object $isExtends = this.getIsExtends();
        result = result * PRIME + ($isExtends == null ? 43 : $isExtends.hashCode());
        final Object $isCover = this.getIsCover();
        result = result * PRIME + ($isCover == null ? 43 : $isCover.hashCode());
        final Object $userList = this.getUserList();
        result = result * PRIME + ($userList == null ? 43 : $userList.hashCode());
        final Object $createTime = this.getCreateTime();
        result = result * PRIME + ($createTime == null ? 43 : $createTime.hashCode());
        return result;
    }

    
    /**
     * Prints every field through its getter, with null shown as the text null. createTime goes
     * through Date's own toString, so the text depends on the default time zone.
     */
    @Override
    public String toString() {
        return "TrainingMaterialPower(id=" + this.getId() + ", materialTypeId=" + this.getMaterialTypeId() + ", isAll=" + this.getIsAll() + ", powerType=" + this.getPowerType() + ", userType=" + this.getUserType() + ", userList=" + this.getUserList() + ", enterpriseId=" + this.getEnterpriseId() + ", creater=" + this.getCreater() + ", createTime=" + this.getCreateTime() + ", isExtends=" + this.getIsExtends() + ", isCover=" + this.getIsCover() + ")";
    }
}
