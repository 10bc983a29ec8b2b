/*
 * Holds one row of is_training_paper_random. Each row ties a paper and an exam to a question type
 * code, a count for that type and a BigDecimal score, plus a type id and a deletion flag. The
 * setters store values as given, with no range or null checks. equals and hashCode compare all
 * eight fields and check the score last. Because of that, the scale of the BigDecimal score
 * affects both equality and the hash.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Binds the class to this table, so MyBatis-Plus reads and writes the fields as its columns.
 */
@TableName("is_training_paper_random")
public class TrainingPaperRandom implements Serializable {

    private static final long serialVersionUID = -8096567052547383213L;
    /**
     * The database generates id on insert, so it is null on a new object. Since equals and
     * hashCode include id, they change once it is filled.
     */
    @TableId(value = "id",type = IdType.AUTO)
	private Integer id;

	private Integer paperId;

	private Integer questionType;

	private Integer questionTypeNum;

	/**
	 * BigDecimal equality includes scale, so 2.0 and 2.00 make two objects unequal and hash
	 * differently even though the amounts are the same.
	 */
	private BigDecimal questionScore;

	private Integer examId;

	private Integer typeId;

	/**
	 * An Integer, so it can be null in addition to whatever codes are stored. The class only keeps
	 * the value and does not interpret it.
	 */
	private Integer isDel;


	public Integer getId() {
		return this.id;
	}

	public Integer getPaperId() {
		return this.paperId;
	}

	public Integer getQuestionType() {
		return this.questionType;
	}

	public Integer getQuestionTypeNum() {
		return this.questionTypeNum;
	}

	public BigDecimal getQuestionScore() {
		return this.questionScore;
	}

	public Integer getExamId() {
		return this.examId;
	}

	public Integer getTypeId() {
		return this.typeId;
	}

	public Integer getIsDel() {
		return this.isDel;
	}

	public void setId(final Integer id) {
		this.id = id;
	}

	public void setPaperId(final Integer paperId) {
		this.paperId = paperId;
	}

	public void setQuestionType(final Integer questionType) {
		this.questionType = questionType;
	}

	public void setQuestionTypeNum(final Integer questionTypeNum) {
		this.questionTypeNum = questionTypeNum;
	}

	public void setQuestionScore(final BigDecimal questionScore) {
		this.questionScore = questionScore;
	}

	public void setExamId(final Integer examId) {
		this.examId = examId;
	}

	public void setTypeId(final Integer typeId) {
		this.typeId = typeId;
	}

	public void setIsDel(final Integer isDel) {
		this.isDel = isDel;
	}

	/**
	 * Compares each field null-safely, with two nulls counting as equal. canEqual is asked of the
	 * other object so that subclasses can keep the relation symmetric.
	 */
	public boolean equals(final Object o) {
		if (o == this) return true;
		if (!(o instanceof TrainingPaperRandom)) return false;
		final TrainingPaperRandom other = (TrainingPaperRandom) o;
		if (!other.canEqual((Object) this)) return false;
		final Object this$id = this.getId();
		final Object other$id = other.getId();
		if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
		final Object this$paperId = this.getPaperId();
		final Object other$paperId = other.getPaperId();
		if (this$paperId == null ? other$paperId != null : !this$paperId.equals(other$paperId)) return false;
		final Object this$questionType = this.getQuestionType();
		final Object other$questionType = other.getQuestionType();
		if (this$questionType == null ? other$questionType != null : !this$questionType.equals(other$questionType))
			return false;
		final Object this$questionTypeNum = this.getQuestionTypeNum();
		final Object other$questionTypeNum = other.getQuestionTypeNum();
		if (this$questionTypeNum == null ? other$questionTypeNum != null : !this$questionTypeNum.equals(other$questionTypeNum))
			return false;
		final Object this$examId = this.getExamId();
		final Object other$examId = other.getExamId();
		if (this$examId == null ? other$examId != null : !this$examId.equals(other$examId)) return false;
		final Object this$typeId = this.getTypeId();
		final Object other$typeId = other.getTypeId();
		if (this$typeId == null ? other$typeId != null : !this$typeId.equals(other$typeId)) return false;
		final Object this$isDel = this.getIsDel();
		final Object other$isDel = other.getIsDel();
		if (this$isDel == null ? other$isDel != null : !this$isDel.equals(other$isDel)) return false;
		// Uses BigDecimal.equals, not compareTo, so a score of 5.0 does not equal 5.00.
		final Object this$questionScore = this.getQuestionScore();
		final Object other$questionScore = other.getQuestionScore();
		if (this$questionScore == null ? other$questionScore != null : !this$questionScore.equals(other$questionScore))
			return false;
		return true;
	}

	protected boolean canEqual(final Object other) {
		return other instanceof TrainingPaperRandom;
	}

	/**
	 * Starts at 1 and, field by field, multiplies by 59 and adds the field's hash, or 43 for null.
	 * For example, with id=2 and a null paperId: 1*59+2=61, then 61*59+43=3642. The score's hash
	 * depends on its scale, in line with equals.
	 */
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		final Object $id = this.getId();
		result = result * PRIME + ($id == null ? 43 : $id.hashCode());
		final Object $paperId = this.getPaperId();
		result = result * PRIME + ($paperId == null ? 43 : $paperId.hashCode());
		final Object $questionType = this.getQuestionType();
		result = result * PRIME + ($questionType == null ? 43 : $questionType.hashCode());
		final Object $questionTypeNum = this.getQuestionTypeNum();
		result = result * PRIME + ($questionTypeNum == null ? 43 : $questionTypeNum.hashCode());
		final Object $examId = this.getExamId();
		result = result * PRIME + ($examId == null ? 43 : $examId.hashCode());
		final Object $typeId = this.getTypeId();
		result = result * PRIME + ($typeId == null ? 43 : $typeId.hashCode());
		final Object $isDel = this.getIsDel();
		result = result * PRIME + ($isDel == null ? 43 : $isDel.hashCode());
		final Object $questionScore = this.getQuestionScore();
		result = result * PRIME + ($questionScore == null ? 43 : $questionScore.hashCode());
		return result;
	}

	/**
	 * Null fields print as "null". The score uses BigDecimal.toString, which can print exponent
	 * form such as 1E+3 for some scales.
	 */
	public String toString() {
		return "TrainingPaperRandom(id=" + this.getId() + ", paperId=" + this.getPaperId() + ", questionType=" + this.getQuestionType() + ", questionTypeNum=" + this.getQuestionTypeNum() + ", questionScore=" + this.getQuestionScore() + ", examId=" + this.getExamId() + ", typeId=" + this.getTypeId() + ", isDel=" + this.getIsDel() + ")";
	}
}
