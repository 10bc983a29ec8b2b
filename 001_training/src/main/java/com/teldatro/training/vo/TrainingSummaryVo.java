/*
 * Holds six engagement counters for training (learners, examinees, likes, collections, forwards
 * and comments) as nullable Integers that callers fill through the setters. equals and hashCode
 * cover all six fields with null matching only null, and toString prints them in declaration
 * order.
 */
package com.teldatro.training.vo;

import java.io.Serializable;

/**
 * Has no default values: a counter left unset stays null rather than zero, so callers summing or
 * comparing counts must handle null.
 */
public class TrainingSummaryVo implements Serializable {
    /**
     * 学习的人数
     */
    private Integer studyCount;
    /**
     * 考试人数
     */
    private Integer examCount;
    /**
     * 点赞数
     */
    private Integer likeCount;
    /**
     * 收藏数
     */
    private Integer collectCount;
    /**
     * 转发数
     */
    private Integer forwardCount;
    /**
     * 评论数
     */
    private Integer commentCount;

    public Integer getStudyCount() {
        return this.studyCount;
    }

    public Integer getExamCount() {
        return this.examCount;
    }

    public Integer getLikeCount() {
        return this.likeCount;
    }

    public Integer getCollectCount() {
        return this.collectCount;
    }

    public Integer getForwardCount() {
        return this.forwardCount;
    }

    public Integer getCommentCount() {
        return this.commentCount;
    }

    public void setStudyCount(final Integer studyCount) {
        this.studyCount = studyCount;
    }

    public void setExamCount(final Integer examCount) {
        this.examCount = examCount;
    }

    public void setLikeCount(final Integer likeCount) {
        this.likeCount = likeCount;
    }

    public void setCollectCount(final Integer collectCount) {
        this.collectCount = collectCount;
    }

    public void setForwardCount(final Integer forwardCount) {
        this.forwardCount = forwardCount;
    }

    public void setCommentCount(final Integer commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Compares the six counters in declaration order and returns false at the first mismatch; a
     * null counter equals only another null, so null and 0 count as different.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof TrainingSummaryVo)) {
            return false;
        } else {
            TrainingSummaryVo other = (TrainingSummaryVo) o;
            // Lets a subclass that narrows canEqual refuse the comparison, which keeps equals
            // symmetric across the hierarchy.
            if (!other.canEqual(this)) {
                return false;
            } else {
                Object this$studyCount = this.getStudyCount();
                Object other$studyCount = other.getStudyCount();
                if (this$studyCount == null) {
                    if (other$studyCount != null) {
                        return false;
                    }
                } else if (!this$studyCount.equals(other$studyCount)) {
                    return false;
                }

                // A break exits the block when the counter matches; falling through to the return
                // below means it differed. The outcome is the same as the plain if/else used for
                // studyCount.
                examCountCheck:
                {
                    Object this$examCount = this.getExamCount();
                    Object other$examCount = other.getExamCount();
                    if (this$examCount == null) {
                        if (other$examCount == null) {
                            break examCountCheck;
                        }
                    } else if (this$examCount.equals(other$examCount)) {
                        break examCountCheck;
                    }

                    return false;
                }

                likeCountCheck:
                {
                    Object this$likeCount = this.getLikeCount();
                    Object other$likeCount = other.getLikeCount();
                    if (this$likeCount == null) {
                        if (other$likeCount == null) {
                            break likeCountCheck;
                        }
                    } else if (this$likeCount.equals(other$likeCount)) {
                        break likeCountCheck;
                    }

                    return false;
                }

                Object this$collectCount = this.getCollectCount();
                Object other$collectCount = other.getCollectCount();
                if (this$collectCount == null) {
                    if (other$collectCount != null) {
                        return false;
                    }
                } else if (!this$collectCount.equals(other$collectCount)) {
                    return false;
                }

                forwardCountCheck:
                {
                    Object this$forwardCount = this.getForwardCount();
                    Object other$forwardCount = other.getForwardCount();
                    if (this$forwardCount == null) {
                        if (other$forwardCount == null) {
                            break forwardCountCheck;
                        }
                    } else if (this$forwardCount.equals(other$forwardCount)) {
                        break forwardCountCheck;
                    }

                    return false;
                }

                Object this$commentCount = this.getCommentCount();
                Object other$commentCount = other.getCommentCount();
                if (this$commentCount == null) {
                    if (other$commentCount != null) {
                        return false;
                    }
                } else if (!this$commentCount.equals(other$commentCount)) {
                    return false;
                }

                return true;
            }
        }
    }

    /**
     * Accepts any TrainingSummaryVo, including subclass instances that leave this method alone.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingSummaryVo;
    }

    /**
     * Uses the same six fields as equals, so equal summaries hash equally. Each step is result*59
     * plus the counter value (an Integer hashes to its own value), or 43 for null: studyCount=2
     * then examCount=null gives 1*59+2 = 61, then 61*59+43 = 3642.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $studyCount = this.getStudyCount();
        result = result * 59 + ($studyCount == null ? 43 : $studyCount.hashCode());
        Object $examCount = this.getExamCount();
        result = result * 59 + ($examCount == null ? 43 : $examCount.hashCode());
        Object $likeCount = this.getLikeCount();
        result = result * 59 + ($likeCount == null ? 43 : $likeCount.hashCode());
        Object $collectCount = this.getCollectCount();
        result = result * 59 + ($collectCount == null ? 43 : $collectCount.hashCode());
        Object $forwardCount = this.getForwardCount();
        result = result * 59 + ($forwardCount == null ? 43 : $forwardCount.hashCode());
        Object $commentCount = this.getCommentCount();
        result = result * 59 + ($commentCount == null ? 43 : $commentCount.hashCode());
        return result;
    }

    /**
     * Null counters print as null, not 0.
     */
    public String toString() {
        return "TrainingSummaryVo(studyCount=" + this.getStudyCount() + ", examCount=" + this.getExamCount() + ", likeCount=" + this.getLikeCount() + ", collectCount=" + this.getCollectCount() + ", forwardCount=" + this.getForwardCount() + ", commentCount=" + this.getCommentCount() + ")";
    }
}
