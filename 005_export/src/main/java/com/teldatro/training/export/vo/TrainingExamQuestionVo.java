/*
 * Holds one exam question together with its answer options and an isPush flag, extending
 * TrainingExamQuestion with two fields that are set and read through plain accessors. Equality,
 * hashing and the string form all rest on these two fields, checked null-safely.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.TrainingExamOptions;
import com.teldatro.training.export.model.TrainingExamQuestion;

import java.io.Serializable;
import java.util.List;

public class TrainingExamQuestionVo extends TrainingExamQuestion implements Serializable {
    private static final long serialVersionUID = -4649737429756292931L;

    /**
     * Holds the caller's list reference as given; changes to that list later show up here and in
     * equals and hashCode.
     */
    private List<TrainingExamOptions> optionsList;

    private Integer isPush;

    public List<TrainingExamOptions> getOptionsList() {
        return this.optionsList;
    }

    public Integer getIsPush() {
        return this.isPush;
    }

    /**
     * Stores the reference without copying it; null is accepted and treated as a distinct value by
     * equals.
     */
    public void setOptionsList(final List<TrainingExamOptions> optionsList) {
        this.optionsList = optionsList;
    }

    public void setIsPush(final Integer isPush) {
        this.isPush = isPush;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof TrainingExamQuestionVo)) return false;
        final TrainingExamQuestionVo other = (TrainingExamQuestionVo) o;
        // Asks the other object whether it accepts this one, so a subclass that narrows canEqual
        // still gives equals the same answer in both directions.
        if (!other.canEqual(this)) return false;
        final Object this$optionsList = this.getOptionsList();
        final Object other$optionsList = other.getOptionsList();
        // Two null lists count as equal; a null and a non-null list do not.
        if (this$optionsList == null ? other$optionsList != null : !this$optionsList.equals(other$optionsList)) return false;
        final Object this$isPush = this.getIsPush();
        final Object other$isPush = other.getIsPush();
        if (this$isPush == null ? other$isPush != null : !this$isPush.equals(other$isPush)) return false;
        return true;
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingExamQuestionVo;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $optionsList = this.getOptionsList();
        // A null field adds 43 instead of a hash; with both fields null the result is 1*59+43=102,
        // then 102*59+43=6061.
        result = result * PRIME + ($optionsList == null ? 43 : $optionsList.hashCode());
        final Object $isPush = this.getIsPush();
        result = result * PRIME + ($isPush == null ? 43 : $isPush.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints only the two fields declared here, with each list element rendered through its
        // own toString.
        return "TrainingExamQuestionVo(optionsList=" + this.getOptionsList() + ", isPush=" + this.getIsPush() + ")";
    }
}
