/*
 * Maps one row of the is_training_user_operate_detail table through MyBatis-Plus annotations and
 * carries it as a plain mutable bean. The database assigns the id on insert, and every other
 * column is read and written through the getters and setters. The comment column is marked so that
 * an update writes it even when it is null, which lets a caller clear it. Equality, hash code and
 * the string form are built from every instance field through the getters. equals and hashCode
 * visit the fields in one shared order, boxed numbers first and strings after, so equal objects
 * always hash alike.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

/**
 * MyBatis-Plus builds its generated SQL against the table named here, so renaming the table means
 * changing this value as well.
 */
@TableName("is_training_user_operate_detail")
public class UserOperateDetail implements Serializable {
    /**
     * Java serialization checks this number when reading an object back, so changing it makes
     * previously serialized instances fail to load with an InvalidClassException.
     */
    private static final long serialVersionUID = -5146687039809573173L;
    /**
     * IdType.AUTO leaves the id to the database's auto-increment column: it stays null on a new
     * object until an insert fills it in. Because equals and hashCode include id, the object's
     * hash changes at that moment.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;/** 任务节点id */
    /**
     * Holds the id of another row as a plain Integer. Nothing in this class loads that row or
     * checks that it exists, and null is accepted.
     */
    private Integer userOperateId;/** 分类名称 */
    private String categoryName;/** 唯一编号 */
    private String barCode;/** 检查项目名称 */
    private String detailName;/** 检查项目网址 */
    private String detailUrl;/** 检查项目参数 */
    private String detailParameter;/** 检查项目分类 */
    /**
     * Boxed, so an unset column maps to null rather than 0. equals keeps null and 0 apart, and so
     * does hashCode: null adds 43 to the hash and 0 adds 0.
     */
    private Integer detailType;/** 是否红线 */
    /**
     * A flag held in an Integer rather than a boolean, so null and any integer are accepted;
     * nothing here limits the values.
     */
    private Integer isRedline;/** 总分 */
    /**
     * Float keeps about seven significant digits, so values with more precision are rounded when
     * stored in this field.
     */
    private Float totalScore;/** 得分 */
    /**
     * Stored exactly as given. Nothing here keeps it between zero and totalScore, so any such
     * range is left to callers.
     */
    private Float score;/** 排序 */
    private Integer sort;/** 是否回答正确 */
    private Integer isRight;/** 评分备注 */
    /**
     * FieldStrategy.IGNORED makes an update from this entity write the column even when the field
     * is null, so setComment(null) followed by an update clears the stored comment. Fields without
     * this annotation follow the global field strategy, which under the library's default leaves a
     * null field out of the update.
     */
    @TableField(
            updateStrategy = FieldStrategy.IGNORED
    )
    private String comment;/** 描述/执行备注 */
    /**
     * Unlike comment, this text column has no update strategy of its own. Under the default
     * strategy, setting it to null and updating leaves the stored remark unchanged.
     */
    private String detailRemark;/** 主题id */
    private Integer questionId;/** 图片路径 */
    private String picturePath;

    /**
     * equals, hashCode and toString read every field through these getters rather than directly,
     * so a subclass that overrides a getter changes all three.
     */
    public Integer getId() {
        return this.id;
    }

    public Integer getUserOperateId() {
        return this.userOperateId;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public String getBarCode() {
        return this.barCode;
    }

    public String getDetailName() {
        return this.detailName;
    }

    public String getDetailUrl() {
        return this.detailUrl;
    }

    public String getDetailParameter() {
        return this.detailParameter;
    }

    public Integer getDetailType() {
        return this.detailType;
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

    public Integer getSort() {
        return this.sort;
    }

    public Integer getIsRight() {
        return this.isRight;
    }

    public String getComment() {
        return this.comment;
    }

    public String getDetailRemark() {
        return this.detailRemark;
    }

    public Integer getQuestionId() {
        return this.questionId;
    }

    public String getPicturePath() {
        return this.picturePath;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setUserOperateId(final Integer userOperateId) {
        this.userOperateId = userOperateId;
    }

    public void setCategoryName(final String categoryName) {
        this.categoryName = categoryName;
    }

    public void setBarCode(final String barCode) {
        this.barCode = barCode;
    }

    public void setDetailName(final String detailName) {
        this.detailName = detailName;
    }

    public void setDetailUrl(final String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setDetailParameter(final String detailParameter) {
        this.detailParameter = detailParameter;
    }

    public void setDetailType(final Integer detailType) {
        this.detailType = detailType;
    }

    public void setIsRedline(final Integer isRedline) {
        this.isRedline = isRedline;
    }

    public void setTotalScore(final Float totalScore) {
        this.totalScore = totalScore;
    }

    public void setScore(final Float score) {
        this.score = score;
    }

    public void setSort(final Integer sort) {
        this.sort = sort;
    }

    public void setIsRight(final Integer isRight) {
        this.isRight = isRight;
    }

    /**
     * Because of the IGNORED strategy on this field, a null passed here is written to the database
     * on the next update. A null given to any other setter in this class is left out of the update
     * under the default strategy.
     */
    public void setComment(final String comment) {
        this.comment = comment;
    }

    public void setDetailRemark(final String detailRemark) {
        this.detailRemark = detailRemark;
    }

    public void setQuestionId(final Integer questionId) {
        this.questionId = questionId;
    }

    public void setPicturePath(final String picturePath) {
        this.picturePath = picturePath;
    }

    /**
     * Two objects are equal only when all 17 instance fields are pairwise equal or both null, id
     * included. An unsaved copy with a null id therefore never equals its saved row. The method
     * returns false at the first field that differs.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false here.
        if (!(o instanceof UserOperateDetail)) {
            return false;
        }
        final UserOperateDetail other = (UserOperateDetail)o;
        // Asking the other object's canEqual keeps equality symmetric. If a subclass overrides
        // canEqual to accept only its own type, then a.equals(b) and b.equals(a) are both false.
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        // Each labeled block is a null-safe comparison: break leaves the block when both values
        // are null or equal, and any other case falls through to return false. For example, id 5
        // against null fails at 5.equals(null), and null against 5 skips the inner break; both
        // reach the return.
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
        final Object this$detailType = this.getDetailType();
        final Object other$detailType = other.getDetailType();
        detailTypeMatches: {
            if (this$detailType == null) {
                if (other$detailType == null) {
                    break detailTypeMatches;
                }
            }
            else if (this$detailType.equals(other$detailType)) {
                break detailTypeMatches;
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
        final Object this$totalScore = this.getTotalScore();
        final Object other$totalScore = other.getTotalScore();
        // Float.equals compares bit patterns, so 0.0f and -0.0f count as different scores while
        // two NaN values count as equal.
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
        final Object this$sort = this.getSort();
        final Object other$sort = other.getSort();
        sortMatches: {
            if (this$sort == null) {
                if (other$sort == null) {
                    break sortMatches;
                }
            }
            else if (this$sort.equals(other$sort)) {
                break sortMatches;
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
        final Object this$questionId = this.getQuestionId();
        final Object other$questionId = other.getQuestionId();
        questionIdMatches: {
            if (this$questionId == null) {
                if (other$questionId == null) {
                    break questionIdMatches;
                }
            }
            else if (this$questionId.equals(other$questionId)) {
                break questionIdMatches;
            }
            return false;
        }
        // The string fields come after the boxed numbers, in the same order hashCode folds them.
        final Object this$categoryName = this.getCategoryName();
        final Object other$categoryName = other.getCategoryName();
        categoryNameMatches: {
            if (this$categoryName == null) {
                if (other$categoryName == null) {
                    break categoryNameMatches;
                }
            }
            else if (this$categoryName.equals(other$categoryName)) {
                break categoryNameMatches;
            }
            return false;
        }
        final Object this$barCode = this.getBarCode();
        final Object other$barCode = other.getBarCode();
        barCodeMatches: {
            if (this$barCode == null) {
                if (other$barCode == null) {
                    break barCodeMatches;
                }
            }
            else if (this$barCode.equals(other$barCode)) {
                break barCodeMatches;
            }
            return false;
        }
        final Object this$detailName = this.getDetailName();
        final Object other$detailName = other.getDetailName();
        detailNameMatches: {
            if (this$detailName == null) {
                if (other$detailName == null) {
                    break detailNameMatches;
                }
            }
            else if (this$detailName.equals(other$detailName)) {
                break detailNameMatches;
            }
            return false;
        }
        final Object this$detailUrl = this.getDetailUrl();
        final Object other$detailUrl = other.getDetailUrl();
        detailUrlMatches: {
            if (this$detailUrl == null) {
                if (other$detailUrl == null) {
                    break detailUrlMatches;
                }
            }
            else if (this$detailUrl.equals(other$detailUrl)) {
                break detailUrlMatches;
            }
            return false;
        }
        final Object this$detailParameter = this.getDetailParameter();
        final Object other$detailParameter = other.getDetailParameter();
        detailParameterMatches: {
            if (this$detailParameter == null) {
                if (other$detailParameter == null) {
                    break detailParameterMatches;
                }
            }
            else if (this$detailParameter.equals(other$detailParameter)) {
                break detailParameterMatches;
            }
            return false;
        }
        final Object this$comment = this.getComment();
        final Object other$comment = other.getComment();
        commentMatches: {
            if (this$comment == null) {
                if (other$comment == null) {
                    break commentMatches;
                }
            }
            else if (this$comment.equals(other$comment)) {
                break commentMatches;
            }
            return false;
        }
        final Object this$detailRemark = this.getDetailRemark();
        final Object other$detailRemark = other.getDetailRemark();
        detailRemarkMatches: {
            if (this$detailRemark == null) {
                if (other$detailRemark == null) {
                    break detailRemarkMatches;
                }
            }
            else if (this$detailRemark.equals(other$detailRemark)) {
                break detailRemarkMatches;
            }
            return false;
        }
        // The last comparison decides the result directly. Once every earlier field has matched,
        // equal or both-null picture paths give true and anything else gives false.
        final Object this$picturePath = this.getPicturePath();
        final Object other$picturePath = other.getPicturePath();
        if (this$picturePath == null) {
            if (other$picturePath == null) {
                return true;
            }
        }
        else if (this$picturePath.equals(other$picturePath)) {
            return true;
        }
        return false;
    }

    /**
     * The hook used by the symmetry check in equals. It accepts any UserOperateDetail, including
     * subclasses, and rejects null.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof UserOperateDetail;
    }

    /**
     * Each step multiplies the running result by 59 and adds the field's hash, or 43 for null, and
     * int arithmetic wraps silently on overflow. For example, id 7 gives 1*59+7 = 66, and a null
     * userOperateId then gives 66*59+43 = 3937. Because the hash covers mutable fields, changing
     * one while the object is in a HashSet or is a HashMap key leaves it stored under its old
     * hash.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * 59 + (($id == null) ? 43 : $id.hashCode());
        final Object $userOperateId = this.getUserOperateId();
        result = result * 59 + (($userOperateId == null) ? 43 : $userOperateId.hashCode());
        final Object $detailType = this.getDetailType();
        result = result * 59 + (($detailType == null) ? 43 : $detailType.hashCode());
        final Object $isRedline = this.getIsRedline();
        result = result * 59 + (($isRedline == null) ? 43 : $isRedline.hashCode());
        final Object $totalScore = this.getTotalScore();
        result = result * 59 + (($totalScore == null) ? 43 : $totalScore.hashCode());
        final Object $score = this.getScore();
        result = result * 59 + (($score == null) ? 43 : $score.hashCode());
        final Object $sort = this.getSort();
        result = result * 59 + (($sort == null) ? 43 : $sort.hashCode());
        final Object $isRight = this.getIsRight();
        result = result * 59 + (($isRight == null) ? 43 : $isRight.hashCode());
        final Object $questionId = this.getQuestionId();
        result = result * 59 + (($questionId == null) ? 43 : $questionId.hashCode());
        final Object $categoryName = this.getCategoryName();
        result = result * 59 + (($categoryName == null) ? 43 : $categoryName.hashCode());
        final Object $barCode = this.getBarCode();
        result = result * 59 + (($barCode == null) ? 43 : $barCode.hashCode());
        final Object $detailName = this.getDetailName();
        result = result * 59 + (($detailName == null) ? 43 : $detailName.hashCode());
        final Object $detailUrl = this.getDetailUrl();
        result = result * 59 + (($detailUrl == null) ? 43 : $detailUrl.hashCode());
        final Object $detailParameter = this.getDetailParameter();
        result = result * 59 + (($detailParameter == null) ? 43 : $detailParameter.hashCode());
        final Object $comment = this.getComment();
        result = result * 59 + (($comment == null) ? 43 : $comment.hashCode());
        final Object $detailRemark = this.getDetailRemark();
        result = result * 59 + (($detailRemark == null) ? 43 : $detailRemark.hashCode());
        final Object $picturePath = this.getPicturePath();
        result = result * 59 + (($picturePath == null) ? 43 : $picturePath.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Lists every instance field in declaration order and prints null for unset ones. The
        // result therefore carries all stored text, comment and remark included.
        return "UserOperateDetail(id=" + this.getId() + ", userOperateId=" + this.getUserOperateId() + ", categoryName=" + this.getCategoryName() + ", barCode=" + this.getBarCode() + ", detailName=" + this.getDetailName() + ", detailUrl=" + this.getDetailUrl() + ", detailParameter=" + this.getDetailParameter() + ", detailType=" + this.getDetailType() + ", isRedline=" + this.getIsRedline() + ", totalScore=" + this.getTotalScore() + ", score=" + this.getScore() + ", sort=" + this.getSort() + ", isRight=" + this.getIsRight() + ", comment=" + this.getComment() + ", detailRemark=" + this.getDetailRemark() + ", questionId=" + this.getQuestionId() + ", picturePath=" + this.getPicturePath() + ")";
    }

    /**
     * The only constructor. MyBatis result mapping can create the object through it and then fill
     * the fields; until then every field is null.
     */
    public UserOperateDetail() {
    }
}
