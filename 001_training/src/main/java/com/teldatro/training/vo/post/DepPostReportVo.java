/*
 * Carries one department's figures for a post-training report: headcounts, post and module totals,
 * assignment, study and completion counts, and a completion rate. Each field has a plain getter
 * and setter with no checks and no derived values, so any count stays null until a caller sets it.
 * equals, hashCode and toString all read through the getters and cover all ten fields. Two rows
 * with identical values therefore compare equal and hash alike, which lets them be used as set
 * members or map keys.
 */
package com.teldatro.training.vo.post;

import java.io.Serializable;
import java.math.BigDecimal;

public class DepPostReportVo implements Serializable {


    /**
     * A fixed serial ID lets instances already serialized with this ID be read back after the
     * class is recompiled. Changing it makes those stored or transmitted instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -1L;

    /**
     * 部门名称
     */
    private String departmentName;
    /**
     * 部门人数
     */
    private Integer userCount;
    /**
     * 部门岗位数
     */
    private Integer postCount;
    /**
     * 模块数量
     */
    private Integer moduleCount;
    /**
     * 分配的总人数
     */
    private Integer coverCount;
    /**
     * 覆盖人数
     */
    private Integer coverUserCount;
    /**
     * 学习中人数
     */
    private Integer studyCount;
    /**
     * 学习总人数
     */
    private Integer studyUserCount;
    /**
     * 完成人数
     */
    private Integer finishUserCount;
    /**
     * 完成率
     */
    private BigDecimal finishRate;

    public String getDepartmentName() {
        return this.departmentName;
    }

    public Integer getUserCount() {
        return this.userCount;
    }

    public Integer getPostCount() {
        return this.postCount;
    }

    public Integer getModuleCount() {
        return this.moduleCount;
    }

    public Integer getCoverCount() {
        return this.coverCount;
    }

    public Integer getCoverUserCount() {
        return this.coverUserCount;
    }

    public Integer getStudyCount() {
        return this.studyCount;
    }

    public Integer getStudyUserCount() {
        return this.studyUserCount;
    }

    public Integer getFinishUserCount() {
        return this.finishUserCount;
    }

    public BigDecimal getFinishRate() {
        return this.finishRate;
    }

    public void setDepartmentName(final String departmentName) {
        this.departmentName = departmentName;
    }

    public void setUserCount(final Integer userCount) {
        this.userCount = userCount;
    }

    public void setPostCount(final Integer postCount) {
        this.postCount = postCount;
    }

    public void setModuleCount(final Integer moduleCount) {
        this.moduleCount = moduleCount;
    }

    public void setCoverCount(final Integer coverCount) {
        this.coverCount = coverCount;
    }

    public void setCoverUserCount(final Integer coverUserCount) {
        this.coverUserCount = coverUserCount;
    }

    public void setStudyCount(final Integer studyCount) {
        this.studyCount = studyCount;
    }

    public void setStudyUserCount(final Integer studyUserCount) {
        this.studyUserCount = studyUserCount;
    }

    public void setFinishUserCount(final Integer finishUserCount) {
        this.finishUserCount = finishUserCount;
    }

    /**
     * The value is stored exactly as passed, with no rounding or rescaling. Its scale therefore
     * carries through to equals and hashCode, where 0.5 and 0.50 count as different rates.
     */
    public void setFinishRate(final BigDecimal finishRate) {
        this.finishRate = finishRate;
    }

    /**
     * Compares field by field and returns false at the first mismatch. The Integer counts are
     * checked first, then the name, then the rate. The order only decides how soon a mismatch
     * stops the method, not the result.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        // instanceof is false for null, so a null argument returns false here before any field is
        // read.
        if (!(o instanceof DepPostReportVo)) return false;
        final DepPostReportVo other = (DepPostReportVo) o;
        // Asks the other object whether it accepts this class. If a subclass overrides canEqual to
        // demand its own type, a.equals(b) and b.equals(a) still give the same answer.
        if (!other.canEqual((Object) this)) return false;
        final Object this$userCount = this.getUserCount();
        final Object other$userCount = other.getUserCount();
        // Boxed Integers are compared by value, not by identity, so two separate boxes of 1000
        // match. Two nulls match, but null against 0 does not.
        if (this$userCount == null ? other$userCount != null : !this$userCount.equals(other$userCount)) return false;
        final Object this$postCount = this.getPostCount();
        final Object other$postCount = other.getPostCount();
        if (this$postCount == null ? other$postCount != null : !this$postCount.equals(other$postCount)) return false;
        final Object this$moduleCount = this.getModuleCount();
        final Object other$moduleCount = other.getModuleCount();
        if (this$moduleCount == null ? other$moduleCount != null : !this$moduleCount.equals(other$moduleCount))
            return false;
        final Object this$coverCount = this.getCoverCount();
        final Object other$coverCount = other.getCoverCount();
        if (this$coverCount == null ? other$coverCount != null : !this$coverCount.equals(other$coverCount))
            return false;
        final Object this$coverUserCount = this.getCoverUserCount();
        final Object other$coverUserCount = other.getCoverUserCount();
        if (this$coverUserCount == null ? other$coverUserCount != null : !this$coverUserCount.equals(other$coverUserCount))
            return false;
        final Object this$studyCount = this.getStudyCount();
        final Object other$studyCount = other.getStudyCount();
        if (this$studyCount == null ? other$studyCount != null : !this$studyCount.equals(other$studyCount))
            return false;
        final Object this$studyUserCount = this.getStudyUserCount();
        final Object other$studyUserCount = other.getStudyUserCount();
        if (this$studyUserCount == null ? other$studyUserCount != null : !this$studyUserCount.equals(other$studyUserCount))
            return false;
        final Object this$finishUserCount = this.getFinishUserCount();
        final Object other$finishUserCount = other.getFinishUserCount();
        if (this$finishUserCount == null ? other$finishUserCount != null : !this$finishUserCount.equals(other$finishUserCount))
            return false;
        final Object this$departmentName = this.getDepartmentName();
        final Object other$departmentName = other.getDepartmentName();
        if (this$departmentName == null ? other$departmentName != null : !this$departmentName.equals(other$departmentName))
            return false;
        final Object this$finishRate = this.getFinishRate();
        final Object other$finishRate = other.getFinishRate();
        // BigDecimal.equals also compares scale, so rows whose rates are 0.5 and 0.50 are not
        // equal.
        if (this$finishRate == null ? other$finishRate != null : !this$finishRate.equals(other$finishRate))
            return false;
        return true;
    }

    /**
     * Accepts this class and any subclass. A subclass that adds fields should override this so
     * that mixed comparisons fail in both directions.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof DepPostReportVo;
    }

    /**
     * Folds the fields in the same order as equals: result = result * 59 + fieldHash, starting
     * from 1. Objects that are equal therefore get the same hash. Integer overflow simply wraps
     * around.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $userCount = this.getUserCount();
        // A null field adds the constant 43, so null and a value whose hash is 0 usually give
        // different results.
        result = result * PRIME + ($userCount == null ? 43 : $userCount.hashCode());
        final Object $postCount = this.getPostCount();
        result = result * PRIME + ($postCount == null ? 43 : $postCount.hashCode());
        final Object $moduleCount = this.getModuleCount();
        result = result * PRIME + ($moduleCount == null ? 43 : $moduleCount.hashCode());
        final Object $coverCount = this.getCoverCount();
        result = result * PRIME + ($coverCount == null ? 43 : $coverCount.hashCode());
        final Object $coverUserCount = this.getCoverUserCount();
        result = result * PRIME + ($coverUserCount == null ? 43 : $coverUserCount.hashCode());
        final Object $studyCount = this.getStudyCount();
        result = result * PRIME + ($studyCount == null ? 43 : $studyCount.hashCode());
        final Object $studyUserCount = this.getStudyUserCount();
        result = result * PRIME + ($studyUserCount == null ? 43 : $studyUserCount.hashCode());
        final Object $finishUserCount = this.getFinishUserCount();
        result = result * PRIME + ($finishUserCount == null ? 43 : $finishUserCount.hashCode());
        final Object $departmentName = this.getDepartmentName();
        result = result * PRIME + ($departmentName == null ? 43 : $departmentName.hashCode());
        final Object $finishRate = this.getFinishRate();
        result = result * PRIME + ($finishRate == null ? 43 : $finishRate.hashCode());
        return result;
    }

    /**
     * Nulls print as "null". finishRate prints through BigDecimal.toString, which keeps its scale,
     * for example 0.50.
     */
    @Override
    public String toString() {
        return "DepPostReportVo(departmentName=" + this.getDepartmentName() + ", userCount=" + this.getUserCount() + ", postCount=" + this.getPostCount() + ", moduleCount=" + this.getModuleCount() + ", coverCount=" + this.getCoverCount() + ", coverUserCount=" + this.getCoverUserCount() + ", studyCount=" + this.getStudyCount() + ", studyUserCount=" + this.getStudyUserCount() + ", finishUserCount=" + this.getFinishUserCount() + ", finishRate=" + this.getFinishRate() + ")";
    }
}
