/*
 * Holds one row of per-department figures: a departmentName, ten Integer counts and a BigDecimal
 * finishRate. The object only stores what it is given, so nothing here derives finishRate from
 * finishUserCount or from any other count, and whoever fills a row must set every field it needs.
 * Any field may be null. equals, hashCode and toString all read the twelve fields through the
 * getters, so two rows are interchangeable in sets and maps exactly when every value matches.
 */
package com.teldatro.training.vo.level;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Serializable, and every field type used here (String, Integer, BigDecimal) is serializable too,
 * so a whole row can be written with Java serialization without extra handling.
 */
@Data
public class DepLevelMapReportVo implements Serializable {
    /**
     * Fixed stream version that Java serialization checks on read; changing it makes bytes written
     * with the old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -1L;

    /**
     * The only text field; null is allowed, counts as equal to another null in equals, and prints
     * as "null" in toString.
     */
    private String departmentName;

    /**
     * Counts are boxed Integers, so an unset count stays null rather than 0; code that does
     * arithmetic on any of them must handle null before unboxing or it throws
     * NullPointerException.
     */
    private Integer userCount;

    private Integer mapCount;

    private Integer mapCoverCount;

    private Integer mapCoverUserCount;

    private Integer levelCount;

    private Integer coverCount;

    private Integer coverUserCount;

    private Integer studyCount;

    private Integer studyUserCount;

    private Integer finishUserCount;

    /**
     * Stored exactly as given, with no scale or rounding applied here. BigDecimal.equals also
     * compares scale, so 0.5 (unscaled 5, scale 1) and 0.50 (unscaled 50, scale 2) make otherwise
     * identical rows unequal and give them different hash codes.
     */
    private BigDecimal finishRate;

    /**
     * Getters return the stored value or null. equals, hashCode and toString call them rather than
     * reading fields directly, so a subclass that overrides a getter also changes those results.
     */
    public String getDepartmentName() {
        return departmentName;
    }

    public Integer getUserCount() {
        return userCount;
    }

    public Integer getMapCount() {
        return mapCount;
    }

    public Integer getMapCoverCount() {
        return mapCoverCount;
    }

    public Integer getMapCoverUserCount() {
        return mapCoverUserCount;
    }

    public Integer getLevelCount() {
        return levelCount;
    }

    public Integer getCoverCount() {
        return coverCount;
    }

    public Integer getCoverUserCount() {
        return coverUserCount;
    }

    public Integer getStudyCount() {
        return studyCount;
    }

    public Integer getStudyUserCount() {
        return studyUserCount;
    }

    public Integer getFinishUserCount() {
        return finishUserCount;
    }

    public BigDecimal getFinishRate() {
        return finishRate;
    }

    /**
     * Setters store the value with no check: null, negative counts or any BigDecimal rate are all
     * accepted, and nothing ties one count to another.
     */
    public void setDepartmentName(final String departmentName) {
        this.departmentName = departmentName;
    }

    public void setUserCount(final Integer userCount) {
        this.userCount = userCount;
    }

    public void setMapCount(final Integer mapCount) {
        this.mapCount = mapCount;
    }

    public void setMapCoverCount(final Integer mapCoverCount) {
        this.mapCoverCount = mapCoverCount;
    }

    public void setMapCoverUserCount(final Integer mapCoverUserCount) {
        this.mapCoverUserCount = mapCoverUserCount;
    }

    public void setLevelCount(final Integer levelCount) {
        this.levelCount = levelCount;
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

    public void setFinishRate(final BigDecimal finishRate) {
        this.finishRate = finishRate;
    }

    /**
     * Two rows are equal only when all twelve fields match, each compared null-safely: both null
     * counts as a match, while one null and one set value does not. The checks run through the
     * Integer counts first, then departmentName, then finishRate, and stop at the first mismatch;
     * that order does not change the result.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        // instanceof lets subclasses through; the canEqual call just below then gives a subclass
        // that overrides canEqual the chance to refuse, which keeps equals symmetric.
        if (!(o instanceof DepLevelMapReportVo)) return false;
        final DepLevelMapReportVo other = (DepLevelMapReportVo) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$userCount = this.getUserCount();
        final Object other$userCount = other.getUserCount();
        if (this$userCount == null ? other$userCount != null : !this$userCount.equals(other$userCount))
            return false;
        final Object this$mapCount = this.getMapCount();
        final Object other$mapCount = other.getMapCount();
        if (this$mapCount == null ? other$mapCount != null : !this$mapCount.equals(other$mapCount)) return false;
        final Object this$mapCoverCount = this.getMapCoverCount();
        final Object other$mapCoverCount = other.getMapCoverCount();
        if (this$mapCoverCount == null ? other$mapCoverCount != null : !this$mapCoverCount.equals(other$mapCoverCount))
            return false;
        final Object this$mapCoverUserCount = this.getMapCoverUserCount();
        final Object other$mapCoverUserCount = other.getMapCoverUserCount();
        if (this$mapCoverUserCount == null ? other$mapCoverUserCount != null : !this$mapCoverUserCount.equals(other$mapCoverUserCount))
            return false;
        final Object this$levelCount = this.getLevelCount();
        final Object other$levelCount = other.getLevelCount();
        if (this$levelCount == null ? other$levelCount != null : !this$levelCount.equals(other$levelCount))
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
        if (this$finishRate == null ? other$finishRate != null : !this$finishRate.equals(other$finishRate))
            return false;
        return true;
    }

    /**
     * Subclass hook: a subclass that adds its own fields can override this to accept only its own
     * type, so a base row and a subclass row never compare equal in only one direction.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof DepLevelMapReportVo;
    }

    /**
     * Folds the fields in the same order as equals. result starts at 1, and each field multiplies
     * it by 59 and then adds the field's hash, or 43 when the field is null. Example with
     * userCount = 2 and every other field null: 1*59+2 = 61, then each of the eleven null fields
     * applies result*59+43. int overflow simply wraps. Equal rows always get equal hashes because
     * both methods use the same fields.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $userCount = this.getUserCount();
        result = result * PRIME + ($userCount == null ? 43 : $userCount.hashCode());
        final Object $mapCount = this.getMapCount();
        result = result * PRIME + ($mapCount == null ? 43 : $mapCount.hashCode());
        final Object $mapCoverCount = this.getMapCoverCount();
        result = result * PRIME + ($mapCoverCount == null ? 43 : $mapCoverCount.hashCode());
        final Object $mapCoverUserCount = this.getMapCoverUserCount();
        result = result * PRIME + ($mapCoverUserCount == null ? 43 : $mapCoverUserCount.hashCode());
        final Object $levelCount = this.getLevelCount();
        result = result * PRIME + ($levelCount == null ? 43 : $levelCount.hashCode());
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
     * Lists the fields in declaration order, with departmentName first, unlike equals and
     * hashCode; nulls print as "null".
     */
    @Override
    public String toString() {
        return "DepLevelMapReportVo(departmentName=" + this.getDepartmentName() + ", userCount=" + this.getUserCount() + ", mapCount=" + this.getMapCount() + ", mapCoverCount=" + this.getMapCoverCount() + ", mapCoverUserCount=" + this.getMapCoverUserCount() + ", levelCount=" + this.getLevelCount() + ", coverCount=" + this.getCoverCount() + ", coverUserCount=" + this.getCoverUserCount() + ", studyCount=" + this.getStudyCount() + ", studyUserCount=" + this.getStudyUserCount() + ", finishUserCount=" + this.getFinishUserCount() + ", finishRate=" + this.getFinishRate() + ")";
    }
}
