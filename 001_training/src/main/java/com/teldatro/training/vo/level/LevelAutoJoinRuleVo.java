/*
 * Adds a levelId and an isComplete value, both nullable Integers, to what it inherits from
 * AutoJoinRuleVo. Its equals, hashCode and toString read only these two fields and never call the
 * parent's versions, so two instances with the same levelId and isComplete compare equal and hash
 * alike regardless of any inherited state.
 */
package com.teldatro.training.vo.level;

import com.teldatro.training.vo.config.AutoJoinRuleVo;
import lombok.Data;

@Data
public class LevelAutoJoinRuleVo extends AutoJoinRuleVo {

    private Integer levelId;

    /**
     * Kept as an Integer rather than a boolean; this class places no limit on its values and
     * allows null.
     */
    private Integer isComplete;

    public Integer getLevelId() {
        return levelId;
    }

    public Integer getIsComplete() {
        return isComplete;
    }

    public void setLevelId(final Integer levelId) {
        this.levelId = levelId;
    }

    public void setIsComplete(final Integer isComplete) {
        this.isComplete = isComplete;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof LevelAutoJoinRuleVo)) return false;
        final LevelAutoJoinRuleVo other = (LevelAutoJoinRuleVo) o;
        // Asking other.canEqual lets a further subclass refuse the comparison, which keeps equals
        // symmetric.
        if (!other.canEqual((Object) this)) return false;
        final Object this$levelId = this.getLevelId();
        final Object other$levelId = other.getLevelId();
        if (this$levelId == null ? other$levelId != null : !this$levelId.equals(other$levelId))
            return false;
        final Object this$isComplete = this.getIsComplete();
        final Object other$isComplete = other.getIsComplete();
        if (this$isComplete == null ? other$isComplete != null : !this$isComplete.equals(other$isComplete))
            return false;
        return true;
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof LevelAutoJoinRuleVo;
    }

    /**
     * Example with levelId = 5 and isComplete null: 1*59+5 = 64, then 64*59+43 = 3819.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $levelId = this.getLevelId();
        result = result * PRIME + ($levelId == null ? 43 : $levelId.hashCode());
        final Object $isComplete = this.getIsComplete();
        result = result * PRIME + ($isComplete == null ? 43 : $isComplete.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Shows only the two fields declared here; no inherited values appear in the text.
        return "LevelAutoJoinRuleVo(levelId=" + this.getLevelId() + ", isComplete=" + this.getIsComplete() + ")";
    }
}
