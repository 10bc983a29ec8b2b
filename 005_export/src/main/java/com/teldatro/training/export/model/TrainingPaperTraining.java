/*
 * Holds one row of the is_training_paper_training table, linking a paper id to a training content
 * id through MyBatis-Plus mapping annotations; equals, hashCode and toString all use the same
 * three fields, the id included.
 */
package com.teldatro.training.export.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

/**
 * 试卷关联培训
 */
@TableName(value = "is_training_paper_training")
public class TrainingPaperTraining {


    /**
     * With IdType.AUTO the database assigns this value on insert, so it stays null on an object
     * that has not yet been saved.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    /**
     * 组卷id
     */
    private Integer trainingPaperId;

    /**
     * 培训内容id
     */
    private Integer trainingId;

    public Integer getId() {
        return id;
    }

    public Integer getTrainingPaperId() {
        return trainingPaperId;
    }

    public Integer getTrainingId() {
        return trainingId;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setTrainingPaperId(final Integer trainingPaperId) {
        this.trainingPaperId = trainingPaperId;
    }

    public void setTrainingId(final Integer trainingId) {
        this.trainingId = trainingId;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof TrainingPaperTraining)) return false;
        final TrainingPaperTraining other = (TrainingPaperTraining) o;
        // Asking the other object's canEqual lets a subclass that rejects this type make equality
        // fail in both directions, which keeps equals symmetric.
        if (!other.canEqual((Object) this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        // A null field matches only another null, so two unsaved rows with the same pair are
        // equal, while saved rows with different ids are not.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$trainingPaperId = this.getTrainingPaperId();
        final Object other$trainingPaperId = other.getTrainingPaperId();
        if (this$trainingPaperId == null ? other$trainingPaperId != null : !this$trainingPaperId.equals(other$trainingPaperId))
            return false;
        final Object this$trainingId = this.getTrainingId();
        final Object other$trainingId = other.getTrainingId();
        if (this$trainingId == null ? other$trainingId != null : !this$trainingId.equals(other$trainingId))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof TrainingPaperTraining;
    }

    @Override
    public int hashCode() {
        // Null fields hash as 43, so an all-null object gives ((1*59+43)*59+43)*59+43 = 357642.
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $trainingPaperId = this.getTrainingPaperId();
        result = result * PRIME + ($trainingPaperId == null ? 43 : $trainingPaperId.hashCode());
        final Object $trainingId = this.getTrainingId();
        result = result * PRIME + ($trainingId == null ? 43 : $trainingId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields through the getters, so a subclass overriding them changes this text.
        return "TrainingPaperTraining(id=" + this.getId() + ", trainingPaperId=" + this.getTrainingPaperId() + ", trainingId=" + this.getTrainingId() + ")";
    }
}
