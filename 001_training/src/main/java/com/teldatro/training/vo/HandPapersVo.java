/*
 * Carries the result of handing in a paper: status, check counts, total and choice scores, pass
 * flags and a score ranking split into numerator and denominator. The class writes its accessors
 * by hand, with no Lombok, and has no logic beyond plain gets and sets.
 */
package com.teldatro.training.vo;

public class HandPapersVo {
    private Integer status;
    /**
     * userCheckNumber is a primitive int that defaults to 0, while checkNumber below is an Integer
     * and stays null until it is set.
     */
    private int userCheckNumber;
    private Integer checkNumber;
    /**
     * score and choiceScore are primitive floats, so an unset value reads as 0.0, not null, and a
     * missing score cannot be told apart from a zero score.
     */
    private float score;
    private float choiceScore;
    private Integer isPass; //总的是否通过
    private Integer checkIsPass; //用于传是否通过
    private String checkScoreChoice; //用于传得分
    /**
     * Both ranking parts are boxed and start as null, so unboxing them before they are set throws
     * NullPointerException.
     */
    private Integer rankingNumerator; //分数排名分子
    private Integer rankingDenominator;//分数排名分母

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public int getUserCheckNumber() {
        return userCheckNumber;
    }

    public void setUserCheckNumber(int userCheckNumber) {
        this.userCheckNumber = userCheckNumber;
    }

    public Integer getCheckNumber() {
        return checkNumber;
    }

    public void setCheckNumber(Integer checkNumber) {
        this.checkNumber = checkNumber;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getChoiceScore() {
        return choiceScore;
    }

    public void setChoiceScore(float choiceScore) {
        this.choiceScore = choiceScore;
    }

    public Integer getIsPass() {
        return isPass;
    }

    public void setIsPass(Integer isPass) {
        this.isPass = isPass;
    }

    public Integer getCheckIsPass() {
        return checkIsPass;
    }

    public void setCheckIsPass(Integer checkIsPass) {
        this.checkIsPass = checkIsPass;
    }

    public String getCheckScoreChoice() {
        return checkScoreChoice;
    }

    public void setCheckScoreChoice(String checkScoreChoice) {
        this.checkScoreChoice = checkScoreChoice;
    }

    public Integer getRankingNumerator() {
        return rankingNumerator;
    }

    public void setRankingNumerator(Integer rankingNumerator) {
        this.rankingNumerator = rankingNumerator;
    }

    public Integer getRankingDenominator() {
        return rankingDenominator;
    }

    public void setRankingDenominator(Integer rankingDenominator) {
        this.rankingDenominator = rankingDenominator;
    }
}
