/*
 * Holds one record of a total count, a finished count, an average score, a department name and a
 * paper name. It is a standalone Serializable bean with no parent class. No rate is computed here;
 * only the two counts are carried. A ratio such as 30 finished of 40 total (0.75) has to be worked
 * out from finishNum and totalNum. equals and hashCode cover all five fields, so two records are
 * equal only when every field matches, nulls included.
 */
package com.teldatro.training.vo;

import java.io.Serializable;

public class TrainingPaperCompletionRateVo implements Serializable {

    private static final long serialVersionUID = 2054318238926689387L;

    /**
     * Both counts are Integer, so null and 0 are distinct values and compare unequal in equals.
     */
    private Integer totalNum;

    private Integer finishNum;

    /**
     * Typed as Integer, so the average must already be a whole number when set. A fractional mean
     * such as 87.5 cannot be held.
     */
    private Integer avgScore;

    private String depName;

    private String paperName;

    public Integer getTotalNum() {
        return totalNum;
    }

    public Integer getFinishNum() {
        return finishNum;
    }

    public Integer getAvgScore() {
        return avgScore;
    }

    public String getDepName() {
        return depName;
    }

    public String getPaperName() {
        return paperName;
    }

    public void setTotalNum(Integer totalNum) {
        this.totalNum = totalNum;
    }

    public void setFinishNum(Integer finishNum) {
        this.finishNum = finishNum;
    }

    public void setAvgScore(Integer avgScore) {
        this.avgScore = avgScore;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }

    /**
     * Fields are compared in declaration order, returning at the first mismatch. With no parent
     * class, nothing outside these five fields affects the result.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TrainingPaperCompletionRateVo)) return false;
        TrainingPaperCompletionRateVo other = (TrainingPaperCompletionRateVo) o;
        // Asking the other object lets a subclass that overrides canEqual decline the match,
        // keeping equality symmetric.
        if (!other.canEqual((Object) this)) return false;
        Object this$totalNum = this.getTotalNum();
        Object other$totalNum = other.getTotalNum();
        if (this$totalNum == null ? other$totalNum != null : !this$totalNum.equals(other$totalNum)) return false;
        Object this$finishNum = this.getFinishNum();
        Object other$finishNum = other.getFinishNum();
        if (this$finishNum == null ? other$finishNum != null : !this$finishNum.equals(other$finishNum)) return false;
        Object this$avgScore = this.getAvgScore();
        Object other$avgScore = other.getAvgScore();
        if (this$avgScore == null ? other$avgScore != null : !this$avgScore.equals(other$avgScore)) return false;
        Object this$depName = this.getDepName();
        Object other$depName = other.getDepName();
        if (this$depName == null ? other$depName != null : !this$depName.equals(other$depName)) return false;
        Object this$paperName = this.getPaperName();
        Object other$paperName = other.getPaperName();
        if (this$paperName == null ? other$paperName != null : !this$paperName.equals(other$paperName)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof TrainingPaperCompletionRateVo;
    }

    /**
     * Each field folds in as result*59 plus its hash, with 43 for null. A record with all five
     * fields null hashes to 1244954382, by way of 1, 102, 6061, 357642, 21100921, 1244954382.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $totalNum = this.getTotalNum();
        result = result * PRIME + ($totalNum == null ? 43 : $totalNum.hashCode());
        Object $finishNum = this.getFinishNum();
        result = result * PRIME + ($finishNum == null ? 43 : $finishNum.hashCode());
        Object $avgScore = this.getAvgScore();
        result = result * PRIME + ($avgScore == null ? 43 : $avgScore.hashCode());
        Object $depName = this.getDepName();
        result = result * PRIME + ($depName == null ? 43 : $depName.hashCode());
        Object $paperName = this.getPaperName();
        result = result * PRIME + ($paperName == null ? 43 : $paperName.hashCode());
        return result;
    }

    public String toString() {
        return "TrainingPaperCompletionRateVo(totalNum=" + this.getTotalNum() + ", finishNum=" + this.getFinishNum() + ", avgScore=" + this.getAvgScore() + ", depName=" + this.getDepName() + ", paperName=" + this.getPaperName() + ")";
    }
}
