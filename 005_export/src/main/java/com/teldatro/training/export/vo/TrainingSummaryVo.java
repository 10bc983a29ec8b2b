/*
 * Holds six independent boxed counts covering study, exam, like, collect, forward and comment,
 * with plain accessors. It defines value equality, hashing and a text form over all six. It
 * extends only Object, so those six fields are its whole state. Each count starts null, and no
 * setter checks range or sign.
 */
package com.teldatro.training.export.vo;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the serialization runtime computes one from the class shape,
 * and any change to its fields or methods alters that value.
 */
public class TrainingSummaryVo implements Serializable {

    /**
     * Each count is an Integer rather than an int, so null for a count that was never set stays
     * distinct from a real zero in equals, hashCode and toString.
     */
    private Integer studyCount;

    private Integer examCount;

    private Integer likeCount;

    private Integer collectCount;

    private Integer forwardCount;

    private Integer commentCount;

    public Integer getStudyCount() {
        return studyCount;
    }

    public Integer getExamCount() {
        return examCount;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public Integer getCollectCount() {
        return collectCount;
    }

    public Integer getForwardCount() {
        return forwardCount;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setStudyCount(Integer studyCount) {
        this.studyCount = studyCount;
    }

    public void setExamCount(Integer examCount) {
        this.examCount = examCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public void setCollectCount(Integer collectCount) {
        this.collectCount = collectCount;
    }

    public void setForwardCount(Integer forwardCount) {
        this.forwardCount = forwardCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Compares the six counts in declaration order with the null-safe pattern. Both null is a
     * match and exactly one null is a mismatch; otherwise Integer.equals compares the values.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof TrainingSummaryVo)) return false;
        final TrainingSummaryVo other = (TrainingSummaryVo) o;
        // Symmetry guard: the other object must also accept this one, which matters once a
        // subclass overrides canEqual.
        if (!other.canEqual((Object) this)) return false;
        final Object this$studyCount = this.getStudyCount();
        final Object other$studyCount = other.getStudyCount();
        if (this$studyCount == null ? other$studyCount != null : !this$studyCount.equals(other$studyCount))
            return false;
        final Object this$examCount = this.getExamCount();
        final Object other$examCount = other.getExamCount();
        if (this$examCount == null ? other$examCount != null : !this$examCount.equals(other$examCount)) return false;
        final Object this$likeCount = this.getLikeCount();
        final Object other$likeCount = other.getLikeCount();
        if (this$likeCount == null ? other$likeCount != null : !this$likeCount.equals(other$likeCount)) return false;
        final Object this$collectCount = this.getCollectCount();
        final Object other$collectCount = other.getCollectCount();
        if (this$collectCount == null ? other$collectCount != null : !this$collectCount.equals(other$collectCount))
            return false;
        final Object this$forwardCount = this.getForwardCount();
        final Object other$forwardCount = other.getForwardCount();
        if (this$forwardCount == null ? other$forwardCount != null : !this$forwardCount.equals(other$forwardCount))
            return false;
        final Object this$commentCount = this.getCommentCount();
        final Object other$commentCount = other.getCommentCount();
        if (this$commentCount == null ? other$commentCount != null : !this$commentCount.equals(other$commentCount))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof TrainingSummaryVo;
    }

    /**
     * Starts at 1 and for each count computes result * 59 + hash, using 43 for null. An all-null
     * instance steps through 102, 6061, 357642, 21100921 and 1244954382, then wraps in int to
     * 437864549.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $studyCount = this.getStudyCount();
        result = result * PRIME + ($studyCount == null ? 43 : $studyCount.hashCode());
        final Object $examCount = this.getExamCount();
        result = result * PRIME + ($examCount == null ? 43 : $examCount.hashCode());
        final Object $likeCount = this.getLikeCount();
        result = result * PRIME + ($likeCount == null ? 43 : $likeCount.hashCode());
        final Object $collectCount = this.getCollectCount();
        result = result * PRIME + ($collectCount == null ? 43 : $collectCount.hashCode());
        final Object $forwardCount = this.getForwardCount();
        result = result * PRIME + ($forwardCount == null ? 43 : $forwardCount.hashCode());
        final Object $commentCount = this.getCommentCount();
        result = result * PRIME + ($commentCount == null ? 43 : $commentCount.hashCode());
        return result;
    }

    /**
     * Prints all six counts by name, showing null for any that were never set.
     */
    @Override
    public String toString() {
        return "TrainingSummaryVo(studyCount=" + this.getStudyCount() + ", examCount=" + this.getExamCount() + ", likeCount=" + this.getLikeCount() + ", collectCount=" + this.getCollectCount() + ", forwardCount=" + this.getForwardCount() + ", commentCount=" + this.getCommentCount() + ")";
    }
}
