/*
 * Adds a navigation id, a category id and a name to the fields inherited from TrainingNav. It
 * defines value-based equals, hashCode and toString over just those three added fields. equals,
 * canEqual and hashCode must stay in step, so a field added to one belongs in the others, and
 * equal objects keep equal hashes.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingNav;

import java.io.Serializable;

public class TrainingNavVo extends TrainingNav implements Serializable {

    /**
     * The fixed stream version keeps serialized forms readable across recompiles. If it were
     * removed, the JVM would derive a version from the class shape instead.
     */
    private static final long serialVersionUID = -187568839419853909L;

    private Integer navId;

    private Integer categoryId;

    private String NavName;

    public Integer getNavId() {
        return navId;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public String getNavName() {
        return NavName;
    }

    public void setNavId(Integer navId) {
        this.navId = navId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public void setNavName(String NavName) {
        this.NavName = NavName;
    }

    /**
     * super.equals is never called, so inherited TrainingNav state plays no part. Two instances
     * with the same three local fields are equal whatever their parent fields hold.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TrainingNavVo)) return false;
        TrainingNavVo other = (TrainingNavVo) o;
        // Asking the other object lets a subclass that overrides canEqual refuse the match, which
        // keeps a.equals(b) and b.equals(a) in agreement.
        if (!other.canEqual((Object) this)) return false;
        Object this$navId = this.getNavId();
        Object other$navId = other.getNavId();
        if (this$navId == null ? other$navId != null : !this$navId.equals(other$navId)) return false;
        Object this$categoryId = this.getCategoryId();
        Object other$categoryId = other.getCategoryId();
        if (this$categoryId == null ? other$categoryId != null : !this$categoryId.equals(other$categoryId))
            return false;
        Object this$NavName = this.getNavName();
        Object other$NavName = other.getNavName();
        if (this$NavName == null ? other$NavName != null : !this$NavName.equals(other$NavName)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof TrainingNavVo;
    }

    /**
     * Each field folds in as result*59 plus its hash, with 43 standing in for null. With all three
     * fields null, the result is ((1*59+43)*59+43)*59+43 = 357642.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $navId = this.getNavId();
        result = result * PRIME + ($navId == null ? 43 : $navId.hashCode());
        Object $categoryId = this.getCategoryId();
        result = result * PRIME + ($categoryId == null ? 43 : $categoryId.hashCode());
        Object $NavName = this.getNavName();
        result = result * PRIME + ($NavName == null ? 43 : $NavName.hashCode());
        return result;
    }

    public String toString() {
        return "TrainingNavVo(navId=" + this.getNavId() + ", categoryId=" + this.getCategoryId() + ", NavName=" + this.getNavName() + ")";
    }
}
