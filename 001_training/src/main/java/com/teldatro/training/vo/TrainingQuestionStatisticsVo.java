/*
 * Holds four Integer values for one question's statistics, with hand-written equals, hashCode and
 * toString over exactly those four fields. A null field counts as its own value in equality and
 * hashing, so an instance with an unset count is not equal to one holding zero.
 */
package com.teldatro.training.vo;

public class TrainingQuestionStatisticsVo {
    private Integer questionRightNum;
    private Integer questionNum;
    private Integer questionType;
    private Integer questionId;

    /**
     * Leaves every field null; callers populate it through the setters.
     */
    public TrainingQuestionStatisticsVo() {
    }

    public Integer getQuestionRightNum() {
        return this.questionRightNum;
    }

    public Integer getQuestionNum() {
        return this.questionNum;
    }

    public Integer getQuestionType() {
        return this.questionType;
    }

    public Integer getQuestionId() {
        return this.questionId;
    }

    public void setQuestionRightNum(final Integer questionRightNum) {
        this.questionRightNum = questionRightNum;
    }

    public void setQuestionNum(final Integer questionNum) {
        this.questionNum = questionNum;
    }

    public void setQuestionType(final Integer questionType) {
        this.questionType = questionType;
    }

    public void setQuestionId(final Integer questionId) {
        this.questionId = questionId;
    }

    /**
     * After the identity and type checks it asks the other object's canEqual so a subclass can
     * refuse the match. It then compares the four fields null-safely in declaration order and
     * stops at the first mismatch.
     */
    @Override
	public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof TrainingQuestionStatisticsVo)) {
            return false;
        } else {
            TrainingQuestionStatisticsVo other = (TrainingQuestionStatisticsVo)o;
            if (!other.canEqual(this)) {
                return false;
            } else {
                // The labeled block breaks out when both values are null or equal, which skips the
                // return false at its end; every other case falls through to it. The later fields
                // make the same test with nested ifs.
                label63: {
                    Object this$questionRightNum = this.getQuestionRightNum();
                    Object other$questionRightNum = other.getQuestionRightNum();
                    if (this$questionRightNum == null) {
                        if (other$questionRightNum == null) {
                            break label63;
                        }
                    } else if (this$questionRightNum.equals(other$questionRightNum)) {
                        break label63;
                    }

                    return false;
                }

                Object this$questionNum = this.getQuestionNum();
                Object other$questionNum = other.getQuestionNum();
                if (this$questionNum == null) {
                    if (other$questionNum != null) {
                        return false;
                    }
                } else if (!this$questionNum.equals(other$questionNum)) {
                    return false;
                }

                Object this$questionType = this.getQuestionType();
                Object other$questionType = other.getQuestionType();
                if (this$questionType == null) {
                    if (other$questionType != null) {
                        return false;
                    }
                } else if (!this$questionType.equals(other$questionType)) {
                    return false;
                }

                Object this$questionId = this.getQuestionId();
                Object other$questionId = other.getQuestionId();
                if (this$questionId == null) {
                    if (other$questionId != null) {
                        return false;
                    }
                } else if (!this$questionId.equals(other$questionId)) {
                    return false;
                }

                return true;
            }
        }
    }

    /**
     * Declared without an override here, so this class starts the canEqual chain; a subclass can
     * override it to stay unequal to plain instances.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingQuestionStatisticsVo;
    }

    /**
     * Mixes the four fields in equals order, multiplying by 59 and adding each hash, or 43 for
     * null. With every field null, 1 becomes 102, 6061, 357642 and finally 21100921.
     */
    @Override
	public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $questionRightNum = this.getQuestionRightNum();
        result = result * 59 + ($questionRightNum == null ? 43 : $questionRightNum.hashCode());
        Object $questionNum = this.getQuestionNum();
        result = result * 59 + ($questionNum == null ? 43 : $questionNum.hashCode());
        Object $questionType = this.getQuestionType();
        result = result * 59 + ($questionType == null ? 43 : $questionType.hashCode());
        Object $questionId = this.getQuestionId();
        result = result * 59 + ($questionId == null ? 43 : $questionId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Shows null for any field that was never set.
        return "TrainingQuestionStatisticsVo(questionRightNum=" + this.getQuestionRightNum() + ", questionNum=" + this.getQuestionNum() + ", questionType=" + this.getQuestionType() + ", questionId=" + this.getQuestionId() + ")";
    }
}
