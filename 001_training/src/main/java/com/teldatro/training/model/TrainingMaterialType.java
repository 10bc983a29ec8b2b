/*
 * Holds one row of is_training_material_type as a mutable MyBatis-Plus entity, and also acts as a
 * tree node through its children list. That list is excluded from the table mapping, so generated
 * SQL never fills it and callers build the hierarchy by setting it. Jackson writes and reads every
 * property except extend, which is hidden both ways yet is still a mapped column. equals, hashCode
 * and toString read every field through its getter and descend into children, so comparing or
 * printing a node covers its whole subtree. The deprecated isOther remains a column and still
 * counts toward equality.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 培训课程类型表
 */

@TableName(value = "is_training_material_type")
public class TrainingMaterialType implements Serializable {
    /**
     * Pinned so serialized instances, children included, stay readable after compatible edits.
     * Serializing a node also requires the list stored in children to be a serializable List
     * implementation.
     */
    private static final long serialVersionUID = 8034315267280002475L;

    /**
     * The database generates id on insert, and it stays null until then. Unsaved nodes whose other
     * fields all match are therefore equal.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    private String materialTypeName;

    private Integer materialTypeLevel;

    private Integer sourceId;

    private Integer originId;

    private Integer enterpriseId;

    /**
     * The annotation changes no behaviour. The field is still a column that MyBatis-Plus reads and
     * writes, and equals, hashCode and toString still include it.
     */
    @Deprecated
    private Integer isOther;

    private Integer creater;

    /**
     * Neither time field carries a fill setting, so MyBatis-Plus automatic filling leaves it
     * alone. It holds whatever the query or the caller supplied.
     */
    private Date createTime;

    private Integer updater;

    private Date updateTime;

    private Integer sort;

    /**
     * These may be null like every boxed field here, and the mapping treats each one as an
     * ordinary column.
     */
    private Integer moduleType;
    private Integer isTrade;
    private Integer categoryId;

    /**
     * exist = false keeps MyBatis-Plus from putting children into any generated insert, update or
     * select, so a loaded node has null children until code sets a list. Jackson still writes the
     * list out. Each element is a full TrainingMaterialType, so nesting can go to any depth. The
     * structure must stay free of cycles, because equals, hashCode and toString descend into every
     * child.
     */
    @TableField(exist = false)
    private List<TrainingMaterialType> children;

    /**
     * Mapped as an ordinary column and compared as plain text in equals. Nothing in this class
     * keeps it consistent with id or children.
     */
    private String idPath;

    private Integer optionExtend;

    private Integer optionCover;

    @JsonIgnore
    private Integer extend;

    private Integer extendPass;

    /**
     * These four counters are stored values set through setters. Nothing in this class sums a
     * node's children into them, so they hold whatever the query or the caller put there.
     */
    private Integer materialCount;
    private Integer materialCountCoverChild;
    private Integer trainCount;
    private Integer trainCountCoverChild;

    private Integer defaultShowSortField;



    public Integer getId() {
        return id;
    }

    
    public String getMaterialTypeName() {
        return materialTypeName;
    }

    
    public Integer getMaterialTypeLevel() {
        return materialTypeLevel;
    }

    
    public Integer getSourceId() {
        return sourceId;
    }

    
    public Integer getOriginId() {
        return originId;
    }

    
    public Integer getEnterpriseId() {
        return enterpriseId;
    }

    /**
     * Deprecated together with its setter. equals and hashCode still call it, so the value still
     * decides equality.
     */
    @Deprecated
    
    public Integer getIsOther() {
        return isOther;
    }

    
    public Integer getCreater() {
        return creater;
    }

    
    public Date getCreateTime() {
        return createTime;
    }

    
    public Integer getUpdater() {
        return updater;
    }

    
    public Date getUpdateTime() {
        return updateTime;
    }

    
    public Integer getSort() {
        return sort;
    }

    
    public Integer getModuleType() {
        return moduleType;
    }

    
    public Integer getIsTrade() {
        return isTrade;
    }

    
    public Integer getCategoryId() {
        return categoryId;
    }

    
    /**
     * Returns the stored list itself, not a copy, so adding or removing elements through it
     * changes this node's equals and hashCode. A null list does not equal an empty one, because
     * equals only matches null with null.
     */
    public List<TrainingMaterialType> getChildren() {
        return children;
    }

    
    public String getIdPath() {
        return idPath;
    }

    
    public Integer getOptionExtend() {
        return optionExtend;
    }

    
    public Integer getOptionCover() {
        return optionCover;
    }

    
    public Integer getExtend() {
        return extend;
    }

    
    public Integer getExtendPass() {
        return extendPass;
    }

    
    public Integer getMaterialCount() {
        return materialCount;
    }

    
    public Integer getMaterialCountCoverChild() {
        return materialCountCoverChild;
    }

    
    public Integer getTrainCount() {
        return trainCount;
    }

    
    public Integer getTrainCountCoverChild() {
        return trainCountCoverChild;
    }

    
    public Integer getDefaultShowSortField() {
        return defaultShowSortField;
    }

    
    public void setId(final Integer id) {
        this.id = id;
    }

    
    public void setMaterialTypeName(final String materialTypeName) {
        this.materialTypeName = materialTypeName;
    }

    
    public void setMaterialTypeLevel(final Integer materialTypeLevel) {
        this.materialTypeLevel = materialTypeLevel;
    }

    
    public void setSourceId(final Integer sourceId) {
        this.sourceId = sourceId;
    }

    
    public void setOriginId(final Integer originId) {
        this.originId = originId;
    }

    
    public void setEnterpriseId(final Integer enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    @Deprecated
    
    public void setIsOther(final Integer isOther) {
        this.isOther = isOther;
    }

    
    public void setCreater(final Integer creater) {
        this.creater = creater;
    }

    
    public void setCreateTime(final Date createTime) {
        this.createTime = createTime;
    }

    
    public void setUpdater(final Integer updater) {
        this.updater = updater;
    }

    
    public void setUpdateTime(final Date updateTime) {
        this.updateTime = updateTime;
    }

    
    public void setSort(final Integer sort) {
        this.sort = sort;
    }

    
    public void setModuleType(final Integer moduleType) {
        this.moduleType = moduleType;
    }

    
    public void setIsTrade(final Integer isTrade) {
        this.isTrade = isTrade;
    }

    
    public void setCategoryId(final Integer categoryId) {
        this.categoryId = categoryId;
    }

    
    /**
     * Keeps the given list by reference, so later changes the caller makes to that list show up in
     * this node. Passing null removes the subtree from equality and printing.
     */
    public void setChildren(final List<TrainingMaterialType> children) {
        this.children = children;
    }

    
    public void setIdPath(final String idPath) {
        this.idPath = idPath;
    }

    
    public void setOptionExtend(final Integer optionExtend) {
        this.optionExtend = optionExtend;
    }

    
    public void setOptionCover(final Integer optionCover) {
        this.optionCover = optionCover;
    }

    @JsonIgnore
    
    public void setExtend(final Integer extend) {
        this.extend = extend;
    }

    
    public void setExtendPass(final Integer extendPass) {
        this.extendPass = extendPass;
    }

    
    public void setMaterialCount(final Integer materialCount) {
        this.materialCount = materialCount;
    }

    
    public void setMaterialCountCoverChild(final Integer materialCountCoverChild) {
        this.materialCountCoverChild = materialCountCoverChild;
    }

    
    public void setTrainCount(final Integer trainCount) {
        this.trainCount = trainCount;
    }

    
    public void setTrainCountCoverChild(final Integer trainCountCoverChild) {
        this.trainCountCoverChild = trainCountCoverChild;
    }

    
    public void setDefaultShowSortField(final Integer defaultShowSortField) {
        this.defaultShowSortField = defaultShowSortField;
    }

    
    /**
     * Same pattern as before: identity, then type, then canEqual so a subclass can opt out
     * symmetrically, then a null-safe comparison of all 26 fields. children goes through
     * List.equals, which requires the same size and each child equal in order by this same method.
     * So two trees are equal only when every node matches in the same position, and the cost grows
     * with the size of both subtrees.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof TrainingMaterialType)) return false;
        final TrainingMaterialType other = (TrainingMaterialType) o;
        if (!other.canEqual(this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$materialTypeLevel = this.getMaterialTypeLevel();
        final Object other$materialTypeLevel = other.getMaterialTypeLevel();
        if (this$materialTypeLevel == null ? other$materialTypeLevel != null : !this$materialTypeLevel.equals(other$materialTypeLevel))
            return false;
        final Object this$sourceId = this.getSourceId();
        final Object other$sourceId = other.getSourceId();
        if (this$sourceId == null ? other$sourceId != null : !this$sourceId.equals(other$sourceId)) return false;
        final Object this$originId = this.getOriginId();
        final Object other$originId = other.getOriginId();
        if (this$originId == null ? other$originId != null : !this$originId.equals(other$originId)) return false;
        final Object this$enterpriseId = this.getEnterpriseId();
        final Object other$enterpriseId = other.getEnterpriseId();
        if (this$enterpriseId == null ? other$enterpriseId != null : !this$enterpriseId.equals(other$enterpriseId))
            return false;
        final Object this$isOther = this.getIsOther();
        final Object other$isOther = other.getIsOther();
        if (this$isOther == null ? other$isOther != null : !this$isOther.equals(other$isOther)) return false;
        final Object this$creater = this.getCreater();
        final Object other$creater = other.getCreater();
        if (this$creater == null ? other$creater != null : !this$creater.equals(other$creater)) return false;
        final Object this$updater = this.getUpdater();
        final Object other$updater = other.getUpdater();
        if (this$updater == null ? other$updater != null : !this$updater.equals(other$updater)) return false;
        final Object this$sort = this.getSort();
        final Object other$sort = other.getSort();
        if (this$sort == null ? other$sort != null : !this$sort.equals(other$sort)) return false;
        final Object this$moduleType = this.getModuleType();
        final Object other$moduleType = other.getModuleType();
        if (this$moduleType == null ? other$moduleType != null : !this$moduleType.equals(other$moduleType))
            return false;
        final Object this$isTrade = this.getIsTrade();
        final Object other$isTrade = other.getIsTrade();
        if (this$isTrade == null ? other$isTrade != null : !this$isTrade.equals(other$isTrade)) return false;
        final Object this$categoryId = this.getCategoryId();
        final Object other$categoryId = other.getCategoryId();
        if (this$categoryId == null ? other$categoryId != null : !this$categoryId.equals(other$categoryId))
            return false;
        final Object this$optionExtend = this.getOptionExtend();
        final Object other$optionExtend = other.getOptionExtend();
        if (this$optionExtend == null ? other$optionExtend != null : !this$optionExtend.equals(other$optionExtend))
            return false;
        final Object this$optionCover = this.getOptionCover();
        final Object other$optionCover = other.getOptionCover();
        if (this$optionCover == null ? other$optionCover != null : !this$optionCover.equals(other$optionCover))
            return false;
        final Object this$extend = this.getExtend();
        final Object other$extend = other.getExtend();
        if (this$extend == null ? other$extend != null : !this$extend.equals(other$extend)) return false;
        final Object this$extendPass = this.getExtendPass();
        final Object other$extendPass = other.getExtendPass();
        if (this$extendPass == null ? other$extendPass != null : !this$extendPass.equals(other$extendPass))
            return false;
        final Object this$materialCount = this.getMaterialCount();
        final Object other$materialCount = other.getMaterialCount();
        if (this$materialCount == null ? other$materialCount != null : !this$materialCount.equals(other$materialCount))
            return false;
        final Object this$materialCountCoverChild = this.getMaterialCountCoverChild();
        final Object other$materialCountCoverChild = other.getMaterialCountCoverChild();
        if (this$materialCountCoverChild == null ? other$materialCountCoverChild != null : !this$materialCountCoverChild.equals(other$materialCountCoverChild))
            return false;
        final Object this$trainCount = this.getTrainCount();
        final Object other$trainCount = other.getTrainCount();
        if (this$trainCount == null ? other$trainCount != null : !this$trainCount.equals(other$trainCount))
            return false;
        final Object this$trainCountCoverChild = this.getTrainCountCoverChild();
        final Object other$trainCountCoverChild = other.getTrainCountCoverChild();
        if (this$trainCountCoverChild == null ? other$trainCountCoverChild != null : !this$trainCountCoverChild.equals(other$trainCountCoverChild))
            return false;
        final Object this$defaultShowSortField = this.getDefaultShowSortField();
        final Object other$defaultShowSortField = other.getDefaultShowSortField();
        if (this$defaultShowSortField == null ? other$defaultShowSortField != null : !this$defaultShowSortField.equals(other$defaultShowSortField))
            return false;
        final Object this$materialTypeName = this.getMaterialTypeName();
        final Object other$materialTypeName = other.getMaterialTypeName();
        if (this$materialTypeName == null ? other$materialTypeName != null : !this$materialTypeName.equals(other$materialTypeName))
            return false;
        final Object this$createTime = this.getCreateTime();
        final Object other$createTime = other.getCreateTime();
        if (this$createTime == null ? other$createTime != null : !this$createTime.equals(other$createTime))
            return false;
        final Object this$updateTime = this.getUpdateTime();
        final Object other$updateTime = other.getUpdateTime();
        if (this$updateTime == null ? other$updateTime != null : !this$updateTime.equals(other$updateTime))
            return false;
        final Object this$children = this.getChildren();
        final Object other$children = other.getChildren();
        if (this$children == null ? other$children != null : !this$children.equals(other$children)) return false;
        final Object this$idPath = this.getIdPath();
        final Object other$idPath = other.getIdPath();
        if (this$idPath == null ? other$idPath != null : !this$idPath.equals(other$idPath)) return false;
        return true;
    }

    
    /**
     * Accepts any TrainingMaterialType, subclasses included. A subclass that adds fields to
     * equality must override this to accept only its own type.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingMaterialType;
    }

    /**
     * Mixes the fields with result * 59 + hash, using 43 for null, in the same order as equals.
     * Example: id 7 with every other field null gives 1*59+7 = 66 after id, then 66*59+43 = 3937
     * after materialTypeLevel, and so on, with int overflow wrapping. The children term is
     * List.hashCode, which calls this method on every child, so hashing a node walks its subtree.
     * Changing anything below a node after it is put in a HashSet or used as a HashMap key means
     * it can no longer be found there.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $materialTypeLevel = this.getMaterialTypeLevel();
        result = result * PRIME + ($materialTypeLevel == null ? 43 : $materialTypeLevel.hashCode());
        final Object $sourceId = this.getSourceId();
        result = result * PRIME + ($sourceId == null ? 43 : $sourceId.hashCode());
        final Object $originId = this.getOriginId();
        result = result * PRIME + ($originId == null ? 43 : $originId.hashCode());
        final Object $enterpriseId = this.getEnterpriseId();
        result = result * PRIME + ($enterpriseId == null ? 43 : $enterpriseId.hashCode());
        final Object $isOther = this.getIsOther();
        result = result * PRIME + ($isOther == null ? 43 : $isOther.hashCode());
        final Object $creater = this.getCreater();
        result = result * PRIME + ($creater == null ? 43 : $creater.hashCode());
        final Object $updater = this.getUpdater();
        result = result * PRIME + ($updater == null ? 43 : $updater.hashCode());
        final Object $sort = this.getSort();
        result = result * PRIME + ($sort == null ? 43 : $sort.hashCode());
        final Object $moduleType = this.getModuleType();
        result = result * PRIME + ($moduleType == null ? 43 : $moduleType.hashCode());
        final Object $isTrade = this.getIsTrade();
        result = result * PRIME + ($isTrade == null ? 43 : $isTrade.hashCode());
        final Object $categoryId = this.getCategoryId();
        result = result * PRIME + ($categoryId == null ? 43 : $categoryId.hashCode());
        final Object $optionExtend = this.getOptionExtend();
        result = result * PRIME + ($optionExtend == null ? 43 : $optionExtend.hashCode());
        final Object $optionCover = this.getOptionCover();
        result = result * PRIME + ($optionCover == null ? 43 : $optionCover.hashCode());
        final Object $extend = this.getExtend();
        result = result * PRIME + ($extend == null ? 43 : $extend.hashCode());
        final Object $extendPass = this.getExtendPass();
        result = result * PRIME + ($extendPass == null ? 43 : $extendPass.hashCode());
        final Object $materialCount = this.getMaterialCount();
        result = result * PRIME + ($materialCount == null ? 43 : $materialCount.hashCode());
        final Object $materialCountCoverChild = this.getMaterialCountCoverChild();
        result = result * PRIME + ($materialCountCoverChild == null ? 43 : $materialCountCoverChild.hashCode());
        final Object $trainCount = this.getTrainCount();
        result = result * PRIME + ($trainCount == null ? 43 : $trainCount.hashCode());
        final Object $trainCountCoverChild = this.getTrainCountCoverChild();
        result = result * PRIME + ($trainCountCoverChild == null ? 43 : $trainCountCoverChild.hashCode());
        final Object $defaultShowSortField = this.getDefaultShowSortField();
        result = result * PRIME + ($defaultShowSortField == null ? 43 : $defaultShowSortField.hashCode());
        final Object $materialTypeName = this.getMaterialTypeName();
        result = result * PRIME + ($materialTypeName == null ? 43 : $materialTypeName.hashCode());
        final Object $createTime = this.getCreateTime();
        result = result * PRIME + ($createTime == null ? 43 : $createTime.hashCode());
        final Object $updateTime = this.getUpdateTime();
        result = result * PRIME + ($updateTime == null ? 43 : $updateTime.hashCode());
        final Object $children = this.getChildren();
        result = result * PRIME + ($children == null ? 43 : $children.hashCode());
        final Object $idPath = this.getIdPath();
        result = result * PRIME + ($idPath == null ? 43 : $idPath.hashCode());
        return result;
    }

    
    /**
     * Concatenates every field, including children, whose list toString prints each child with
     * this same method. A deep tree therefore yields one long string, and the text includes extend
     * even though JSON omits it.
     */
    @Override
    public String toString() {
        return "TrainingMaterialType(id=" + this.getId() + ", materialTypeName=" + this.getMaterialTypeName() + ", materialTypeLevel=" + this.getMaterialTypeLevel() + ", sourceId=" + this.getSourceId() + ", originId=" + this.getOriginId() + ", enterpriseId=" + this.getEnterpriseId() + ", isOther=" + this.getIsOther() + ", creater=" + this.getCreater() + ", createTime=" + this.getCreateTime() + ", updater=" + this.getUpdater() + ", updateTime=" + this.getUpdateTime() + ", sort=" + this.getSort() + ", moduleType=" + this.getModuleType() + ", isTrade=" + this.getIsTrade() + ", categoryId=" + this.getCategoryId() + ", children=" + this.getChildren() + ", idPath=" + this.getIdPath() + ", optionExtend=" + this.getOptionExtend() + ", optionCover=" + this.getOptionCover() + ", extend=" + this.getExtend() + ", extendPass=" + this.getExtendPass() + ", materialCount=" + this.getMaterialCount() + ", materialCountCoverChild=" + this.getMaterialCountCoverChild() + ", trainCount=" + this.getTrainCount() + ", trainCountCoverChild=" + this.getTrainCountCoverChild() + ", defaultShowSortField=" + this.getDefaultShowSortField() + ")";
    }
}
