/*
 * Maps one row of the is_training_learn_examine table through MyBatis-Plus annotations onto a
 * mutable bean whose fields are all boxed or reference types, so any column can be null. Values go
 * in and out only through the paired getters and setters. equals, hashCode and toString each cover
 * all ten instance fields, id included, so two instances match only when every column matches.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

@TableName(value ="is_training_learn_examine")
public class TrainingLearnExamine implements Serializable {
    /**
     * IdType.AUTO leaves the key to the database's auto-increment, so id stays null until an
     * insert writes the generated value back; because equals and hashCode read id, an entity's
     * hash changes at that moment.
     */
    @TableId(type=IdType.AUTO)
    private Integer id;

    private Integer passStatus;

    private Integer userId;

    private Date createTime;

    private Integer shiftId;

    private Integer enterpriseId;

    private Integer learnUserId;

    private String remark;

    private Integer executorId;

    private Integer isAuto;

    /**
     * Fixed so instances serialized earlier still deserialize after fields are added; changing
     * this value makes those stored forms unreadable.
     */
    private static final long serialVersionUID = -8997450878256818017L;

    public Integer getId() {
        return id;
    }

    public Integer getPassStatus() {
        return passStatus;
    }

    public Integer getUserId() {
        return userId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Integer getShiftId() {
        return shiftId;
    }

    public Integer getEnterpriseId() {
        return enterpriseId;
    }

    public Integer getLearnUserId() {
        return learnUserId;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getExecutorId() {
        return executorId;
    }

    public Integer getIsAuto() {
        return isAuto;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setPassStatus(Integer passStatus) {
        this.passStatus = passStatus;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setShiftId(Integer shiftId) {
        this.shiftId = shiftId;
    }

    public void setEnterpriseId(Integer enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setLearnUserId(Integer learnUserId) {
        this.learnUserId = learnUserId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setExecutorId(Integer executorId) {
        this.executorId = executorId;
    }

    public void setIsAuto(Integer isAuto) {
        this.isAuto = isAuto;
    }

    @Override
    public boolean equals(Object that) {
        // The identity shortcut skips all ten field comparisons when an instance is compared with
        // itself.
        if (this == that) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false here without a separate null
        // check.
        if (!(that instanceof TrainingLearnExamine)) {
            return false;
        }
        TrainingLearnExamine other = (TrainingLearnExamine) that;
        // The other side's canEqual is asked as well, so a subclass that narrows canEqual is
        // refused in both directions and equals stays symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        // Each term treats two nulls as equal and null against a value as different; createTime
        // matches by Date.equals, meaning the same millisecond.
        return (this.getId() == null ? other.getId() == null : this.getId().equals(other.getId()))
            && (this.getPassStatus() == null ? other.getPassStatus() == null : this.getPassStatus().equals(other.getPassStatus()))
            && (this.getUserId() == null ? other.getUserId() == null : this.getUserId().equals(other.getUserId()))
            && (this.getCreateTime() == null ? other.getCreateTime() == null : this.getCreateTime().equals(other.getCreateTime()))
            && (this.getShiftId() == null ? other.getShiftId() == null : this.getShiftId().equals(other.getShiftId()))
            && (this.getEnterpriseId() == null ? other.getEnterpriseId() == null : this.getEnterpriseId().equals(other.getEnterpriseId()))
            && (this.getLearnUserId() == null ? other.getLearnUserId() == null : this.getLearnUserId().equals(other.getLearnUserId()))
            && (this.getRemark() == null ? other.getRemark() == null : this.getRemark().equals(other.getRemark()))
            && (this.getExecutorId() == null ? other.getExecutorId() == null : this.getExecutorId().equals(other.getExecutorId()))
            && (this.getIsAuto() == null ? other.getIsAuto() == null : this.getIsAuto().equals(other.getIsAuto()));
    }

    /**
     * Subclasses that add fields to equals should override this so plain TrainingLearnExamine
     * instances stop matching them.
     */
    protected boolean canEqual(Object other) {
        return other instanceof TrainingLearnExamine;
    }

    @Override
    public int hashCode() {
        // Folds the same ten fields as equals, with 43 standing in for null; with every field null
        // the first step gives 59*1+43=102 and the second 59*102+43=6061, and int overflow simply
        // wraps.
        final int prime = 59;
        int result = 1;
        result = prime * result + ((getId() == null) ? 43 : getId().hashCode());
        result = prime * result + ((getPassStatus() == null) ? 43 : getPassStatus().hashCode());
        result = prime * result + ((getUserId() == null) ? 43 : getUserId().hashCode());
        result = prime * result + ((getCreateTime() == null) ? 43 : getCreateTime().hashCode());
        result = prime * result + ((getShiftId() == null) ? 43 : getShiftId().hashCode());
        result = prime * result + ((getEnterpriseId() == null) ? 43 : getEnterpriseId().hashCode());
        result = prime * result + ((getLearnUserId() == null) ? 43 : getLearnUserId().hashCode());
        result = prime * result + ((getRemark() == null) ? 43 : getRemark().hashCode());
        result = prime * result + ((getExecutorId() == null) ? 43 : getExecutorId().hashCode());
        result = prime * result + ((getIsAuto() == null) ? 43 : getIsAuto().hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Reads fields directly rather than through getters, and a null field prints as the word
        // null, e.g. TrainingLearnExamine(id=null, passStatus=null, ...).
        StringBuilder sb = new StringBuilder();
        sb.append("TrainingLearnExamine(");
        sb.append("id=").append(id);
        sb.append(", passStatus=").append(passStatus);
        sb.append(", userId=").append(userId);
        sb.append(", createTime=").append(createTime);
        sb.append(", shiftId=").append(shiftId);
        sb.append(", enterpriseId=").append(enterpriseId);
        sb.append(", learnUserId=").append(learnUserId);
        sb.append(", remark=").append(remark);
        sb.append(", executorId=").append(executorId);
        sb.append(", isAuto=").append(isAuto);
        sb.append(")");
        return sb.toString();
    }
}
