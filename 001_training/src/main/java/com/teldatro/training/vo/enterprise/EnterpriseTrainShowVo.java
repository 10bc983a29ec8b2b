/*
 * Groups an enterprise's training display settings into four nested parts (main, related-to-me,
 * other and list), keyed by the enterprise id. It is a plain mutable bean: setters replace whole
 * nested objects, and getters hand back the stored references, so changing a returned part changes
 * this object too. equals, hashCode and toString delegate to the nested objects' own methods in
 * field order.
 */
package com.teldatro.training.vo.enterprise;

import java.io.Serializable;

/**
 * @Description 企业培训展示维度
 */
public class EnterpriseTrainShowVo implements Serializable {

    /**
     * Compared and hashed first; null is allowed and matches only another null.
     */
    private Integer enterpriseId;

    private TrainShowMainVo trainShowMainVo;

    private TrainShowRelateVo trainShowRelateVo;

    private TrainShowOtherVo trainShowOtherVo;

    /**
     * Like the related part, a new TrainShowListVo carries non-null defaults, so holding a freshly
     * built one is not the same as holding null here.
     */
    private TrainShowListVo trainShowListVo;

    public Integer getEnterpriseId() {
        return enterpriseId;
    }

    public TrainShowMainVo getTrainShowMainVo() {
        return trainShowMainVo;
    }

    public TrainShowRelateVo getTrainShowRelateVo() {
        return trainShowRelateVo;
    }

    public TrainShowOtherVo getTrainShowOtherVo() {
        return trainShowOtherVo;
    }

    public TrainShowListVo getTrainShowListVo() {
        return trainShowListVo;
    }

    public void setEnterpriseId(final Integer enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setTrainShowMainVo(final TrainShowMainVo trainShowMainVo) {
        this.trainShowMainVo = trainShowMainVo;
    }

    public void setTrainShowRelateVo(final TrainShowRelateVo trainShowRelateVo) {
        this.trainShowRelateVo = trainShowRelateVo;
    }

    public void setTrainShowOtherVo(final TrainShowOtherVo trainShowOtherVo) {
        this.trainShowOtherVo = trainShowOtherVo;
    }

    /**
     * Replaces the whole list settings object. Passing null leaves the field null, and toString
     * then prints null for it.
     */
    public void setTrainShowListVo(final TrainShowListVo trainShowListVo) {
        this.trainShowListVo = trainShowListVo;
    }

    /**
     * Equality is deep only as far as the nested equals methods go. The list and related parts
     * compare field by field, so two separately built but identical parts count as equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof EnterpriseTrainShowVo)) return false;
        final EnterpriseTrainShowVo other = (EnterpriseTrainShowVo) o;
        // Same symmetry guard as the other beans in this package: the other side's canEqual must
        // accept this object.
        if (!other.canEqual((Object) this)) return false;
        final Object this$enterpriseId = this.getEnterpriseId();
        final Object other$enterpriseId = other.getEnterpriseId();
        if (this$enterpriseId == null ? other$enterpriseId != null : !this$enterpriseId.equals(other$enterpriseId))
            return false;
        final Object this$trainShowMainVo = this.getTrainShowMainVo();
        final Object other$trainShowMainVo = other.getTrainShowMainVo();
        if (this$trainShowMainVo == null ? other$trainShowMainVo != null : !this$trainShowMainVo.equals(other$trainShowMainVo))
            return false;
        final Object this$trainShowRelateVo = this.getTrainShowRelateVo();
        final Object other$trainShowRelateVo = other.getTrainShowRelateVo();
        if (this$trainShowRelateVo == null ? other$trainShowRelateVo != null : !this$trainShowRelateVo.equals(other$trainShowRelateVo))
            return false;
        final Object this$trainShowOtherVo = this.getTrainShowOtherVo();
        final Object other$trainShowOtherVo = other.getTrainShowOtherVo();
        if (this$trainShowOtherVo == null ? other$trainShowOtherVo != null : !this$trainShowOtherVo.equals(other$trainShowOtherVo))
            return false;
        final Object this$trainShowListVo = this.getTrainShowListVo();
        final Object other$trainShowListVo = other.getTrainShowListVo();
        if (this$trainShowListVo == null ? other$trainShowListVo != null : !this$trainShowListVo.equals(other$trainShowListVo))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof EnterpriseTrainShowVo;
    }

    /**
     * Combines the id and the four nested hashes with factor 59, using 43 for any null part. An
     * instance with every field null goes 102, 6061, 357642, 21100921 and ends at 1244954382. The
     * nested objects are mutable and shared through the getters, so changing one after this object
     * is used as a hash key changes its hash.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $enterpriseId = this.getEnterpriseId();
        result = result * PRIME + ($enterpriseId == null ? 43 : $enterpriseId.hashCode());
        final Object $trainShowMainVo = this.getTrainShowMainVo();
        result = result * PRIME + ($trainShowMainVo == null ? 43 : $trainShowMainVo.hashCode());
        final Object $trainShowRelateVo = this.getTrainShowRelateVo();
        result = result * PRIME + ($trainShowRelateVo == null ? 43 : $trainShowRelateVo.hashCode());
        final Object $trainShowOtherVo = this.getTrainShowOtherVo();
        result = result * PRIME + ($trainShowOtherVo == null ? 43 : $trainShowOtherVo.hashCode());
        final Object $trainShowListVo = this.getTrainShowListVo();
        result = result * PRIME + ($trainShowListVo == null ? 43 : $trainShowListVo.hashCode());
        return result;
    }

    /**
     * Embeds each nested object's own toString, so the output nests, for example
     * trainShowListVo=TrainShowListVo(trainScore=1, ...).
     */
    @Override
    public String toString() {
        return "EnterpriseTrainShowVo(enterpriseId=" + this.getEnterpriseId() + ", trainShowMainVo=" + this.getTrainShowMainVo() + ", trainShowRelateVo=" + this.getTrainShowRelateVo() + ", trainShowOtherVo=" + this.getTrainShowOtherVo() + ", trainShowListVo=" + this.getTrainShowListVo() + ")";
    }
}
