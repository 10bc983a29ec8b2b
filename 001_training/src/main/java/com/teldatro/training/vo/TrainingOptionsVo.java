/*
 * Adds eight values to TrainingOptions: an option name, a question id, answer text, isSelect,
 * userOptions, isCorrect, a select count and a score, each with a plain getter and setter. equals
 * and hashCode compare only these eight fields and nothing inherited. Both walk the fields in the
 * same order: the four Integers, then the three Strings, then the score. That order differs from
 * the declaration order that toString follows. Keep equals, hashCode and toString aligned whenever
 * a field is added or removed.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingOptions;

import java.io.Serializable;
import java.math.BigDecimal;

public class TrainingOptionsVo extends TrainingOptions implements Serializable {

    private static final long serialVersionUID = 1137686764965022716L;

    private String optionsName;

    private Integer questionId;

    private String answer;

    /**
     * isSelect, isCorrect and selectCount are Integer, not int, so null is a separate value from
     * 0. An unset isSelect and an isSelect of 0 make two objects unequal.
     */
    private Integer isSelect;

    private String userOptions;

    private Integer isCorrect;

    private Integer selectCount;

    /**
     * BigDecimal equality counts scale. Scores of 1.0 and 1.00 make otherwise identical objects
     * unequal and usually give them different hash codes.
     */
    private BigDecimal score;

    public String getOptionsName() {
        return optionsName;
    }

    public Integer getQuestionId() {
        return questionId;
    }

    public String getAnswer() {
        return answer;
    }

    public Integer getIsSelect() {
        return isSelect;
    }

    public String getUserOptions() {
        return userOptions;
    }

    public Integer getIsCorrect() {
        return isCorrect;
    }

    public Integer getSelectCount() {
        return selectCount;
    }

    public BigDecimal getScore() {
        return score;
    }

    public void setOptionsName(String optionsName) {
        this.optionsName = optionsName;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setIsSelect(Integer isSelect) {
        this.isSelect = isSelect;
    }

    public void setUserOptions(String userOptions) {
        this.userOptions = userOptions;
    }

    public void setIsCorrect(Integer isCorrect) {
        this.isCorrect = isCorrect;
    }

    public void setSelectCount(Integer selectCount) {
        this.selectCount = selectCount;
    }

    public void setScore(BigDecimal score) {
        this.score = score;
    }

    /**
     * Each field check returns false at the first mismatch, and a null field matches only another
     * null.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TrainingOptionsVo)) return false;
        TrainingOptionsVo other = (TrainingOptionsVo) o;
        // Asking the other object lets a subclass that overrides canEqual refuse the match, which
        // keeps equality symmetric.
        if (!other.canEqual((Object) this)) return false;
        Object this$questionId = this.getQuestionId();
        Object other$questionId = other.getQuestionId();
        if (this$questionId == null ? other$questionId != null : !this$questionId.equals(other$questionId)) {
            return false;
        }
        Object this$isSelect = this.getIsSelect();
        Object other$isSelect = other.getIsSelect();
        if (this$isSelect == null ? other$isSelect != null : !this$isSelect.equals(other$isSelect)) return false;
        Object this$isCorrect = this.getIsCorrect();
        Object other$isCorrect = other.getIsCorrect();
        if (this$isCorrect == null ? other$isCorrect != null : !this$isCorrect.equals(other$isCorrect)) return false;
        Object this$selectCount = this.getSelectCount();
        Object other$selectCount = other.getSelectCount();
        if (this$selectCount == null ? other$selectCount != null : !this$selectCount.equals(other$selectCount))
            return false;
        Object this$optionsName = this.getOptionsName();
        Object other$optionsName = other.getOptionsName();
        if (this$optionsName == null ? other$optionsName != null : !this$optionsName.equals(other$optionsName))
            return false;
        Object this$answer = this.getAnswer();
        Object other$answer = other.getAnswer();
        if (this$answer == null ? other$answer != null : !this$answer.equals(other$answer)) return false;
        Object this$userOptions = this.getUserOptions();
        Object other$userOptions = other.getUserOptions();
        if (this$userOptions == null ? other$userOptions != null : !this$userOptions.equals(other$userOptions))
            return false;
        // The score is compared with BigDecimal.equals rather than compareTo, so the scale rule on
        // the score field applies here.
        Object this$score = this.getScore();
        Object other$score = other.getScore();
        if (this$score == null ? other$score != null : !this$score.equals(other$score)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof TrainingOptionsVo;
    }

    /**
     * Fields fold in the same order equals checks them, each as result*59 plus its hash, with 43
     * for null. After eight fields the int product can overflow and wrap, which Java defines, so
     * the result stays deterministic.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $questionId = this.getQuestionId();
        result = result * PRIME + ($questionId == null ? 43 : $questionId.hashCode());
        Object $isSelect = this.getIsSelect();
        result = result * PRIME + ($isSelect == null ? 43 : $isSelect.hashCode());
        Object $isCorrect = this.getIsCorrect();
        result = result * PRIME + ($isCorrect == null ? 43 : $isCorrect.hashCode());
        Object $selectCount = this.getSelectCount();
        result = result * PRIME + ($selectCount == null ? 43 : $selectCount.hashCode());
        Object $optionsName = this.getOptionsName();
        result = result * PRIME + ($optionsName == null ? 43 : $optionsName.hashCode());
        Object $answer = this.getAnswer();
        result = result * PRIME + ($answer == null ? 43 : $answer.hashCode());
        Object $userOptions = this.getUserOptions();
        result = result * PRIME + ($userOptions == null ? 43 : $userOptions.hashCode());
        Object $score = this.getScore();
        result = result * PRIME + ($score == null ? 43 : $score.hashCode());
        return result;
    }

    /**
     * Fields print in declaration order, not the order equals and hashCode use, so the text layout
     * is no guide to which fields decide equality.
     */
    public String toString() {
        return "TrainingOptionsVo(optionsName=" + this.getOptionsName() + ", questionId=" + this.getQuestionId() + ", answer=" + this.getAnswer() + ", isSelect=" + this.getIsSelect() + ", userOptions=" + this.getUserOptions() + ", isCorrect=" + this.getIsCorrect() + ", selectCount=" + this.getSelectCount() + ", score=" + this.getScore() + ")";
    }
}
