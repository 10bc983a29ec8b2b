/*
 * Holds one row of the is_training_exam_options table, which MyBatis-Plus maps through the
 * class-level table name and a database auto-increment id. A row links to a question id and
 * carries content, an answer flag, a creator, a creation time and a picture path. Values go in and
 * come out through accessors that do no checks, so any field may be null. equals, hashCode and
 * toString all walk the same seven fields in declaration order, so adding a field means extending
 * all three.
 */
package com.teldatro.training.export.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

/**
 * 题目选项表
 */
@TableName(value = "is_training_exam_options")
public class TrainingExamOptions implements Serializable {
	/**
	 * Fixed so the serialized form keeps one identity; changing it makes data serialized earlier
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = -4504551812867418879L;

	/**
	 * 主键id
	 */
	@TableId(type = IdType.AUTO)
	private Integer id;

	/**
	 * 题目表id
	 */
	private Integer examQuestionId;

	/**
	 * 内容
	 */
	private String content;

	/**
	 * 是否正确答案
	 */
	private Integer isAnswer;

	/**
	 * 创建人
	 */
	private Integer creater;

	/**
	 * 创建日期
	 */
	private Date createTime;

	/**
	 * 图片路径
	 */
	private String picturePath;

	public Integer getId() {
		return this.id;
	}

	public Integer getExamQuestionId() {
		return this.examQuestionId;
	}

	public String getContent() {
		return this.content;
	}

	public Integer getIsAnswer() {
		return this.isAnswer;
	}

	public Integer getCreater() {
		return this.creater;
	}

	/**
	 * Returns the stored Date itself, not a copy, so changing it from outside also changes this
	 * object and its hash.
	 */
	public Date getCreateTime() {
		return this.createTime;
	}

	public String getPicturePath() {
		return this.picturePath;
	}

	public void setId(final Integer id) {
		this.id = id;
	}

	public void setExamQuestionId(final Integer examQuestionId) {
		this.examQuestionId = examQuestionId;
	}

	public void setContent(final String content) {
		this.content = content;
	}

	public void setIsAnswer(final Integer isAnswer) {
		this.isAnswer = isAnswer;
	}

	public void setCreater(final Integer creater) {
		this.creater = creater;
	}

	/**
	 * Keeps the caller's Date reference as given; later changes to that Date show up in this
	 * object.
	 */
	public void setCreateTime(final Date createTime) {
		this.createTime = createTime;
	}

	public void setPicturePath(final String picturePath) {
		this.picturePath = picturePath;
	}

	/**
	 * Compares fields with null-safe checks, where two nulls match and a null never matches a
	 * value, and returns false at the first difference. Two unsaved instances with null ids and
	 * identical other fields count as equal.
	 */
	@Override
	public boolean equals(final Object o) {
		if (o == this) return true;
		if (!(o instanceof TrainingExamOptions)) return false;
		TrainingExamOptions other = (TrainingExamOptions)o;
		// Asking the other object as well keeps the result symmetric when a subclass overrides
		// canEqual to refuse plain instances.
		if (!other.canEqual(this)) return false;
		Object this$id = this.getId();
		Object other$id = other.getId();
		if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
		Object this$examQuestionId = this.getExamQuestionId();
		Object other$examQuestionId = other.getExamQuestionId();
		if (this$examQuestionId == null ? other$examQuestionId != null : !this$examQuestionId.equals(other$examQuestionId))
			return false;
		Object this$content = this.getContent();
		Object other$content = other.getContent();
		if (this$content == null ? other$content != null : !this$content.equals(other$content)) return false;
		Object this$isAnswer = this.getIsAnswer();
		Object other$isAnswer = other.getIsAnswer();
		if (this$isAnswer == null ? other$isAnswer != null : !this$isAnswer.equals(other$isAnswer)) return false;
		Object this$creater = this.getCreater();
		Object other$creater = other.getCreater();
		if (this$creater == null ? other$creater != null : !this$creater.equals(other$creater)) return false;
		Object this$createTime = this.getCreateTime();
		Object other$createTime = other.getCreateTime();
		if (this$createTime == null ? other$createTime != null : !this$createTime.equals(other$createTime)) return false;
		Object this$picturePath = this.getPicturePath();
		Object other$picturePath = other.getPicturePath();
		if (this$picturePath == null ? other$picturePath != null : !this$picturePath.equals(other$picturePath)) return false;
		return true;
	}

	/**
	 * Accepts any TrainingExamOptions, subclasses included; a subclass can override it to reject
	 * comparison with this class.
	 */
	protected boolean canEqual(final Object other) {
		return other instanceof TrainingExamOptions;
	}

	/**
	 * Uses the same fields as equals, so equal objects hash alike, with 59 as multiplier and 43
	 * for a null field. With every field null the result runs 1, 102, 6061 and ends, after int
	 * overflow wraps silently, at 64204658. Changing a field of an instance held in a HashSet or
	 * HashMap key moves its hash and leaves it unfindable.
	 */
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		Object $id = this.getId();
		result = result * PRIME + ($id == null ? 43 : $id.hashCode());
		Object $examQuestionId = this.getExamQuestionId();
		result = result * PRIME + ($examQuestionId == null ? 43 : $examQuestionId.hashCode());
		Object $content = this.getContent();
		result = result * PRIME + ($content == null ? 43 : $content.hashCode());
		Object $isAnswer = this.getIsAnswer();
		result = result * PRIME + ($isAnswer == null ? 43 : $isAnswer.hashCode());
		Object $creater = this.getCreater();
		result = result * PRIME + ($creater == null ? 43 : $creater.hashCode());
		Object $createTime = this.getCreateTime();
		result = result * PRIME + ($createTime == null ? 43 : $createTime.hashCode());
		Object $picturePath = this.getPicturePath();
		result = result * PRIME + ($picturePath == null ? 43 : $picturePath.hashCode());
		return result;
	}

	/**
	 * Null fields print as null and createTime uses Date's own text form.
	 */
	@Override
	public String toString() {
		return "TrainingExamOptions(id=" + this.getId() + ", examQuestionId=" + this.getExamQuestionId() + ", content=" + this
			.getContent() + ", isAnswer=" + this.getIsAnswer() + ", creater=" + this.getCreater() + ", createTime=" + this
			.getCreateTime() + ", picturePath=" + this.getPicturePath() + ")";
	}
}
