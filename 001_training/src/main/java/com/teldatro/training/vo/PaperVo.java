/*
 * Holds one exam paper's listing data as a mutable bean: name, category, state, participant
 * counts, pass settings, scores, timing, and the ids that link it to creator, enterprise, project
 * and shift. Every setter stores its argument unchanged and returns the same instance, so a caller
 * can fill an object in one chained expression. Jackson writes and reads the four annotated Date
 * fields as "yyyy-MM-dd HH:mm:ss" text in GMT+8. The only logic is getExamUserRangeTypes, which
 * turns the comma-separated examRangeType string into integers on every call.
 */
package com.teldatro.training.vo;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Serializable with no declared serialVersionUID, so the runtime computes one from the class
 * shape; adding or removing a member changes it, and instances serialized before the change then
 * fail to deserialize.
 */
public class PaperVo  implements Serializable{
    private String paperName;
    private Integer isImportant;
    private String categoryName;
    private Integer paperState;
    private Integer registeredParticipants;
    private Integer submittedParticipants;
    private Integer passedParticipants;
    /**
     * Stored exactly as set: nothing in this class derives it from the registered, submitted or
     * passed counts, so whoever fills the object must keep it consistent with them.
     */
    private BigDecimal passRate;
    /**
     * The pattern and zone apply in both directions, so a time written as 08:30:00 in the text is
     * the instant 00:30:00 UTC of the same day. Incoming strings that do not fit the pattern fail
     * to parse.
     */
    @JsonFormat(locale = "zh", timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    private Date startTime;
    @JsonFormat(locale = "zh", timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    private Date endTime;
    private Integer paperSource;
    private String createUser;
    @JsonFormat(locale = "zh", timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createTime;
    @JsonFormat(locale = "zh", timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    private Date closeTime;
    /**
     * This and the other Integer flags, such as isImportant and isVisitorShare, may be null, so
     * unboxing one into an int without a check throws NullPointerException.
     */
    private Integer isClose;
    private Integer isVisitorShare;
    private Integer id;
    private Integer lookLevel;
    private Integer projectShow;
    private Integer createUserId;
    private Integer categoryId;
    private Integer examId;
    private Integer scoreSelect;
    private Integer enterpriseId;
    private Integer passLineType;
    private Integer passLine;
    /**
     * BigDecimal keeps a fractional score exact, so 59.5 stays 59.5 and is not a binary
     * approximation. This class does not check passLine, passLineType or this value against one
     * another.
     */
    private BigDecimal passLineFixScore;
    private BigDecimal examScore;
    private String shiftName;
    private Integer projectId;
    private Integer shiftId;
    private Date publishTime;
    /**
     * Kept as one comma-separated string such as "1,3". getExamUserRangeTypes parses it anew on
     * each call instead of caching a list, so a later setExamRangeType takes effect at once.
     */
    private String examRangeType;
    private String examName;

    // Parses the comma-separated examRangeType into a list of integers
    public List<Integer> getExamUserRangeTypes(){
        // Null and "" both give a new empty mutable list, so callers need no null check. A string
        // of only spaces is not empty, so it goes on to parsing and throws there.
        if (examRangeType == null || examRangeType.isEmpty()) {
            return new ArrayList<>();
        }
        // split drops trailing empty pieces, so "1,2," gives [1, 2], and order and duplicates are
        // kept, so "3,1,3" gives [3, 1, 3]. An inner empty piece or a space, as in "1,,2" or "1,
        // 2", reaches Integer's String constructor and throws NumberFormatException, and so does a
        // value beyond int range such as "3000000000".
        List<Integer> examRangeTypes = Arrays.stream(examRangeType.split(",")).map(Integer::new).collect(Collectors.toList());
        return examRangeTypes;
    }

    public String getPaperName() {
        return this.paperName;
    }

    public Integer getIsImportant() {
        return this.isImportant;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public Integer getPaperState() {
        return this.paperState;
    }

    public Integer getRegisteredParticipants() {
        return this.registeredParticipants;
    }

    public Integer getSubmittedParticipants() {
        return this.submittedParticipants;
    }

    public Integer getPassedParticipants() {
        return this.passedParticipants;
    }

    public BigDecimal getPassRate() {
        return this.passRate;
    }

    public Date getStartTime() {
        return this.startTime;
    }

    public Date getEndTime() {
        return this.endTime;
    }

    public Integer getPaperSource() {
        return this.paperSource;
    }

    public String getCreateUser() {
        return this.createUser;
    }

    public Date getCreateTime() {
        return this.createTime;
    }

    public Date getCloseTime() {
        return this.closeTime;
    }

    public Integer getIsClose() {
        return this.isClose;
    }

    public Integer getIsVisitorShare() {
        return this.isVisitorShare;
    }

    public Integer getId() {
        return this.id;
    }

    public Integer getLookLevel() {
        return this.lookLevel;
    }

    public Integer getProjectShow() {
        return this.projectShow;
    }

    public Integer getCreateUserId() {
        return this.createUserId;
    }

    public Integer getCategoryId() {
        return this.categoryId;
    }

    public Integer getExamId() {
        return this.examId;
    }

    public Integer getScoreSelect() {
        return this.scoreSelect;
    }

    public Integer getEnterpriseId() {
        return this.enterpriseId;
    }

    public Integer getPassLineType() {
        return this.passLineType;
    }

    public Integer getPassLine() {
        return this.passLine;
    }

    public BigDecimal getPassLineFixScore() {
        return this.passLineFixScore;
    }

    public BigDecimal getExamScore() {
        return this.examScore;
    }

    public String getShiftName() {
        return this.shiftName;
    }

    public Integer getProjectId() {
        return this.projectId;
    }

    public Integer getShiftId() {
        return this.shiftId;
    }

    public Date getPublishTime() {
        return this.publishTime;
    }

    public String getExamRangeType() {
        return this.examRangeType;
    }

    public String getExamName() {
        return this.examName;
    }

    /**
     * Returns this rather than void so that setters chain; for example, new
     * PaperVo().setId(7).setPaperName("Safety").setPassLine(60) yields one populated instance.
     */
    public PaperVo setPaperName(final String paperName) {
        this.paperName = paperName;
        return this;
    }

    public PaperVo setIsImportant(final Integer isImportant) {
        this.isImportant = isImportant;
        return this;
    }

    public PaperVo setCategoryName(final String categoryName) {
        this.categoryName = categoryName;
        return this;
    }

    public PaperVo setPaperState(final Integer paperState) {
        this.paperState = paperState;
        return this;
    }

    public PaperVo setRegisteredParticipants(final Integer registeredParticipants) {
        this.registeredParticipants = registeredParticipants;
        return this;
    }

    public PaperVo setSubmittedParticipants(final Integer submittedParticipants) {
        this.submittedParticipants = submittedParticipants;
        return this;
    }

    public PaperVo setPassedParticipants(final Integer passedParticipants) {
        this.passedParticipants = passedParticipants;
        return this;
    }

    public PaperVo setPassRate(final BigDecimal passRate) {
        this.passRate = passRate;
        return this;
    }

        /**
         * Repeats the field's format on the setter, so JSON input bound through it is parsed with
         * the same pattern and GMT+8 zone used for output.
         */
        @JsonFormat(locale = "zh", timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    public PaperVo setStartTime(final Date startTime) {
        this.startTime = startTime;
        return this;
    }

        @JsonFormat(locale = "zh", timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    public PaperVo setEndTime(final Date endTime) {
        this.endTime = endTime;
        return this;
    }

    public PaperVo setPaperSource(final Integer paperSource) {
        this.paperSource = paperSource;
        return this;
    }

    public PaperVo setCreateUser(final String createUser) {
        this.createUser = createUser;
        return this;
    }

        /**
         * Same pattern and zone as on the field. createTime and closeTime are only stored, and
         * nothing here checks closeTime against isClose.
         */
        @JsonFormat(locale = "zh", timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    public PaperVo setCreateTime(final Date createTime) {
        this.createTime = createTime;
        return this;
    }

        @JsonFormat(locale = "zh", timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    public PaperVo setCloseTime(final Date closeTime) {
        this.closeTime = closeTime;
        return this;
    }

    public PaperVo setIsClose(final Integer isClose) {
        this.isClose = isClose;
        return this;
    }

    public PaperVo setIsVisitorShare(final Integer isVisitorShare) {
        this.isVisitorShare = isVisitorShare;
        return this;
    }

    public PaperVo setId(final Integer id) {
        this.id = id;
        return this;
    }

    public PaperVo setLookLevel(final Integer lookLevel) {
        this.lookLevel = lookLevel;
        return this;
    }

    public PaperVo setProjectShow(final Integer projectShow) {
        this.projectShow = projectShow;
        return this;
    }

    public PaperVo setCreateUserId(final Integer createUserId) {
        this.createUserId = createUserId;
        return this;
    }

    public PaperVo setCategoryId(final Integer categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public PaperVo setExamId(final Integer examId) {
        this.examId = examId;
        return this;
    }

    public PaperVo setScoreSelect(final Integer scoreSelect) {
        this.scoreSelect = scoreSelect;
        return this;
    }

    public PaperVo setEnterpriseId(final Integer enterpriseId) {
        this.enterpriseId = enterpriseId;
        return this;
    }

    public PaperVo setPassLineType(final Integer passLineType) {
        this.passLineType = passLineType;
        return this;
    }

    public PaperVo setPassLine(final Integer passLine) {
        this.passLine = passLine;
        return this;
    }

    public PaperVo setPassLineFixScore(final BigDecimal passLineFixScore) {
        this.passLineFixScore = passLineFixScore;
        return this;
    }

    public PaperVo setExamScore(final BigDecimal examScore) {
        this.examScore = examScore;
        return this;
    }

    public PaperVo setShiftName(final String shiftName) {
        this.shiftName = shiftName;
        return this;
    }

    public PaperVo setProjectId(final Integer projectId) {
        this.projectId = projectId;
        return this;
    }

    public PaperVo setShiftId(final Integer shiftId) {
        this.shiftId = shiftId;
        return this;
    }

    public PaperVo setPublishTime(final Date publishTime) {
        this.publishTime = publishTime;
        return this;
    }

    /**
     * Stores the raw text without validation. A bad value only shows up later, as a
     * NumberFormatException when getExamUserRangeTypes parses it.
     */
    public PaperVo setExamRangeType(final String examRangeType) {
        this.examRangeType = examRangeType;
        return this;
    }

    public PaperVo setExamName(final String examName) {
        this.examName = examName;
        return this;
    }
}
