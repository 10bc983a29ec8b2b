/*
 * Holds one user's exam record for a paper: where it came from (type, project and task ids), the
 * exam id, the score with its pass line and pass line type, a score selection, and creation and
 * submit times. Score is a BigDecimal while passLine is an Integer, so comparing them needs a
 * conversion. For example, new BigDecimal(60).compareTo(new BigDecimal("59.5")) returns 1, which
 * puts a score of 59.5 below a line of 60. Every accessor only reads or writes its field, and no
 * pass or fail is computed here.
 */
package com.teldatro.training.dto;

import java.math.BigDecimal;
import java.util.Date;

/**
 * @ClassName UserPaperInfoDto
 * @Description 用户-考试信息Dto
 */
public class UserPaperInfoDto {

    private Integer userId;

    private Integer paperId;

    /**
     * A raw Integer code. The project and task ids below are the source ids that go with it.
     */
    private Integer sourceType;

    private Integer sourceProjectId;

    private Integer sourceTaskId;

    private Integer examId;

    /**
     * BigDecimal keeps fractional scores such as 87.5 exact, where an Integer would drop the half.
     */
    private BigDecimal score;

    /**
     * A whole-number pass line. It travels with passLineType, and this class does not check that
     * the two agree.
     */
    private Integer passLine;

    private Integer scoreSelect;

    private Date createTime;

    /**
     * Null until a submit time is set. Nothing here requires it to be later than createTime.
     */
    private Date submitTime;

    private Integer passLineType;

    public Integer getUserId() {
        return userId;
    }

    public Integer getPaperId() {
        return paperId;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public Integer getSourceProjectId() {
        return sourceProjectId;
    }

    public Integer getSourceTaskId() {
        return sourceTaskId;
    }

    public Integer getExamId() {
        return examId;
    }

    public BigDecimal getScore() {
        return score;
    }

    public Integer getPassLine() {
        return passLine;
    }

    public Integer getScoreSelect() {
        return scoreSelect;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getSubmitTime() {
        return submitTime;
    }

    public Integer getPassLineType() {
        return passLineType;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setPaperId(Integer paperId) {
        this.paperId = paperId;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public void setSourceProjectId(Integer sourceProjectId) {
        this.sourceProjectId = sourceProjectId;
    }

    public void setSourceTaskId(Integer sourceTaskId) {
        this.sourceTaskId = sourceTaskId;
    }

    public void setExamId(Integer examId) {
        this.examId = examId;
    }

    public void setScore(BigDecimal score) {
        this.score = score;
    }

    public void setPassLine(Integer passLine) {
        this.passLine = passLine;
    }

    public void setScoreSelect(Integer scoreSelect) {
        this.scoreSelect = scoreSelect;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setSubmitTime(Date submitTime) {
        this.submitTime = submitTime;
    }

    public void setPassLineType(Integer passLineType) {
        this.passLineType = passLineType;
    }
}
