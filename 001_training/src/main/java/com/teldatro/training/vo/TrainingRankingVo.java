/*
 * A serializable mutable bean holding a training id, a name and an int count, with equals,
 * hashCode and toString built on those three fields. It has no superclass but Object, so canEqual
 * here is the only equality hook, and a subclass may override it.
 */
package com.teldatro.training.vo;

import java.io.Serializable;

public class TrainingRankingVo implements Serializable{
	private static final long serialVersionUID = -1472215418527609229L;

	private Integer trainingId;

    private String trainingName;

    /**
     * Primitive int: 0 until set and never null, so equals compares it with != first.
     */
    private int studyNum;

    public Integer getTrainingId() {
        return trainingId;
    }

    public String getTrainingName() {
        return trainingName;
    }

    public int getStudyNum() {
        return studyNum;
    }

    public void setTrainingId(final Integer trainingId) {
        this.trainingId = trainingId;
    }

    public void setTrainingName(final String trainingName) {
        this.trainingName = trainingName;
    }

    public void setStudyNum(final int studyNum) {
        this.studyNum = studyNum;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof TrainingRankingVo)) return false;
        TrainingRankingVo other = (TrainingRankingVo) o;
        // Lets a subclass that overrides canEqual refuse the match, keeping equality symmetric.
        if (!other.canEqual(this)) return false;
        if (this.getStudyNum() != other.getStudyNum()) return false;
        Object this$trainingId = this.getTrainingId();
        Object other$trainingId = other.getTrainingId();
        if (this$trainingId == null ? other$trainingId != null : !this$trainingId.equals(other$trainingId))
            return false;
        Object this$trainingName = this.getTrainingName();
        Object other$trainingName = other.getTrainingName();
        if (this$trainingName == null ? other$trainingName != null : !this$trainingName.equals(other$trainingName))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof TrainingRankingVo;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and applies result * 59 + fieldHash, with 43 for null. For studyNum 3 and
        // both other fields null: 1 * 59 + 3 = 62, then 62 * 59 + 43 = 3701, then 3701 * 59 + 43 =
        // 218402.
        int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getStudyNum();
        Object $trainingId = this.getTrainingId();
        result = result * PRIME + ($trainingId == null ? 43 : $trainingId.hashCode());
        Object $trainingName = this.getTrainingName();
        result = result * PRIME + ($trainingName == null ? 43 : $trainingName.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "TrainingRankingVo(trainingId=" + this.getTrainingId() + ", trainingName=" + this.getTrainingName() + ", studyNum=" + this.getStudyNum() + ")";
    }
}
