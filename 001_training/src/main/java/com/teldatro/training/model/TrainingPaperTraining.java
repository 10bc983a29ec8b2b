/*
 * Links a training paper to a training as one row of is_training_paper_training. The row holds
 * only a generated id and the two linked ids. equals and hashCode use all three fields, so two
 * links to the same pair still differ when their ids differ.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

@TableName("is_training_paper_training")
public class TrainingPaperTraining {
	/**
	 * IdType.AUTO lets the database assign id, so it stays null until a key is set. Equality and
	 * the hash then change with it.
	 */
	@TableId(value = "id",type = IdType.AUTO)
	private Integer id;

	private Integer trainingPaperId;

	private Integer trainingId;

	public Integer getId() {
		return this.id;
	}

	public Integer getTrainingPaperId() {
		return this.trainingPaperId;
	}

	public Integer getTrainingId() {
		return this.trainingId;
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

	/**
	 * Compares the three fields null-safely, with two nulls counting as equal. canEqual lets a
	 * subclass refuse equality so the check stays symmetric.
	 */
	public boolean equals(final Object o) {
		if (o == this) return true;
		if (!(o instanceof TrainingPaperTraining)) return false;
		final TrainingPaperTraining other = (TrainingPaperTraining) o;
		if (!other.canEqual((Object) this)) return false;
		final Object this$id = this.getId();
		final Object other$id = other.getId();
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

	/**
	 * Each field multiplies the running value by 59 and adds its hash, or 43 when null. For an
	 * object with all three fields null: (1*59+43)=102, 102*59+43=6061, 6061*59+43=357642.
	 */
	public int hashCode() {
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

	/**
	 * Null fields print as "null".
	 */
	public String toString() {
		return "TrainingPaperTraining(id=" + this.getId() + ", trainingPaperId=" + this.getTrainingPaperId() + ", trainingId=" + this.getTrainingId() + ")";
	}
}
