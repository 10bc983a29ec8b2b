/*
 * Adds the marking user's name and a list of TrainingUserQuestionAtta records to
 * TrainingPaperMarkLog. It defines value-based equals, hashCode and toString over just those two
 * added fields. Nothing inherited from TrainingPaperMarkLog takes part in equality, since
 * super.equals is never called.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingPaperMarkLog;
import com.teldatro.training.model.TrainingUserQuestionAtta;

import java.io.Serializable;
import java.util.List;

public class TrainingPaperMarkLogVo extends TrainingPaperMarkLog implements Serializable {

    private static final long serialVersionUID = 647557729970253878L;

    private String markUserName;

    /**
     * The list is compared by List.equals: same size and pairwise-equal elements in the same
     * order. Element equality therefore rests on TrainingUserQuestionAtta's own equals.
     */
    private List<TrainingUserQuestionAtta> trainingUserQuestionAttaList;

    public String getMarkUserName() {
        return markUserName;
    }

    public List<TrainingUserQuestionAtta> getTrainingUserQuestionAttaList() {
        return trainingUserQuestionAttaList;
    }

    public void setMarkUserName(String markUserName) {
        this.markUserName = markUserName;
    }

    /**
     * The setter stores the caller's list itself, with no copy. A later change to that list shows
     * here and shifts this object's equality and hash.
     */
    public void setTrainingUserQuestionAttaList(List<TrainingUserQuestionAtta> trainingUserQuestionAttaList) {
        this.trainingUserQuestionAttaList = trainingUserQuestionAttaList;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TrainingPaperMarkLogVo)) return false;
        TrainingPaperMarkLogVo other = (TrainingPaperMarkLogVo) o;
        if (!other.canEqual((Object) this)) return false;
        Object this$markUserName = this.getMarkUserName();
        Object other$markUserName = other.getMarkUserName();
        if (this$markUserName == null ? other$markUserName != null : !this$markUserName.equals(other$markUserName))
            return false;
        Object this$trainingUserQuestionAttaList = this.getTrainingUserQuestionAttaList();
        Object other$trainingUserQuestionAttaList = other.getTrainingUserQuestionAttaList();
        if (this$trainingUserQuestionAttaList == null ? other$trainingUserQuestionAttaList != null : !this$trainingUserQuestionAttaList.equals(other$trainingUserQuestionAttaList))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof TrainingPaperMarkLogVo;
    }

    /**
     * The list's hash follows the List contract and is built from every element's hash in order.
     * Reordering or editing the list changes the result, so an instance held in a hash-based
     * collection should not have its list mutated.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $markUserName = this.getMarkUserName();
        result = result * PRIME + ($markUserName == null ? 43 : $markUserName.hashCode());
        Object $trainingUserQuestionAttaList = this.getTrainingUserQuestionAttaList();
        result = result * PRIME + ($trainingUserQuestionAttaList == null ? 43 : $trainingUserQuestionAttaList.hashCode());
        return result;
    }

    /**
     * The list is printed through its own toString, which for standard lists includes every
     * element.
     */
    public String toString() {
        return "TrainingPaperMarkLogVo(markUserName=" + this.getMarkUserName() + ", trainingUserQuestionAttaList=" + this.getTrainingUserQuestionAttaList() + ")";
    }
}
