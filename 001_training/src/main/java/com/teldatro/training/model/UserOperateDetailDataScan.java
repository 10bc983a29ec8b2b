/*
 * Maps one row of the is_training_user_operate_detail_data_scan table through MyBatis-Plus as a
 * mutable bean. A row holds a name, an answer, a correctness flag and a creation time, along with
 * two Integer ids of other rows. No field has an update strategy annotation, so every column
 * follows the global default. Equality and hash code use all seven instance fields in one shared
 * order, and createTime is compared as a Date.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

/**
 * Generated SQL for this entity targets the table named here.
 */
@TableName("is_training_user_operate_detail_data_scan")
public class UserOperateDetailDataScan implements Serializable {
    /**
     * Checked during deserialization; changing it makes older serialized instances unreadable.
     */
    private static final long serialVersionUID = 7507416222470334987L;
    /**
     * Assigned by database auto-increment on insert and null before then; equals and hashCode
     * include it.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;/** 创建时间 */
    /**
     * java.util.Date is mutable, and the getter returns the stored object itself. Changing the
     * returned Date therefore changes this entity and its hash code. Nothing here sets a value, so
     * it stays null unless a caller or the row mapping fills it.
     */
    private Date createTime;/** 用户解决方案项目id */
    private Integer userOperateId;/** 执行结果明细id */
    private Integer userOperateDetailDataId;/** 检查结果名称 */
    private String detailName;/** 答案 */
    private String answer;/** 描述是否正确 */
    /**
     * An Integer flag, so null and any integer are accepted; nothing here limits the values.
     */
    private Integer isRight;

    public Integer getId() {
        return this.id;
    }

    public Date getCreateTime() {
        return this.createTime;
    }

    public Integer getUserOperateId() {
        return this.userOperateId;
    }

    public Integer getUserOperateDetailDataId() {
        return this.userOperateDetailDataId;
    }

    public String getDetailName() {
        return this.detailName;
    }

    public String getAnswer() {
        return this.answer;
    }

    public Integer getIsRight() {
        return this.isRight;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setCreateTime(final Date createTime) {
        this.createTime = createTime;
    }

    public void setUserOperateId(final Integer userOperateId) {
        this.userOperateId = userOperateId;
    }

    public void setUserOperateDetailDataId(final Integer userOperateDetailDataId) {
        this.userOperateDetailDataId = userOperateDetailDataId;
    }

    public void setDetailName(final String detailName) {
        this.detailName = detailName;
    }

    public void setAnswer(final String answer) {
        this.answer = answer;
    }

    public void setIsRight(final Integer isRight) {
        this.isRight = isRight;
    }

    /**
     * Two scans are equal only when all seven fields are pairwise equal or both null, id included.
     * The comparison stops with false at the first difference.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof UserOperateDetailDataScan)) {
            return false;
        }
        final UserOperateDetailDataScan other = (UserOperateDetailDataScan)o;
        // Asking the other object's canEqual keeps the result the same whichever side equals is
        // called on.
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        // break leaves the block when both values are null or equal; any other case falls through
        // to return false.
        idMatches: {
            if (this$id == null) {
                if (other$id == null) {
                    break idMatches;
                }
            }
            else if (this$id.equals(other$id)) {
                break idMatches;
            }
            return false;
        }
        final Object this$userOperateId = this.getUserOperateId();
        final Object other$userOperateId = other.getUserOperateId();
        userOperateIdMatches: {
            if (this$userOperateId == null) {
                if (other$userOperateId == null) {
                    break userOperateIdMatches;
                }
            }
            else if (this$userOperateId.equals(other$userOperateId)) {
                break userOperateIdMatches;
            }
            return false;
        }
        final Object this$userOperateDetailDataId = this.getUserOperateDetailDataId();
        final Object other$userOperateDetailDataId = other.getUserOperateDetailDataId();
        userOperateDetailDataIdMatches: {
            if (this$userOperateDetailDataId == null) {
                if (other$userOperateDetailDataId == null) {
                    break userOperateDetailDataIdMatches;
                }
            }
            else if (this$userOperateDetailDataId.equals(other$userOperateDetailDataId)) {
                break userOperateDetailDataIdMatches;
            }
            return false;
        }
        final Object this$isRight = this.getIsRight();
        final Object other$isRight = other.getIsRight();
        isRightMatches: {
            if (this$isRight == null) {
                if (other$isRight == null) {
                    break isRightMatches;
                }
            }
            else if (this$isRight.equals(other$isRight)) {
                break isRightMatches;
            }
            return false;
        }
        final Object this$createTime = this.getCreateTime();
        final Object other$createTime = other.getCreateTime();
        // Date.equals compares millisecond times, so two separate Date objects for the same
        // instant match.
        createTimeMatches: {
            if (this$createTime == null) {
                if (other$createTime == null) {
                    break createTimeMatches;
                }
            }
            else if (this$createTime.equals(other$createTime)) {
                break createTimeMatches;
            }
            return false;
        }
        final Object this$detailName = this.getDetailName();
        final Object other$detailName = other.getDetailName();
        detailNameMatches: {
            if (this$detailName == null) {
                if (other$detailName == null) {
                    break detailNameMatches;
                }
            }
            else if (this$detailName.equals(other$detailName)) {
                break detailNameMatches;
            }
            return false;
        }
        final Object this$answer = this.getAnswer();
        final Object other$answer = other.getAnswer();
        // The answer comparison is last, and its outcome is the method's result.
        if (this$answer == null) {
            if (other$answer == null) {
                return true;
            }
        }
        else if (this$answer.equals(other$answer)) {
            return true;
        }
        return false;
    }

    /**
     * Accepts any UserOperateDetailDataScan, including subclasses, and rejects null.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof UserOperateDetailDataScan;
    }

    /**
     * The fields are folded in the equals order: multiply by 59, then add the field's hash or 43
     * for null, with int overflow wrapping. For example, id 1 gives 1*59+1 = 60, and a null
     * userOperateId then gives 60*59+43 = 3583.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * 59 + (($id == null) ? 43 : $id.hashCode());
        final Object $userOperateId = this.getUserOperateId();
        result = result * 59 + (($userOperateId == null) ? 43 : $userOperateId.hashCode());
        final Object $userOperateDetailDataId = this.getUserOperateDetailDataId();
        result = result * 59 + (($userOperateDetailDataId == null) ? 43 : $userOperateDetailDataId.hashCode());
        final Object $isRight = this.getIsRight();
        result = result * 59 + (($isRight == null) ? 43 : $isRight.hashCode());
        final Object $createTime = this.getCreateTime();
        result = result * 59 + (($createTime == null) ? 43 : $createTime.hashCode());
        final Object $detailName = this.getDetailName();
        result = result * 59 + (($detailName == null) ? 43 : $detailName.hashCode());
        final Object $answer = this.getAnswer();
        result = result * 59 + (($answer == null) ? 43 : $answer.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // createTime is printed through Date.toString, which renders the instant in the JVM's
        // default time zone.
        return "UserOperateDetailDataScan(id=" + this.getId() + ", createTime=" + this.getCreateTime() + ", userOperateId=" + this.getUserOperateId() + ", userOperateDetailDataId=" + this.getUserOperateDetailDataId() + ", detailName=" + this.getDetailName() + ", answer=" + this.getAnswer() + ", isRight=" + this.getIsRight() + ")";
    }

    /**
     * The only constructor; every field starts null.
     */
    public UserOperateDetailDataScan() {
    }
}
