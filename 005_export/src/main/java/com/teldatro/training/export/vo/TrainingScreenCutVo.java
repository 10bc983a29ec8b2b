/*
 * Adds a single cutNum value to TrainingScreenCut and bases equality, hashing and the text form on
 * that field alone, ignoring every inherited field.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.TrainingScreenCut;

import java.io.Serializable;

public class TrainingScreenCutVo extends TrainingScreenCut implements Serializable {

    private static final long serialVersionUID = 8157604748492548590L;
    private Integer cutNum;

    public Integer getCutNum() {
        return cutNum;
    }

    public void setCutNum(Integer cutNum) {
        this.cutNum = cutNum;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof TrainingScreenCutVo)) return false;
        final TrainingScreenCutVo other = (TrainingScreenCutVo) o;
        // Each object must accept the other through canEqual, so a subclass that narrows canEqual
        // never equals a plain TrainingScreenCutVo.
        if (!other.canEqual((Object) this)) return false;
        final Object this$cutNum = this.getCutNum();
        final Object other$cutNum = other.getCutNum();
        if (this$cutNum == null ? other$cutNum != null : !this$cutNum.equals(other$cutNum)) return false;
        return true;
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingScreenCutVo;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $cutNum = this.getCutNum();
        // cutNum 5 hashes to 1 * 59 + 5 = 64, and a null cutNum hashes to 1 * 59 + 43 = 102.
        result = result * PRIME + ($cutNum == null ? 43 : $cutNum.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "TrainingScreenCutVo(cutNum=" + this.getCutNum() + ")";
    }
}
