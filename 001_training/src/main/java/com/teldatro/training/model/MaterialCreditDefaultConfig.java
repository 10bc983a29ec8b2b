/*
 * Holds one row of the is_training_material_credit_default_config table: for a content type, a
 * credit period, a credit amount per unit and a credit cap, plus a scope and a sort value. Credit
 * amounts are BigDecimal, so they keep exact decimal digits instead of binary floating-point
 * approximations, while the other fields are Integer and may be null. equals and hashCode cover
 * all seven fields in the same order, and toString prints them all. No serialVersionUID is
 * declared, so Java derives one from the class shape, and adding or removing a field changes it.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 素材学分默认配置表
 */
@TableName("is_training_material_credit_default_config")
public class MaterialCreditDefaultConfig implements Serializable {

    /**
     * id
     */
    @TableId(type = IdType.AUTO)
    private Integer id;
    /**
     * 内容类型
     */
    private Integer contentType;
    /**
     * 学分周期
     */
    private Integer creditPeriod;
    /**
     * 每单位间隔学分
     */
    private BigDecimal creditPerUnit;
    /**
     * 最大学分
     */
    private BigDecimal maxCredit;
    /**
     * 适用范围
     */
    private Integer applyScope;
    /**
     * 排序
     */
    private Integer sort;

    /**
     * Null until the row is inserted, since IdType.AUTO lets the database's auto-increment assign
     * the key.
     */
    public Integer getId() {
        return id;
    }

    public Integer getContentType() {
        return contentType;
    }

    public Integer getCreditPeriod() {
        return creditPeriod;
    }

    /**
     * BigDecimal is immutable, so returning the stored instance does not let a caller change this
     * config's amount in place.
     */
    public BigDecimal getCreditPerUnit() {
        return creditPerUnit;
    }

    /**
     * This class never compares maxCredit with creditPerUnit or clamps any total against it; it
     * only stores both values.
     */
    public BigDecimal getMaxCredit() {
        return maxCredit;
    }

    public Integer getApplyScope() {
        return applyScope;
    }

    public Integer getSort() {
        return sort;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setContentType(final Integer contentType) {
        this.contentType = contentType;
    }

    public void setCreditPeriod(final Integer creditPeriod) {
        this.creditPeriod = creditPeriod;
    }

    /**
     * Stores the given BigDecimal as is, keeping its scale, which later decides equality and
     * hashing.
     */
    public void setCreditPerUnit(final BigDecimal creditPerUnit) {
        this.creditPerUnit = creditPerUnit;
    }

    public void setMaxCredit(final BigDecimal maxCredit) {
        this.maxCredit = maxCredit;
    }

    public void setApplyScope(final Integer applyScope) {
        this.applyScope = applyScope;
    }

    public void setSort(final Integer sort) {
        this.sort = sort;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof MaterialCreditDefaultConfig)) {
            return false;
        }
        final MaterialCreditDefaultConfig other = (MaterialCreditDefaultConfig) o;
        // Lets a subclass that overrides canEqual refuse equality with a base instance, keeping
        // a.equals(b) and b.equals(a) in agreement.
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$id = getId();
        final Object other$id = other.getId();
        // Null-safe: two nulls match, null against a value does not, and otherwise Integer values
        // are compared.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) {
            return false;
        }
        final Object this$contentType = getContentType();
        final Object other$contentType = other.getContentType();
        if (this$contentType == null ? other$contentType != null : !this$contentType.equals(other$contentType)) {
            return false;
        }
        final Object this$creditPeriod = getCreditPeriod();
        final Object other$creditPeriod = other.getCreditPeriod();
        if (this$creditPeriod == null ? other$creditPeriod != null : !this$creditPeriod.equals(other$creditPeriod)) {
            return false;
        }
        final Object this$applyScope = getApplyScope();
        final Object other$applyScope = other.getApplyScope();
        if (this$applyScope == null ? other$applyScope != null : !this$applyScope.equals(other$applyScope)) {
            return false;
        }
        final Object this$sort = getSort();
        final Object other$sort = other.getSort();
        if (this$sort == null ? other$sort != null : !this$sort.equals(other$sort)) {
            return false;
        }
        // BigDecimal.equals also compares scale, so creditPerUnit values 1.5 and 1.50 make two
        // configs unequal, even though compareTo treats them as the same amount.
        final Object this$creditPerUnit = getCreditPerUnit();
        final Object other$creditPerUnit = other.getCreditPerUnit();
        if (this$creditPerUnit == null ? other$creditPerUnit != null : !this$creditPerUnit.equals(other$creditPerUnit)) {
            return false;
        }
        final Object this$maxCredit = getMaxCredit();
        final Object other$maxCredit = other.getMaxCredit();
        if (this$maxCredit == null ? other$maxCredit != null : !this$maxCredit.equals(other$maxCredit)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof MaterialCreditDefaultConfig;
    }

    @Override
    public int hashCode() {
        // With id 2 and contentType 1, the running value goes 1*59+2=61, then 61*59+1=3600; a null
        // field adds 43 instead, and larger values overflow int and wrap.
        final int PRIME = 59;
        int result = 1;
        final Object $id = getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $contentType = getContentType();
        result = result * PRIME + ($contentType == null ? 43 : $contentType.hashCode());
        final Object $creditPeriod = getCreditPeriod();
        result = result * PRIME + ($creditPeriod == null ? 43 : $creditPeriod.hashCode());
        final Object $applyScope = getApplyScope();
        result = result * PRIME + ($applyScope == null ? 43 : $applyScope.hashCode());
        final Object $sort = getSort();
        result = result * PRIME + ($sort == null ? 43 : $sort.hashCode());
        // BigDecimal.hashCode also depends on scale, so 1.5 and 1.50 hash differently, which stays
        // consistent with equals above.
        final Object $creditPerUnit = getCreditPerUnit();
        result = result * PRIME + ($creditPerUnit == null ? 43 : $creditPerUnit.hashCode());
        final Object $maxCredit = getMaxCredit();
        result = result * PRIME + ($maxCredit == null ? 43 : $maxCredit.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // BigDecimal amounts are printed with their own toString, which can use exponent notation,
        // so a value with negative scale such as 1E+1 prints that way rather than as 10.
        return "MaterialCreditDefaultConfig(id=" + getId() + ", contentType=" + getContentType() + ", creditPeriod=" + getCreditPeriod() + ", creditPerUnit=" + getCreditPerUnit() + ", maxCredit=" + getMaxCredit() + ", applyScope=" + getApplyScope() + ", sort=" + getSort() + ")";
    }
}
