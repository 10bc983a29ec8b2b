/*
 * Holds completion figures for one task category: the category code, how many tasks it has, how
 * many people finished, and the finish rate. Fields are set and read only through the accessors,
 * with no validation and no computed values. The rate is never derived from the two counts in this
 * class, so a caller must keep them consistent. equals and hashCode cover all four fields, which
 * lets instances be compared and collected as values.
 */
package com.teldatro.training.vo.post;

import java.io.Serializable;
import java.math.BigDecimal;

public class PostModuleTaskVo implements Serializable {
    private static final long serialVersionUID = 8542182844256569617L;

    /**
     * 岗位学习任务分类
     */
    private Integer taskType;

    /**
     * 任务数目
     */
    private Integer taskNum;

    /**
     * 任务完成人数
     */
    private Integer taskFinishNum;

    /**
     * 任务完成率
     */
    private BigDecimal taskFinishRate;

    public Integer getTaskType() {
        return this.taskType;
    }

    public Integer getTaskNum() {
        return this.taskNum;
    }

    public Integer getTaskFinishNum() {
        return this.taskFinishNum;
    }

    public BigDecimal getTaskFinishRate() {
        return this.taskFinishRate;
    }

    public void setTaskType(final Integer taskType) {
        this.taskType = taskType;
    }

    public void setTaskNum(final Integer taskNum) {
        this.taskNum = taskNum;
    }

    public void setTaskFinishNum(final Integer taskFinishNum) {
        this.taskFinishNum = taskFinishNum;
    }

    /**
     * Stored as given, so the caller chooses the scale and rounding. Both affect equality: a rate
     * of 1 and a rate of 1.00 are different values here.
     */
    public void setTaskFinishRate(final BigDecimal taskFinishRate) {
        this.taskFinishRate = taskFinishRate;
    }

    /**
     * Compares the four fields null-safely after the type check and the canEqual check. Integers
     * are compared by numeric value.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof PostModuleTaskVo)) return false;
        final PostModuleTaskVo other = (PostModuleTaskVo) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$taskType = this.getTaskType();
        final Object other$taskType = other.getTaskType();
        if (this$taskType == null ? other$taskType != null : !this$taskType.equals(other$taskType))
            return false;
        final Object this$taskNum = this.getTaskNum();
        final Object other$taskNum = other.getTaskNum();
        if (this$taskNum == null ? other$taskNum != null : !this$taskNum.equals(other$taskNum))
            return false;
        final Object this$taskFinishNum = this.getTaskFinishNum();
        final Object other$taskFinishNum = other.getTaskFinishNum();
        if (this$taskFinishNum == null ? other$taskFinishNum != null : !this$taskFinishNum.equals(other$taskFinishNum))
            return false;
        final Object this$taskFinishRate = this.getTaskFinishRate();
        final Object other$taskFinishRate = other.getTaskFinishRate();
        // BigDecimal equality is scale-sensitive, so two tasks whose rates differ only in trailing
        // zeros are unequal.
        if (this$taskFinishRate == null ? other$taskFinishRate != null : !this$taskFinishRate.equals(other$taskFinishRate))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof PostModuleTaskVo;
    }

    /**
     * Example with all four fields null: 1*59+43 = 102, 102*59+43 = 6061, 6061*59+43 = 357642,
     * 357642*59+43 = 21100921.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $taskType = this.getTaskType();
        result = result * PRIME + ($taskType == null ? 43 : $taskType.hashCode());
        final Object $taskNum = this.getTaskNum();
        result = result * PRIME + ($taskNum == null ? 43 : $taskNum.hashCode());
        final Object $taskFinishNum = this.getTaskFinishNum();
        result = result * PRIME + ($taskFinishNum == null ? 43 : $taskFinishNum.hashCode());
        final Object $taskFinishRate = this.getTaskFinishRate();
        result = result * PRIME + ($taskFinishRate == null ? 43 : $taskFinishRate.hashCode());
        return result;
    }

    /**
     * Shows all four fields in declaration order, and nulls print as "null".
     */
    @Override
    public String toString() {
        return "PostModuleTaskVo(taskType=" + this.getTaskType() + ", taskNum=" + this.getTaskNum() + ", taskFinishNum=" + this.getTaskFinishNum() + ", taskFinishRate=" + this.getTaskFinishRate() + ")";
    }
}
