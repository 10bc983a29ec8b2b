/*
 * Holds one task type's figures: taskType, taskNum, a finished count and a finish rate. A fresh
 * object reads as nothing finished, because the count starts at 0 and the rate at zero with scale
 * 3. Nothing here recalculates the rate when taskFinishNum or taskNum change, so callers must keep
 * them consistent themselves. The no-argument constructor leaves taskType and taskNum null, the
 * two-argument one fills both, and each keeps the field defaults.
 */
package com.teldatro.training.vo.level;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

@Data
@NoArgsConstructor
public class LevelModuleTaskVo implements Serializable {

    /**
     * Fixed serialization version; changing it breaks reading of previously serialized instances.
     */
    private static final long serialVersionUID = -2339518621132928212L;

    private Integer taskType;

    private Integer taskNum;

    /**
     * Starts at 0 rather than null, so code that adds to it can unbox safely until someone calls
     * setTaskFinishNum(null).
     */
    private Integer taskFinishNum = 0;

    /**
     * BigDecimal.ZERO has scale 0; setScale(3) turns it into 0.000, and UNNECESSARY cannot throw
     * here because no digits are dropped. The scale matters because BigDecimal.equals treats 0.000
     * and BigDecimal.ZERO as different, so a task whose rate was later set to BigDecimal.ZERO will
     * not equal a fresh task.
     */
    private BigDecimal taskFinishRate = BigDecimal.ZERO.setScale(3, RoundingMode.UNNECESSARY);

    /**
     * Field initializers run before this body, so taskFinishNum is still 0 and taskFinishRate
     * still 0.000. Example: new LevelModuleTaskVo(1, 4) gives type 1, 4 tasks, 0 finished and a
     * rate of 0.000.
     */
    public LevelModuleTaskVo(Integer taskType, Integer taskNum) {
        this.taskType = taskType;
        this.taskNum = taskNum;
    }

    public Integer getTaskType() {
        return taskType;
    }

    public Integer getTaskNum() {
        return taskNum;
    }

    public Integer getTaskFinishNum() {
        return taskFinishNum;
    }

    public BigDecimal getTaskFinishRate() {
        return taskFinishRate;
    }

    public void setTaskType(final Integer taskType) {
        this.taskType = taskType;
    }

    public void setTaskNum(final Integer taskNum) {
        this.taskNum = taskNum;
    }

    /**
     * No check ties this to taskNum, so a finished count above taskNum, a negative count or null
     * is stored as is.
     */
    public void setTaskFinishNum(final Integer taskFinishNum) {
        this.taskFinishNum = taskFinishNum;
    }

    public void setTaskFinishRate(final BigDecimal taskFinishRate) {
        this.taskFinishRate = taskFinishRate;
    }

    /**
     * All four fields must match null-safely; the rate comparison is scale-sensitive, as described
     * on the field.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof LevelModuleTaskVo)) return false;
        final LevelModuleTaskVo other = (LevelModuleTaskVo) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$taskType = this.getTaskType();
        final Object other$taskType = other.getTaskType();
        if (this$taskType == null ? other$taskType != null : !this$taskType.equals(other$taskType))
            return false;
        final Object this$taskNum = this.getTaskNum();
        final Object other$taskNum = other.getTaskNum();
        if (this$taskNum == null ? other$taskNum != null : !this$taskNum.equals(other$taskNum)) return false;
        final Object this$taskFinishNum = this.getTaskFinishNum();
        final Object other$taskFinishNum = other.getTaskFinishNum();
        if (this$taskFinishNum == null ? other$taskFinishNum != null : !this$taskFinishNum.equals(other$taskFinishNum))
            return false;
        final Object this$taskFinishRate = this.getTaskFinishRate();
        final Object other$taskFinishRate = other.getTaskFinishRate();
        if (this$taskFinishRate == null ? other$taskFinishRate != null : !this$taskFinishRate.equals(other$taskFinishRate))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof LevelModuleTaskVo;
    }

    /**
     * Example for an object made with the no-argument constructor: taskType null gives 1*59+43 =
     * 102, taskNum null gives 102*59+43 = 6061, taskFinishNum 0 gives 6061*59 = 357599, and then
     * the rate's hash is added after one more multiplication by 59.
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

    @Override
    public String toString() {
        return "LevelModuleTaskVo(taskType=" + this.getTaskType() + ", taskNum=" + this.getTaskNum() + ", taskFinishNum=" + this.getTaskFinishNum() + ", taskFinishRate=" + this.getTaskFinishRate() + ")";
    }
}
