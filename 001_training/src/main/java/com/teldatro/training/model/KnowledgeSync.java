/*
 * Holds one row of the is_training_knowledge_sync table, tracking an assistant's sync progress as
 * a count done against a total, along with an error text, a status and an auto-update flag.
 * MyBatis-Plus fills and persists it through the getters and setters, and the database generates
 * the id on insert. equals, hashCode and toString each cover all ten fields, including
 * isOpenAutoUpdate even though it is declared below its getter. equals defers to canEqual so that
 * a subclass can keep equality symmetric.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

/**
 * 
* @Description: 知识库同步情况表
 */
@TableName("is_training_knowledge_sync")
public class KnowledgeSync implements Serializable {
    /**
     * Pins the serialized form, so Java deserialization of streams written earlier keeps working
     * until this number is changed.
     */
    private static final long serialVersionUID = -1805624177618896482L;
    /**
     * Left null on a new object; the database's auto-increment assigns it on insert.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;
    private Date createTime;
    private Integer enterpriseId;
    private Integer assistantId;
    /**
     * The assistant's id and name are both stored, and equals compares both, so the same
     * assistantId with a different name counts as a different value.
     */
    private String assistantName;
    /**
     * 当前已同步数量
     */
    private Integer currentNumber;
    /**
     * 总共需要同步数量
     */
    private Integer totalNumber;
    /**
     * 异常报错信息
     */
    private String errorInfo;
    /**
     * 同步状态
     */
    private Integer syncStatus;

    public Integer getId() {
        return id;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Integer getEnterpriseId() {
        return enterpriseId;
    }

    public Integer getAssistantId() {
        return assistantId;
    }

    public String getAssistantName() {
        return assistantName;
    }

    /**
     * Any progress percentage is left to the caller: currentNumber 30 with totalNumber 120 gives
     * 25%, and because neither getter checks its value, a null or zero totalNumber has to be
     * handled there.
     */
    public Integer getCurrentNumber() {
        return currentNumber;
    }

    public Integer getTotalNumber() {
        return totalNumber;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public Integer getSyncStatus() {
        return syncStatus;
    }

    public Integer getIsOpenAutoUpdate() {
        return isOpenAutoUpdate;
    }

    /**
     * Declaring the field after the getters changes nothing in Java or in MyBatis-Plus mapping: it
     * is still a column and still part of equals, hashCode and toString.
     */
    private Integer isOpenAutoUpdate;

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setCreateTime(final Date createTime) {
        this.createTime = createTime;
    }

    public void setEnterpriseId(final Integer enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setAssistantId(final Integer assistantId) {
        this.assistantId = assistantId;
    }

    public void setAssistantName(final String assistantName) {
        this.assistantName = assistantName;
    }

    /**
     * Accepts any value, null included; nothing here keeps it between zero and totalNumber.
     */
    public void setCurrentNumber(final Integer currentNumber) {
        this.currentNumber = currentNumber;
    }

    public void setTotalNumber(final Integer totalNumber) {
        this.totalNumber = totalNumber;
    }

    /**
     * Replaces the previous message rather than appending to it, so this object holds only the
     * latest error.
     */
    public void setErrorInfo(final String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setSyncStatus(final Integer syncStatus) {
        this.syncStatus = syncStatus;
    }

    public void setIsOpenAutoUpdate(final Integer isOpenAutoUpdate) {
        this.isOpenAutoUpdate = isOpenAutoUpdate;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof KnowledgeSync)) {
            return false;
        }
        final KnowledgeSync other = (KnowledgeSync) o;
        // Lets a subclass that overrides canEqual decline equality with a base instance, so both
        // directions of equals give the same answer.
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$id = getId();
        final Object other$id = other.getId();
        // Two nulls match, null against a value does not, and otherwise Integer.equals compares by
        // value.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) {
            return false;
        }
        final Object this$enterpriseId = getEnterpriseId();
        final Object other$enterpriseId = other.getEnterpriseId();
        if (this$enterpriseId == null ? other$enterpriseId != null : !this$enterpriseId.equals(other$enterpriseId)) {
            return false;
        }
        final Object this$assistantId = getAssistantId();
        final Object other$assistantId = other.getAssistantId();
        if (this$assistantId == null ? other$assistantId != null : !this$assistantId.equals(other$assistantId)) {
            return false;
        }
        // Because currentNumber takes part in equality, two snapshots of the same sync taken at
        // different progress counts are unequal.
        final Object this$currentNumber = getCurrentNumber();
        final Object other$currentNumber = other.getCurrentNumber();
        if (this$currentNumber == null ? other$currentNumber != null : !this$currentNumber.equals(other$currentNumber)) {
            return false;
        }
        final Object this$totalNumber = getTotalNumber();
        final Object other$totalNumber = other.getTotalNumber();
        if (this$totalNumber == null ? other$totalNumber != null : !this$totalNumber.equals(other$totalNumber)) {
            return false;
        }
        final Object this$syncStatus = getSyncStatus();
        final Object other$syncStatus = other.getSyncStatus();
        if (this$syncStatus == null ? other$syncStatus != null : !this$syncStatus.equals(other$syncStatus)) {
            return false;
        }
        final Object this$isOpenAutoUpdate = getIsOpenAutoUpdate();
        final Object other$isOpenAutoUpdate = other.getIsOpenAutoUpdate();
        if (this$isOpenAutoUpdate == null ? other$isOpenAutoUpdate != null : !this$isOpenAutoUpdate.equals(other$isOpenAutoUpdate)) {
            return false;
        }
        // Date.equals compares the millisecond instant, so times that differ only in milliseconds
        // are unequal.
        final Object this$createTime = getCreateTime();
        final Object other$createTime = other.getCreateTime();
        if (this$createTime == null ? other$createTime != null : !this$createTime.equals(other$createTime)) {
            return false;
        }
        final Object this$assistantName = getAssistantName();
        final Object other$assistantName = other.getAssistantName();
        if (this$assistantName == null ? other$assistantName != null : !this$assistantName.equals(other$assistantName)) {
            return false;
        }
        final Object this$errorInfo = getErrorInfo();
        final Object other$errorInfo = other.getErrorInfo();
        if (this$errorInfo == null ? other$errorInfo != null : !this$errorInfo.equals(other$errorInfo)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof KnowledgeSync;
    }

    @Override
    public int hashCode() {
        // 59 multiplies the running value and 43 stands for null. With id 3 and enterpriseId 10,
        // it goes 1*59+3=62, then 62*59+10=3668. Overflow on later fields wraps silently, and the
        // field order matches equals.
        final int PRIME = 59;
        int result = 1;
        final Object $id = getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $enterpriseId = getEnterpriseId();
        result = result * PRIME + ($enterpriseId == null ? 43 : $enterpriseId.hashCode());
        final Object $assistantId = getAssistantId();
        result = result * PRIME + ($assistantId == null ? 43 : $assistantId.hashCode());
        final Object $currentNumber = getCurrentNumber();
        result = result * PRIME + ($currentNumber == null ? 43 : $currentNumber.hashCode());
        final Object $totalNumber = getTotalNumber();
        result = result * PRIME + ($totalNumber == null ? 43 : $totalNumber.hashCode());
        final Object $syncStatus = getSyncStatus();
        result = result * PRIME + ($syncStatus == null ? 43 : $syncStatus.hashCode());
        final Object $isOpenAutoUpdate = getIsOpenAutoUpdate();
        result = result * PRIME + ($isOpenAutoUpdate == null ? 43 : $isOpenAutoUpdate.hashCode());
        final Object $createTime = getCreateTime();
        result = result * PRIME + ($createTime == null ? 43 : $createTime.hashCode());
        final Object $assistantName = getAssistantName();
        result = result * PRIME + ($assistantName == null ? 43 : $assistantName.hashCode());
        final Object $errorInfo = getErrorInfo();
        result = result * PRIME + ($errorInfo == null ? 43 : $errorInfo.hashCode());
        // Every field feeds the hash, so updating progress or status on a record kept in a HashSet
        // leaves it under its old hash.
        return result;
    }

    @Override
    public String toString() {
        // Prints errorInfo in full along with every other field, so a long error message makes a
        // long log line.
        return "KnowledgeSync(id=" + getId() + ", createTime=" + getCreateTime() + ", enterpriseId=" + getEnterpriseId() + ", assistantId=" + getAssistantId() + ", assistantName=" + getAssistantName() + ", currentNumber=" + getCurrentNumber() + ", totalNumber=" + getTotalNumber() + ", errorInfo=" + getErrorInfo() + ", syncStatus=" + getSyncStatus() + ", isOpenAutoUpdate=" + getIsOpenAutoUpdate() + ")";
    }
}
