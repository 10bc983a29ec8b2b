/*
 * Adds a certificationName to the TrainingJobMapAndCertification model; equals, hashCode and
 * toString use only that string, so two instances with the same name are equal whatever their
 * inherited values.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.TrainingJobMapAndCertification;

import java.io.Serializable;

public class TrainingJobMapAndCertificationVo extends TrainingJobMapAndCertification implements Serializable{

    /**
     * Fixed serialization id; changing it stops instances serialized earlier from reading back.
     */
    private static final long serialVersionUID = -1902871841095100497L;

    private String certificationName;

    public String getCertificationName() {
        return certificationName;
    }

    public void setCertificationName(final String certificationName) {
        this.certificationName = certificationName;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof TrainingJobMapAndCertificationVo)) return false;
        final TrainingJobMapAndCertificationVo other = (TrainingJobMapAndCertificationVo) o;
        // The other side's canEqual must also accept this object, which keeps equality symmetric
        // with subclasses.
        if (!other.canEqual(this)) return false;
        final Object this$certificationName = this.getCertificationName();
        final Object other$certificationName = other.getCertificationName();
        if (this$certificationName == null ? other$certificationName != null : !this$certificationName.equals(other$certificationName))
            return false;
        return true;
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingJobMapAndCertificationVo;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $certificationName = this.getCertificationName();
        // A null name gives 1*59+43 = 102; otherwise the result is 59 plus the string's hash, so
        // equal names always give equal hashes.
        result = result * PRIME + ($certificationName == null ? 43 : $certificationName.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "TrainingJobMapAndCertificationVo(certificationName=" + this.getCertificationName() + ")";
    }
}
