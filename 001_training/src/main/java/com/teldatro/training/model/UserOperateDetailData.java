/*
 * Maps one row of the is_training_user_operate_detail_data table through MyBatis-Plus and carries
 * it as a mutable bean. A row holds a result name and an answer, a total and an actual score, a
 * correctness flag and a grading comment, plus two Integer ids of other rows. Score, isRight and
 * comment are written on update even when null, so a caller can clear them. The other columns
 * follow the global update strategy. Equality and hash code cover all ten instance fields in one
 * shared order.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

/**
 * MyBatis-Plus generates SQL against this table name, so it must match the database table.
 */
@TableName("is_training_user_operate_detail_data")
public class UserOperateDetailData implements Serializable {
    /**
     * Java serialization checks this value on reading, so changing it breaks loading of previously
     * serialized instances.
     */
    private static final long serialVersionUID = 3202530946687702595L;
    /**
     * Filled by the database's auto-increment on insert. It is null before then, and because
     * equals and hashCode include id, the hash changes once it is set.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;/** 执行结果id */
    private Integer userOperateId;/** 任务节点分类表id */
    /**
     * Another row's id kept as a plain Integer. Nothing in this class loads or checks the row it
     * names.
     */
    private Integer userOperateDetailId;/** 检查结果名称 */
    private String dataName;/** 是否红线 */
    private Integer isRedline;/** 总分 */
    private Float totalScore;/** 实际得分 */
    /**
     * IGNORED on score, isRight and comment means an update from this entity writes these three
     * columns even when they are null. Setting all three to null and updating therefore clears
     * them. A null in any other field leaves that column as stored under the default strategy.
     */
    @TableField(
            updateStrategy = FieldStrategy.IGNORED
    )
    private Float score;/** 答案 */
    private String answer;/** 是否回答正确 */
    @TableField(
            updateStrategy = FieldStrategy.IGNORED
    )
    private Integer isRight;/** 评分备注 */
    @TableField(
            updateStrategy = FieldStrategy.IGNORED
    )
    private String comment;

    public Integer getId() {
        return this.id;
    }

    public Integer getUserOperateId() {
        return this.userOperateId;
    }

    public Integer getUserOperateDetailId() {
        return this.userOperateDetailId;
    }

    public String getDataName() {
        return this.dataName;
    }

    public Integer getIsRedline() {
        return this.isRedline;
    }

    public Float getTotalScore() {
        return this.totalScore;
    }

    public Float getScore() {
        return this.score;
    }

    public String getAnswer() {
        return this.answer;
    }

    public Integer getIsRight() {
        return this.isRight;
    }

    public String getComment() {
        return this.comment;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setUserOperateId(final Integer userOperateId) {
        this.userOperateId = userOperateId;
    }

    public void setUserOperateDetailId(final Integer userOperateDetailId) {
        this.userOperateDetailId = userOperateDetailId;
    }

    public void setDataName(final String dataName) {
        this.dataName = dataName;
    }

    public void setIsRedline(final Integer isRedline) {
        this.isRedline = isRedline;
    }

    public void setTotalScore(final Float totalScore) {
        this.totalScore = totalScore;
    }

    /**
     * A null passed here reaches the database on the next update, because of the IGNORED strategy
     * on score.
     */
    public void setScore(final Float score) {
        this.score = score;
    }

    public void setAnswer(final String answer) {
        this.answer = answer;
    }

    public void setIsRight(final Integer isRight) {
        this.isRight = isRight;
    }

    public void setComment(final String comment) {
        this.comment = comment;
    }

    /**
     * A null-safe, field-by-field comparison. The ids and numbers come first, then dataName,
     * answer and comment, and the first field that differs returns false. The id is included, so
     * two rows with identical content but different ids are unequal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof UserOperateDetailData)) {
            return false;
        }
        final UserOperateDetailData other = (UserOperateDetailData)o;
        // Calling the other side's canEqual keeps equality symmetric when a subclass narrows which
        // types it accepts.
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        // break leaves the block when both ids are null or equal; every other case falls through
        // to return false.
        idMatches: {
            if (this$id == null) {
                if (other$id == null) {
                    break idMatches;
                }
            }
            else if (this$id.equals(other$id)) {
                break idMatches;
            }
            return false;
        }
        final Object this$userOperateId = this.getUserOperateId();
        final Object other$userOperateId = other.getUserOperateId();
        userOperateIdMatches: {
            if (this$userOperateId == null) {
                if (other$userOperateId == null) {
                    break userOperateIdMatches;
                }
            }
            else if (this$userOperateId.equals(other$userOperateId)) {
                break userOperateIdMatches;
            }
            return false;
        }
        final Object this$userOperateDetailId = this.getUserOperateDetailId();
        final Object other$userOperateDetailId = other.getUserOperateDetailId();
        userOperateDetailIdMatches: {
            if (this$userOperateDetailId == null) {
                if (other$userOperateDetailId == null) {
                    break userOperateDetailIdMatches;
                }
            }
            else if (this$userOperateDetailId.equals(other$userOperateDetailId)) {
                break userOperateDetailIdMatches;
            }
            return false;
        }
        final Object this$isRedline = this.getIsRedline();
        final Object other$isRedline = other.getIsRedline();
        isRedlineMatches: {
            if (this$isRedline == null) {
                if (other$isRedline == null) {
                    break isRedlineMatches;
                }
            }
            else if (this$isRedline.equals(other$isRedline)) {
                break isRedlineMatches;
            }
            return false;
        }
        // Float.equals compares bit patterns, so 0.0f and -0.0f differ and NaN equals NaN.
        final Object this$totalScore = this.getTotalScore();
        final Object other$totalScore = other.getTotalScore();
        totalScoreMatches: {
            if (this$totalScore == null) {
                if (other$totalScore == null) {
                    break totalScoreMatches;
                }
            }
            else if (this$totalScore.equals(other$totalScore)) {
                break totalScoreMatches;
            }
            return false;
        }
        final Object this$score = this.getScore();
        final Object other$score = other.getScore();
        scoreMatches: {
            if (this$score == null) {
                if (other$score == null) {
                    break scoreMatches;
                }
            }
            else if (this$score.equals(other$score)) {
                break scoreMatches;
            }
            return false;
        }
        final Object this$isRight = this.getIsRight();
        final Object other$isRight = other.getIsRight();
        isRightMatches: {
            if (this$isRight == null) {
                if (other$isRight == null) {
                    break isRightMatches;
                }
            }
            else if (this$isRight.equals(other$isRight)) {
                break isRightMatches;
            }
            return false;
        }
        final Object this$dataName = this.getDataName();
        final Object other$dataName = other.getDataName();
        dataNameMatches: {
            if (this$dataName == null) {
                if (other$dataName == null) {
                    break dataNameMatches;
                }
            }
            else if (this$dataName.equals(other$dataName)) {
                break dataNameMatches;
            }
            return false;
        }
        final Object this$answer = this.getAnswer();
        final Object other$answer = other.getAnswer();
        answerMatches: {
            if (this$answer == null) {
                if (other$answer == null) {
                    break answerMatches;
                }
            }
            else if (this$answer.equals(other$answer)) {
                break answerMatches;
            }
            return false;
        }
        // With every earlier field matched, the comment comparison alone decides the result.
        final Object this$comment = this.getComment();
        final Object other$comment = other.getComment();
        if (this$comment == null) {
            if (other$comment == null) {
                return true;
            }
        }
        else if (this$comment.equals(other$comment)) {
            return true;
        }
        return false;
    }

    /**
     * Accepts any UserOperateDetailData, including subclasses, and rejects null.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof UserOperateDetailData;
    }

    /**
     * The fields are folded in the same order equals uses. Each step multiplies by 59 and adds the
     * field's hash, or 43 for null, wrapping on int overflow. For example, a null id gives 1*59+43
     * = 102, and a userOperateId of 3 then gives 102*59+3 = 6021. Changing any field while the
     * object is held in a hash-based collection strands it under the old hash.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * 59 + (($id == null) ? 43 : $id.hashCode());
        final Object $userOperateId = this.getUserOperateId();
        result = result * 59 + (($userOperateId == null) ? 43 : $userOperateId.hashCode());
        final Object $userOperateDetailId = this.getUserOperateDetailId();
        result = result * 59 + (($userOperateDetailId == null) ? 43 : $userOperateDetailId.hashCode());
        final Object $isRedline = this.getIsRedline();
        result = result * 59 + (($isRedline == null) ? 43 : $isRedline.hashCode());
        final Object $totalScore = this.getTotalScore();
        result = result * 59 + (($totalScore == null) ? 43 : $totalScore.hashCode());
        final Object $score = this.getScore();
        result = result * 59 + (($score == null) ? 43 : $score.hashCode());
        final Object $isRight = this.getIsRight();
        result = result * 59 + (($isRight == null) ? 43 : $isRight.hashCode());
        final Object $dataName = this.getDataName();
        result = result * 59 + (($dataName == null) ? 43 : $dataName.hashCode());
        final Object $answer = this.getAnswer();
        result = result * 59 + (($answer == null) ? 43 : $answer.hashCode());
        final Object $comment = this.getComment();
        result = result * 59 + (($comment == null) ? 43 : $comment.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints all ten fields in declaration order, with null for unset values.
        return "UserOperateDetailData(id=" + this.getId() + ", userOperateId=" + this.getUserOperateId() + ", userOperateDetailId=" + this.getUserOperateDetailId() + ", dataName=" + this.getDataName() + ", isRedline=" + this.getIsRedline() + ", totalScore=" + this.getTotalScore() + ", score=" + this.getScore() + ", answer=" + this.getAnswer() + ", isRight=" + this.getIsRight() + ", comment=" + this.getComment() + ")";
    }

    /**
     * The only constructor; every field starts null until the mapper or a caller sets it.
     */
    public UserOperateDetailData() {
    }
}
