/*
 * Adds a training id and a material id to the chapter-video model. Equality, hashing and toString
 * are based only on these two fields, not on anything inherited.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingChapterVideo;

import java.io.Serializable;

public class TrainingChapterVideoVo extends TrainingChapterVideo implements Serializable {


    private static final long serialVersionUID = 6011137124527303528L;
    /**
     * Boxed so that an unset id stays null; equals matches null only with null, and hashCode
     * counts null as 43.
     */
    private Integer trainingId;

    private Integer materialId;

    public Integer getTrainingId() {
        return trainingId;
    }

    public Integer getMaterialId() {
        return materialId;
    }


    public void setTrainingId(final Integer trainingId) {
        this.trainingId = trainingId;
    }

    public void setMaterialId(final Integer materialId) {
        this.materialId = materialId;
    }


    /**
     * Two instances match when both ids match. Inherited fields are not consulted, and the
     * canEqual call keeps the check symmetric with subclasses that override it.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof TrainingChapterVideoVo)) return false;
        final TrainingChapterVideoVo other = (TrainingChapterVideoVo) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$trainingId = this.getTrainingId();
        final Object other$trainingId = other.getTrainingId();
        if (this$trainingId == null ? other$trainingId != null : !this$trainingId.equals(other$trainingId))
            return false;
        final Object this$materialId = this.getMaterialId();
        final Object other$materialId = other.getMaterialId();
        if (this$materialId == null ? other$materialId != null : !this$materialId.equals(other$materialId))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof TrainingChapterVideoVo;
    }

    @Override
    public int hashCode() {
        // With trainingId = 1 and materialId = 2, the hash is (1*59+1)*59+2 = 3542. With both ids
        // null, it is (59+43)*59+43 = 6061.
        final int PRIME = 59;
        int result = 1;
        final Object $trainingId = this.getTrainingId();
        result = result * PRIME + ($trainingId == null ? 43 : $trainingId.hashCode());
        final Object $materialId = this.getMaterialId();
        result = result * PRIME + ($materialId == null ? 43 : $materialId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "TrainingChapterVideoVo(trainingId=" + this.getTrainingId() + ", materialId=" + this.getMaterialId() + ")";
    }
}
