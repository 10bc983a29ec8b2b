/*
 * Maps one row of the is_training_enterprise_material_credit_config table as a MyBatis-Plus
 * entity: enterprise and credit-config ids, a content type, a credit period, per-unit and maximum
 * credit amounts, an apply scope, the updater, the update time and a sort value. Callers fill and
 * read it only through getters and setters, and the class keeps no rules between fields. Equality
 * and hashing are by value over all eleven fields. Two instances loaded separately for the same
 * row match only if every column matches, updateTime included.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@TableName("is_training_enterprise_material_credit_config")
public class EnterpriseMaterialCreditConfig implements Serializable {
    /**
     * Fixed value that deserialization checks; if it changes, objects serialized with the old
     * value are rejected when loaded.
     */
    private static final long serialVersionUID = 1L;
    /**
     * IdType.AUTO leaves key generation to the database's auto-increment column, so id stays null
     * on a new object until an insert writes the generated key back.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer enterpriseId;

    private Integer creditConfigId;

    private Integer contentType;

    /**
     * contentType, creditPeriod and applyScope are bare Integer codes with no range check here;
     * any value, including null, is stored and compared as-is.
     */
    private Integer creditPeriod;

    /**
     * BigDecimal keeps credit amounts as exact decimals rather than binary floating point, so sums
     * of per-unit values do not pick up rounding drift.
     */
    private BigDecimal creditPerUnit;

    /**
     * Nothing in this class caps creditPerUnit against maxCredit or checks either for being
     * negative; both are stored exactly as set.
     */
    private BigDecimal maxCredit;

    private Integer applyScope;

    private Integer updater;

    /**
     * java.util.Date is mutable and the getter hands back this same instance, so changing the
     * returned Date changes this entity and its hashCode.
     */
    private Date updateTime;

    private Integer sort;

    public Integer getId() {
        return id;
    }

    public Integer getEnterpriseId() {
        return enterpriseId;
    }

    public Integer getCreditConfigId() {
        return creditConfigId;
    }

    public Integer getContentType() {
        return contentType;
    }

    public Integer getCreditPeriod() {
        return creditPeriod;
    }

    public BigDecimal getCreditPerUnit() {
        return creditPerUnit;
    }

    public BigDecimal getMaxCredit() {
        return maxCredit;
    }

    public Integer getApplyScope() {
        return applyScope;
    }

    public Integer getUpdater() {
        return updater;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public Integer getSort() {
        return sort;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setEnterpriseId(final Integer enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setCreditConfigId(final Integer creditConfigId) {
        this.creditConfigId = creditConfigId;
    }

    public void setContentType(final Integer contentType) {
        this.contentType = contentType;
    }

    public void setCreditPeriod(final Integer creditPeriod) {
        this.creditPeriod = creditPeriod;
    }

    public void setCreditPerUnit(final BigDecimal creditPerUnit) {
        this.creditPerUnit = creditPerUnit;
    }

    public void setMaxCredit(final BigDecimal maxCredit) {
        this.maxCredit = maxCredit;
    }

    public void setApplyScope(final Integer applyScope) {
        this.applyScope = applyScope;
    }

    public void setUpdater(final Integer updater) {
        this.updater = updater;
    }

    public void setUpdateTime(final Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setSort(final Integer sort) {
        this.sort = sort;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof EnterpriseMaterialCreditConfig)) {
            return false;
        }
        final EnterpriseMaterialCreditConfig other = (EnterpriseMaterialCreditConfig) o;
        // canEqual is asked of the other object, so a subclass that overrides it can refuse to
        // match a plain instance, keeping a.equals(b) and b.equals(a) in agreement.
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        checkId:
        {
            if (this$id == null) {
                if (other$id == null) {
                    break checkId;
                }
            } else if (this$id.equals(other$id)) {
                break checkId;
            }
            return false;
        }
        final Object this$enterpriseId = this.getEnterpriseId();
        final Object other$enterpriseId = other.getEnterpriseId();
        checkEnterpriseId:
        {
            if (this$enterpriseId == null) {
                if (other$enterpriseId == null) {
                    break checkEnterpriseId;
                }
            } else if (this$enterpriseId.equals(other$enterpriseId)) {
                break checkEnterpriseId;
            }
            return false;
        }
        final Object this$creditConfigId = this.getCreditConfigId();
        final Object other$creditConfigId = other.getCreditConfigId();
        checkCreditConfigId:
        {
            if (this$creditConfigId == null) {
                if (other$creditConfigId == null) {
                    break checkCreditConfigId;
                }
            } else if (this$creditConfigId.equals(other$creditConfigId)) {
                break checkCreditConfigId;
            }
            return false;
        }
        final Object this$contentType = this.getContentType();
        final Object other$contentType = other.getContentType();
        checkContentType:
        {
            if (this$contentType == null) {
                if (other$contentType == null) {
                    break checkContentType;
                }
            } else if (this$contentType.equals(other$contentType)) {
                break checkContentType;
            }
            return false;
        }
        final Object this$creditPeriod = this.getCreditPeriod();
        final Object other$creditPeriod = other.getCreditPeriod();
        checkCreditPeriod:
        {
            if (this$creditPeriod == null) {
                if (other$creditPeriod == null) {
                    break checkCreditPeriod;
                }
            } else if (this$creditPeriod.equals(other$creditPeriod)) {
                break checkCreditPeriod;
            }
            return false;
        }
        final Object this$applyScope = this.getApplyScope();
        final Object other$applyScope = other.getApplyScope();
        checkApplyScope:
        {
            if (this$applyScope == null) {
                if (other$applyScope == null) {
                    break checkApplyScope;
                }
            } else if (this$applyScope.equals(other$applyScope)) {
                break checkApplyScope;
            }
            return false;
        }
        final Object this$updater = this.getUpdater();
        final Object other$updater = other.getUpdater();
        checkUpdater:
        {
            if (this$updater == null) {
                if (other$updater == null) {
                    break checkUpdater;
                }
            } else if (this$updater.equals(other$updater)) {
                break checkUpdater;
            }
            return false;
        }
        final Object this$sort = this.getSort();
        final Object other$sort = other.getSort();
        checkSort:
        {
            if (this$sort == null) {
                if (other$sort == null) {
                    break checkSort;
                }
            } else if (this$sort.equals(other$sort)) {
                break checkSort;
            }
            return false;
        }
        // BigDecimal.equals counts scale as well as value, so 5 and 5.00 are unequal and make the
        // two entities unequal even though the amounts are numerically the same.
        final Object this$creditPerUnit = this.getCreditPerUnit();
        final Object other$creditPerUnit = other.getCreditPerUnit();
        checkCreditPerUnit:
        {
            if (this$creditPerUnit == null) {
                if (other$creditPerUnit == null) {
                    break checkCreditPerUnit;
                }
            } else if (this$creditPerUnit.equals(other$creditPerUnit)) {
                break checkCreditPerUnit;
            }
            return false;
        }
        final Object this$maxCredit = this.getMaxCredit();
        final Object other$maxCredit = other.getMaxCredit();
        checkMaxCredit:
        {
            if (this$maxCredit == null) {
                if (other$maxCredit == null) {
                    break checkMaxCredit;
                }
            } else if (this$maxCredit.equals(other$maxCredit)) {
                break checkMaxCredit;
            }
            return false;
        }
        // updateTime is the last field, so its outcome becomes the method's return value directly;
        // Date.equals compares millisecond timestamps, so times differing only in milliseconds do
        // not match.
        final Object this$updateTime = this.getUpdateTime();
        final Object other$updateTime = other.getUpdateTime();
        if (this$updateTime == null) {
            if (other$updateTime == null) {
                return true;
            }
        } else if (this$updateTime.equals(other$updateTime)) {
            return true;
        }
        return false;
    }

    /**
     * A subclass that adds fields should override this to accept only its own type, so that base
     * instances stop matching it.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof EnterpriseMaterialCreditConfig;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // Every mutable field feeds the hash, so calling a setter on an instance already held in a
        // HashSet or used as a HashMap key leaves it in its old bucket, where lookups no longer
        // find it.
        final Object $id = this.getId();
        result = result * 59 + (($id == null) ? 43 : $id.hashCode());
        final Object $enterpriseId = this.getEnterpriseId();
        result = result * 59 + (($enterpriseId == null) ? 43 : $enterpriseId.hashCode());
        final Object $creditConfigId = this.getCreditConfigId();
        result = result * 59 + (($creditConfigId == null) ? 43 : $creditConfigId.hashCode());
        final Object $contentType = this.getContentType();
        result = result * 59 + (($contentType == null) ? 43 : $contentType.hashCode());
        final Object $creditPeriod = this.getCreditPeriod();
        result = result * 59 + (($creditPeriod == null) ? 43 : $creditPeriod.hashCode());
        final Object $applyScope = this.getApplyScope();
        result = result * 59 + (($applyScope == null) ? 43 : $applyScope.hashCode());
        final Object $updater = this.getUpdater();
        result = result * 59 + (($updater == null) ? 43 : $updater.hashCode());
        final Object $sort = this.getSort();
        result = result * 59 + (($sort == null) ? 43 : $sort.hashCode());
        final Object $creditPerUnit = this.getCreditPerUnit();
        result = result * 59 + (($creditPerUnit == null) ? 43 : $creditPerUnit.hashCode());
        final Object $maxCredit = this.getMaxCredit();
        result = result * 59 + (($maxCredit == null) ? 43 : $maxCredit.hashCode());
        final Object $updateTime = this.getUpdateTime();
        result = result * 59 + (($updateTime == null) ? 43 : $updateTime.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "EnterpriseMaterialCreditConfig(id=" + this.getId() + ", enterpriseId=" + this.getEnterpriseId() + ", creditConfigId=" + this.getCreditConfigId() + ", contentType=" + this.getContentType() + ", creditPeriod=" + this.getCreditPeriod() + ", creditPerUnit=" + this.getCreditPerUnit() + ", maxCredit=" + this.getMaxCredit() + ", applyScope=" + this.getApplyScope() + ", updater=" + this.getUpdater() + ", updateTime=" + this.getUpdateTime() + ", sort=" + this.getSort() + ")";
    }
}
