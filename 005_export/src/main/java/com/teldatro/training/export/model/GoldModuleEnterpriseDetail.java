/*
 * MyBatis-Plus entity for the is_gold_module_enterprise_detail table, one row pairing a gold
 * module with an enterprise along with its gold counts, ceilings and cycle. Because of the AUTO id
 * type the database generates the id on insert, so the id stays null on a new object unless set.
 * Fields are read and written only through getter and setter pairs. equals, hashCode and toString
 * all go through those getters and cover all twelve fields, so two objects are equal only when
 * every field matches, id included.
 */
package com.teldatro.training.export.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

/**
* 模块使用详情
* @TableName is_gold_module_enterprise_detail(金币模块使用详情)
*/
@TableName("is_gold_module_enterprise_detail")
public class GoldModuleEnterpriseDetail implements Serializable {
    /**
     *  主键
     */
    @TableId(value = "id",type = IdType.AUTO)
    private Integer id;
    /**
     * 金币模块id
     */
    private Integer moduleParentId;
    /**
     * 企业id（注意：是集团）
     */
    private Integer enterpriseId;
    /**
     * 是否有效 1是 0否
     */
    private Integer isValid;
    /**
     * 金币数
     */
    private Integer goldNumber;
    /**
     * 规则数量
     */
    private Integer ruleNumber;
    /**
     * 金币上限（企业独享）
     */
    private Integer goldCeiling;
    /**
     * 金币上限状态（1为期内 0为期外）
     */
    private Integer goldCeilingIsValid;
    /** - 模块名称
     *
     */
    private String moduleName;
    /**
     * 周期 1：每日，2：每周 3：每月 4：每年
     */
    private Integer cycle;
    /**
     * 剩余可分配美豆数量
     */
    private Integer goldNumberSpare;
    /**
     * 周期上限
     */
    private Integer boutCeiling;
    /**
     * Fixed serialization version so compatible edits don't break deserialization of earlier
     * instances; being static, it takes no part in equals or hashCode.
     */
    private static final long serialVersionUID = 9208346289414733892L;
    /**
     * 主键
     */
    public Integer getId() {
        // Null on a new object unless set, because the database assigns the key on insert.
        return id;
    }
    /**
     * 金币模块id
     */
    public Integer getModuleParentId() {
        return moduleParentId;
    }
    /**
     * 企业id（注意：是集团）
     */
    public Integer getEnterpriseId() {
        return enterpriseId;
    }
    /**
     * 是否有效 1是 0否
     */
    public Integer getIsValid() {
        return isValid;
    }
    /**
     * 金币数
     */
    public Integer getGoldNumber() {
        return goldNumber;
    }
    /**
     * 规则数量
     */
    public Integer getRuleNumber() {
        return ruleNumber;
    }
    /**
     * 金币上限（企业独享）
     */
    public Integer getGoldCeiling() {
        return goldCeiling;
    }
    /**
     * 金币上限状态（1为期内 0为期外）
     */
    public Integer getGoldCeilingIsValid() {
        return goldCeilingIsValid;
    }
    /** - 模块名称
     *
     */
    public String getModuleName() {
        return moduleName;
    }
    /**
     * 周期 1：每日，2：每周 3：每月 4：每年
     */
    public Integer getCycle() {
        return cycle;
    }
    /**
     * 剩余可分配美豆数量
     */
    public Integer getGoldNumberSpare() {
        return goldNumberSpare;
    }
    /**
     * 周期上限
     */
    public Integer getBoutCeiling() {
        return boutCeiling;
    }
    /**
     * 主键
     */
    public void setId(final Integer id) {
        this.id = id;
    }
    /**
     * 金币模块id
     */
    public void setModuleParentId(final Integer moduleParentId) {
        this.moduleParentId = moduleParentId;
    }
    /**
     * 企业id（注意：是集团）
     */
    public void setEnterpriseId(final Integer enterpriseId) {
        this.enterpriseId = enterpriseId;
    }
    /**
     * 是否有效 1是 0否
     */
    public void setIsValid(final Integer isValid) {
        // Any Integer or null is stored; nothing limits the flag to 1 or 0.
        this.isValid = isValid;
    }
    /**
     * 金币数
     */
    public void setGoldNumber(final Integer goldNumber) {
        this.goldNumber = goldNumber;
    }
    /**
     * 规则数量
     */
    public void setRuleNumber(final Integer ruleNumber) {
        this.ruleNumber = ruleNumber;
    }
    /**
     * 金币上限（企业独享）
     */
    public void setGoldCeiling(final Integer goldCeiling) {
        this.goldCeiling = goldCeiling;
    }
    /**
     * 金币上限状态（1为期内 0为期外）
     */
    public void setGoldCeilingIsValid(final Integer goldCeilingIsValid) {
        this.goldCeilingIsValid = goldCeilingIsValid;
    }
    /** - 模块名称
     *
     */
    public void setModuleName(final String moduleName) {
        this.moduleName = moduleName;
    }
    /**
     * 周期 1：每日，2：每周 3：每月 4：每年
     */
    public void setCycle(final Integer cycle) {
        // Accepts any Integer or null; nothing checks it against the four cycle codes.
        this.cycle = cycle;
    }
    /**
     * 剩余可分配美豆数量
     */
    public void setGoldNumberSpare(final Integer goldNumberSpare) {
        // Stored independently; no code here keeps it at or below goldNumber.
        this.goldNumberSpare = goldNumberSpare;
    }
    /**
     * 周期上限
     */
    public void setBoutCeiling(final Integer boutCeiling) {
        this.boutCeiling = boutCeiling;
    }
    /**
     * Null-safe field-by-field comparison in declaration order that returns false at the first
     * mismatch; two nulls in the same field count as equal, but a null against a value does not.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(o instanceof GoldModuleEnterpriseDetail)) {
            return false;
        }
        final GoldModuleEnterpriseDetail other = (GoldModuleEnterpriseDetail) o;
        // Asking the other object whether it accepts this one keeps equals symmetric: if a
        // subclass narrows canEqual, comparisons against a plain instance fail in both directions.
        if (!other.canEqual((Object) this)) {
            return false;
        }
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        // Example: two unsaved objects both have a null id and pass this step, so they can still
        // be equal; a saved object with id 5 against an unsaved one fails here.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) {
            return false;
        }
        final Object this$moduleParentId = this.getModuleParentId();
        final Object other$moduleParentId = other.getModuleParentId();
        if (this$moduleParentId == null ? other$moduleParentId != null : !this$moduleParentId.equals(other$moduleParentId)) {
            return false;
        }
        final Object this$enterpriseId = this.getEnterpriseId();
        final Object other$enterpriseId = other.getEnterpriseId();
        if (this$enterpriseId == null ? other$enterpriseId != null : !this$enterpriseId.equals(other$enterpriseId)) {
            return false;
        }
        final Object this$isValid = this.getIsValid();
        final Object other$isValid = other.getIsValid();
        if (this$isValid == null ? other$isValid != null : !this$isValid.equals(other$isValid)) {
            return false;
        }
        final Object this$goldNumber = this.getGoldNumber();
        final Object other$goldNumber = other.getGoldNumber();
        if (this$goldNumber == null ? other$goldNumber != null : !this$goldNumber.equals(other$goldNumber)) {
            return false;
        }
        final Object this$ruleNumber = this.getRuleNumber();
        final Object other$ruleNumber = other.getRuleNumber();
        if (this$ruleNumber == null ? other$ruleNumber != null : !this$ruleNumber.equals(other$ruleNumber)) {
            return false;
        }
        final Object this$goldCeiling = this.getGoldCeiling();
        final Object other$goldCeiling = other.getGoldCeiling();
        if (this$goldCeiling == null ? other$goldCeiling != null : !this$goldCeiling.equals(other$goldCeiling)) {
            return false;
        }
        final Object this$goldCeilingIsValid = this.getGoldCeilingIsValid();
        final Object other$goldCeilingIsValid = other.getGoldCeilingIsValid();
        if (this$goldCeilingIsValid == null ? other$goldCeilingIsValid != null : !this$goldCeilingIsValid.equals(other$goldCeilingIsValid)) {
            return false;
        }
        final Object this$moduleName = this.getModuleName();
        final Object other$moduleName = other.getModuleName();
        if (this$moduleName == null ? other$moduleName != null : !this$moduleName.equals(other$moduleName)) {
            return false;
        }
        final Object this$cycle = this.getCycle();
        final Object other$cycle = other.getCycle();
        if (this$cycle == null ? other$cycle != null : !this$cycle.equals(other$cycle)) {
            return false;
        }
        final Object this$goldNumberSpare = this.getGoldNumberSpare();
        final Object other$goldNumberSpare = other.getGoldNumberSpare();
        if (this$goldNumberSpare == null ? other$goldNumberSpare != null : !this$goldNumberSpare.equals(other$goldNumberSpare)) {
            return false;
        }
        final Object this$boutCeiling = this.getBoutCeiling();
        final Object other$boutCeiling = other.getBoutCeiling();
        if (this$boutCeiling == null ? other$boutCeiling != null : !this$boutCeiling.equals(other$boutCeiling)) {
            return false;
        }
        // Reached only when all twelve fields matched.
        return true;
    }
    /**
     * A subclass that adds fields can override this to accept only its own type; the check in
     * equals then rejects mixed comparisons both ways.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof GoldModuleEnterpriseDetail;
    }
    /**
     * Combines the same twelve getters as equals, so equal objects always get equal hashes.
     * Changing any field, id included, changes the hash. An object must therefore not be mutated,
     * or given a new id by saving, while it sits in a hash-based set or serves as a map key.
     */
    @Override
    public int hashCode() {
        // 59 multiplies the running result before each field is added. 43 is added for a null
        // field, so null and 0 contribute different amounts.
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        // Integer.hashCode is the value itself: id 1 gives 1*59+1 = 60, while a null id gives
        // 1*59+43 = 102.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $moduleParentId = this.getModuleParentId();
        result = result * PRIME + ($moduleParentId == null ? 43 : $moduleParentId.hashCode());
        final Object $enterpriseId = this.getEnterpriseId();
        result = result * PRIME + ($enterpriseId == null ? 43 : $enterpriseId.hashCode());
        final Object $isValid = this.getIsValid();
        result = result * PRIME + ($isValid == null ? 43 : $isValid.hashCode());
        final Object $goldNumber = this.getGoldNumber();
        result = result * PRIME + ($goldNumber == null ? 43 : $goldNumber.hashCode());
        final Object $ruleNumber = this.getRuleNumber();
        result = result * PRIME + ($ruleNumber == null ? 43 : $ruleNumber.hashCode());
        final Object $goldCeiling = this.getGoldCeiling();
        result = result * PRIME + ($goldCeiling == null ? 43 : $goldCeiling.hashCode());
        final Object $goldCeilingIsValid = this.getGoldCeilingIsValid();
        result = result * PRIME + ($goldCeilingIsValid == null ? 43 : $goldCeilingIsValid.hashCode());
        final Object $moduleName = this.getModuleName();
        result = result * PRIME + ($moduleName == null ? 43 : $moduleName.hashCode());
        final Object $cycle = this.getCycle();
        result = result * PRIME + ($cycle == null ? 43 : $cycle.hashCode());
        final Object $goldNumberSpare = this.getGoldNumberSpare();
        result = result * PRIME + ($goldNumberSpare == null ? 43 : $goldNumberSpare.hashCode());
        final Object $boutCeiling = this.getBoutCeiling();
        result = result * PRIME + ($boutCeiling == null ? 43 : $boutCeiling.hashCode());
        // int arithmetic wraps silently on overflow after a few fields, so the result can be
        // negative.
        return result;
    }
    @Override
    public String toString() {
        // Each getter result is concatenated as it is, so null fields print as the word null.
        return "GoldModuleEnterpriseDetail(id=" + this.getId() + ", moduleParentId=" + this.getModuleParentId() + ", enterpriseId=" + this.getEnterpriseId() + ", isValid=" + this.getIsValid() + ", goldNumber=" + this.getGoldNumber() + ", ruleNumber=" + this.getRuleNumber() + ", goldCeiling=" + this.getGoldCeiling() + ", goldCeilingIsValid=" + this.getGoldCeilingIsValid() + ", moduleName=" + this.getModuleName() + ", cycle=" + this.getCycle() + ", goldNumberSpare=" + this.getGoldNumberSpare() + ", boutCeiling=" + this.getBoutCeiling() + ")";
    }
}
