/*
 * Holds one department's training statistics as a mutable value object: identity fields (name, id,
 * level, leaf flag), then daily and activity learning figures, course learning figures and exam
 * figures. Every setter assigns one field and returns the same instance, so callers fill it by
 * chaining, for example new DeptSummarizeResponse().setDeptId("d1").setDeptUserNum(20). Every
 * getter returns the stored field as it is. Nothing is computed, checked or derived here, so
 * ratios, totals and formatted times must be prepared before they are set.
 */
package com.teldatro.training.response;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * Overrides none of equals, hashCode or toString, so two instances with the same figures are still
 * different objects in maps, sets and comparisons. Fields are declared after the setters that use
 * them, which Java allows for instance fields.
 */
public class DeptSummarizeResponse {

    /**
     * These identity fields say which department the figures belong to. None of them is checked
     * for null or emptiness, so a response can exist without a deptId.
     */
    private String deptName;
    /**
     * Boxed Integer, so null means not set; any number, including zero or a negative one, is
     * accepted as the level.
     */
    private Integer organizeLevel;
    /**
     * Boxed Boolean with three states: true, false, or null when never set. An if test on it must
     * handle null to avoid an unboxing failure.
     */
    private Boolean isLeaf;
    /**
     * Kept as a String rather than a number, so ids compare as text and leading zeros are
     * preserved.
     */
    private String deptId;

    //日常学习&活动学习相关
    //在岗人数
    private Integer enableUserNum;
    //部门人数
    private Integer deptUserNum;
    //日期
    private LocalDate calDay;
    /**
     * 已学习人数
     */
    private Integer totalStudyUserNum;

    /**
     * 任务学习人数
     */
    private Integer taskStudyUserNum;
    /**
     * Each setter returns this instead of void. That allows chaining, but strict java.beans
     * introspection expects void setters and may not see these as write methods.
     */
    public DeptSummarizeResponse setDeptName(String deptName) {
        this.deptName = deptName;
        return this;
    }

    public DeptSummarizeResponse setOrganizeLevel(Integer organizeLevel) {
        this.organizeLevel = organizeLevel;
        return this;
    }

    public DeptSummarizeResponse setIsLeaf(Boolean isLeaf) {
        this.isLeaf = isLeaf;
        return this;
    }

    public DeptSummarizeResponse setDeptId(String deptId) {
        this.deptId = deptId;
        return this;
    }

    /**
     * Count setters store the boxed value without range checks, so a negative count, or one larger
     * than deptUserNum, is kept as given.
     */
    public DeptSummarizeResponse setEnableUserNum(Integer enableUserNum) {
        this.enableUserNum = enableUserNum;
        return this;
    }

    public DeptSummarizeResponse setDeptUserNum(Integer deptUserNum) {
        this.deptUserNum = deptUserNum;
        return this;
    }

    /**
     * LocalDate is immutable, so keeping the caller's reference cannot let later changes leak into
     * this object.
     */
    public DeptSummarizeResponse setCalDay(LocalDate calDay) {
        this.calDay = calDay;
        return this;
    }

    /**
     * Setting the total does not touch taskStudyUserNum or selfStudyUserNum; keeping the total,
     * task and self counts consistent is left to the caller.
     */
    public DeptSummarizeResponse setTotalStudyUserNum(Integer totalStudyUserNum) {
        this.totalStudyUserNum = totalStudyUserNum;
        return this;
    }

    public DeptSummarizeResponse setTaskStudyUserNum(Integer taskStudyUserNum) {
        this.taskStudyUserNum = taskStudyUserNum;
        return this;
    }

    /**
     * Paired in meaning with setSelfStudyRatio, but the ratio is not recalculated when this count
     * changes, so both must be set together to stay in step.
     */
    public DeptSummarizeResponse setSelfStudyUserNum(Integer selfStudyUserNum) {
        this.selfStudyUserNum = selfStudyUserNum;
        return this;
    }

    /**
     * The BigDecimal is stored with whatever scale it carries. No rounding or scaling to a
     * percentage happens here, so 0.5 and 50 are both kept as given.
     */
    public DeptSummarizeResponse setTotalStudyRatio(BigDecimal totalStudyRatio) {
        this.totalStudyRatio = totalStudyRatio;
        return this;
    }

    public DeptSummarizeResponse setSelfStudyRatio(BigDecimal selfStudyRatio) {
        this.selfStudyRatio = selfStudyRatio;
        return this;
    }

    /**
     * Durations are stored as ready-made text, so nothing here parses or adds them; any unit or
     * format chosen by the caller passes through unchanged.
     */
    public DeptSummarizeResponse setTotalStudyTimeStr(String totalStudyTimeStr) {
        this.totalStudyTimeStr = totalStudyTimeStr;
        return this;
    }

    public DeptSummarizeResponse setSelfStudyTimeStr(String selfStudyTimeStr) {
        this.selfStudyTimeStr = selfStudyTimeStr;
        return this;
    }

    public DeptSummarizeResponse setTaskStudyTimeStr(String taskStudyTimeStr) {
        this.taskStudyTimeStr = taskStudyTimeStr;
        return this;
    }

    /**
     * The pre-prefixed strings are separate fields from the current-period strings set above, and
     * updating one leaves the other as it was.
     */
    public DeptSummarizeResponse setPreStudyTimeStr(String preStudyTimeStr) {
        this.preStudyTimeStr = preStudyTimeStr;
        return this;
    }

    public DeptSummarizeResponse setPreTaskStudyTimeStr(String preTaskStudyTimeStr) {
        this.preTaskStudyTimeStr = preTaskStudyTimeStr;
        return this;
    }

    public DeptSummarizeResponse setPreSelfStudyTimeStr(String preSelfStudyTimeStr) {
        this.preSelfStudyTimeStr = preSelfStudyTimeStr;
        return this;
    }

    /**
     * Nothing checks that beginTime comes before endTime, and either may be null. LocalDateTime is
     * immutable, so the stored reference stays stable.
     */
    public DeptSummarizeResponse setBeginTime(LocalDateTime beginTime) {
        this.beginTime = beginTime;
        return this;
    }

    public DeptSummarizeResponse setEndTime(LocalDateTime endTime) {
        this.endTime = endTime;
        return this;
    }

    /**

     * 已学习人数占比%
     */
    private BigDecimal totalStudyRatio;

    /**
     * 自发学习人数占比%
     */
    private BigDecimal selfStudyRatio;

    /**

     * 已学习时长
     */
    private String totalStudyTimeStr;

    /**
     * 自发学习
     */
    private String selfStudyTimeStr;

    /**
     * 任务学习
     */
    private String taskStudyTimeStr;

    /**

     * 已学习时长同比
     */
    private String preStudyTimeStr;

    /**
     * 任务学习同比
     */
    private String preTaskStudyTimeStr;

    /**
     * 自发学习同比
     */
    private String preSelfStudyTimeStr;
    /**
     * 自发学习人数
     */
    private Integer selfStudyUserNum;

    /**
     * Unlike calDay, which is a single date, these two fields carry a start and an end date-time
     * that include the time of day.
     */
    private LocalDateTime beginTime;
    private LocalDateTime endTime;

    //培训课程学习相关
    public DeptSummarizeResponse setTotalStudyDistinctUserNum(Integer totalStudyDistinctUserNum) {
        // Begins the course-learning group. These counts are fields separate from
        // totalStudyUserNum and selfStudyUserNum in the daily group, and filling one group does
        // not fill the other.
        this.totalStudyDistinctUserNum = totalStudyDistinctUserNum;
        return this;
    }

    /**
     * studyRatio and totalStudyRatio are distinct fields; each getter returns only what its own
     * setter stored.
     */
    public DeptSummarizeResponse setStudyRatio(BigDecimal studyRatio) {
        this.studyRatio = studyRatio;
        return this;
    }

    public DeptSummarizeResponse setTotalStudyCourseUserNum(Integer totalStudyCourseUserNum) {
        this.totalStudyCourseUserNum = totalStudyCourseUserNum;
        return this;
    }

    /**
     * Finished and started counts are not compared, so a finished count above
     * totalStudyCourseUserNum is accepted.
     */
    public DeptSummarizeResponse setTotalFinishStudyUserNum(Integer totalFinishStudyUserNum) {
        this.totalFinishStudyUserNum = totalFinishStudyUserNum;
        return this;
    }

    /**
     * finishRatio is not derived from the finished and started counts, so if those change, the
     * caller must set it again.
     */
    public DeptSummarizeResponse setFinishRatio(BigDecimal finishRatio) {
        this.finishRatio = finishRatio;
        return this;
    }

    public DeptSummarizeResponse setSelfStudyDistinctUserNum(Integer selfStudyDistinctUserNum) {
        this.selfStudyDistinctUserNum = selfStudyDistinctUserNum;
        return this;
    }

    public DeptSummarizeResponse setSelfStudyCourseRatio(BigDecimal selfStudyCourseRatio) {
        this.selfStudyCourseRatio = selfStudyCourseRatio;
        return this;
    }

    public DeptSummarizeResponse setSelfStudyCourseUserNum(Integer selfStudyCourseUserNum) {
        this.selfStudyCourseUserNum = selfStudyCourseUserNum;
        return this;
    }

    public DeptSummarizeResponse setSelfFinishedStudyUserNum(Integer selfFinishedStudyUserNum) {
        this.selfFinishedStudyUserNum = selfFinishedStudyUserNum;
        return this;
    }

    public DeptSummarizeResponse setSelfFinishedStudyRatio(BigDecimal selfFinishedStudyRatio) {
        this.selfFinishedStudyRatio = selfFinishedStudyRatio;
        return this;
    }

    /**
     * Free text like the other time strings. The field comment's example shows a decimal with a
     * unit, but no format is enforced.
     */
    public DeptSummarizeResponse setPreStudyCourseTimeStr(String preStudyCourseTimeStr) {
        this.preStudyCourseTimeStr = preStudyCourseTimeStr;
        return this;
    }

    public DeptSummarizeResponse setPreSelfStudyCourseTimeStr(String preSelfStudyCourseTimeStr) {
        this.preSelfStudyCourseTimeStr = preSelfStudyCourseTimeStr;
        return this;
    }

    /**
     * Begins the exam group. Each user-count setter has a matching person-times setter, and the
     * two values are stored independently.
     */
    public DeptSummarizeResponse setExamCoverSession(Integer examCoverSession) {
        this.examCoverSession = examCoverSession;
        return this;
    }

    public DeptSummarizeResponse setExamCoverUserNum(Integer examCoverUserNum) {
        this.examCoverUserNum = examCoverUserNum;
        return this;
    }

    public DeptSummarizeResponse setExamCoverPersonTimes(Integer examCoverPersonTimes) {
        this.examCoverPersonTimes = examCoverPersonTimes;
        return this;
    }

    public DeptSummarizeResponse setExamJoinUserNum(Integer examJoinUserNum) {
        this.examJoinUserNum = examJoinUserNum;
        return this;
    }

    public DeptSummarizeResponse setExamJoinPersonTimes(Integer examJoinPersonTimes) {
        this.examJoinPersonTimes = examJoinPersonTimes;
        return this;
    }

    public DeptSummarizeResponse setExamPassUserNum(Integer examPassUserNum) {
        this.examPassUserNum = examPassUserNum;
        return this;
    }

    public DeptSummarizeResponse setExamPassPersonTimes(Integer examPassPersonTimes) {
        this.examPassPersonTimes = examPassPersonTimes;
        return this;
    }

    /**
     * passRatio is stored as given, not worked out from examPassUserNum or examJoinUserNum, so it
     * can disagree with them if only one side is updated.
     */
    public DeptSummarizeResponse setPassRatio(BigDecimal passRatio) {
        this.passRatio = passRatio;
        return this;
    }

    /**
     * 已学习人数
     */
    private Integer totalStudyDistinctUserNum;

    /**
     * 学习人数覆盖率
     */
    private BigDecimal studyRatio;
    /**
     * 已学习课程人次
     */
    private Integer totalStudyCourseUserNum;
    /**
     * 已学完课程人次
     */
    private Integer totalFinishStudyUserNum;
    /**
     * 完课率
     */
    private BigDecimal finishRatio;
    /**
     * 自发学习人数
     */
    private Integer selfStudyDistinctUserNum;
    /**
     * 自发学习人数覆盖率
     */
    private BigDecimal selfStudyCourseRatio;
    /**
     * 自发学习课程人次
     */
    private Integer selfStudyCourseUserNum;
    /**
     * 自发学完课程人次
     */
    private Integer selfFinishedStudyUserNum;
    /**
     * 自发完课率
     */
    private BigDecimal selfFinishedStudyRatio;
    /**
     * 已学习时长同比 16.08分种
     */
    private String preStudyCourseTimeStr;
    /**
     * 自发学习时长同比  16.08分种
     */
    private String preSelfStudyCourseTimeStr;

    //考试数据
    /**
     * 考试次数
     */
    private Integer examCoverSession;
    /**
     * 考试覆盖人数
     */
    private Integer examCoverUserNum;
    /**
     * 考试答题人次
     */
    private Integer examCoverPersonTimes;
    /**
     * 参考人数
     */
    private Integer examJoinUserNum;
    /**
     * 参考人次
     */
    private Integer examJoinPersonTimes;
    /**
     * 通过人数
     */
    private Integer examPassUserNum;
    /**
     * 通过人次
     */
    private Integer examPassPersonTimes;
    /**
     * 合格率
     */
    private BigDecimal passRatio;

    /**
     * Getters return stored references directly. For the boxed types, a null return means the
     * setter was never called or was given null.
     */
    public String getDeptName() {
        return deptName;
    }

    public Integer getOrganizeLevel() {
        return organizeLevel;
    }

    /**
     * Named getIsLeaf rather than isIsLeaf, because for a Boolean wrapper only the get prefix
     * counts as a JavaBeans read method.
     */
    public Boolean getIsLeaf() {
        return isLeaf;
    }

    public String getDeptId() {
        return deptId;
    }

    public Integer getEnableUserNum() {
        return enableUserNum;
    }

    public Integer getDeptUserNum() {
        return deptUserNum;
    }

    public LocalDate getCalDay() {
        return calDay;
    }

    public Integer getTotalStudyUserNum() {
        return totalStudyUserNum;
    }

    public Integer getTaskStudyUserNum() {
        return taskStudyUserNum;
    }

    public Integer getSelfStudyUserNum() {
        return selfStudyUserNum;
    }

    /**
     * Callers that format this as a percentage get the BigDecimal exactly as it was set, with its
     * original scale.
     */
    public BigDecimal getTotalStudyRatio() {
        return totalStudyRatio;
    }

    public BigDecimal getSelfStudyRatio() {
        return selfStudyRatio;
    }

    public String getTotalStudyTimeStr() {
        return totalStudyTimeStr;
    }

    public String getSelfStudyTimeStr() {
        return selfStudyTimeStr;
    }

    public String getTaskStudyTimeStr() {
        return taskStudyTimeStr;
    }

    public String getPreStudyTimeStr() {
        return preStudyTimeStr;
    }

    public String getPreTaskStudyTimeStr() {
        return preTaskStudyTimeStr;
    }

    public String getPreSelfStudyTimeStr() {
        return preSelfStudyTimeStr;
    }

    public LocalDateTime getBeginTime() {
        return beginTime;
    }

    public LocalDateTime getEndTime() {
        return endTime;
    }

    /**
     * Unboxing any of these Integer getters into an int throws NullPointerException when the value
     * was never set.
     */
    public Integer getTotalStudyDistinctUserNum() {
        return totalStudyDistinctUserNum;
    }

    public BigDecimal getStudyRatio() {
        return studyRatio;
    }

    public Integer getTotalStudyCourseUserNum() {
        return totalStudyCourseUserNum;
    }

    public Integer getTotalFinishStudyUserNum() {
        return totalFinishStudyUserNum;
    }

    public BigDecimal getFinishRatio() {
        return finishRatio;
    }

    public Integer getSelfStudyDistinctUserNum() {
        return selfStudyDistinctUserNum;
    }

    public BigDecimal getSelfStudyCourseRatio() {
        return selfStudyCourseRatio;
    }

    public Integer getSelfStudyCourseUserNum() {
        return selfStudyCourseUserNum;
    }

    public Integer getSelfFinishedStudyUserNum() {
        return selfFinishedStudyUserNum;
    }

    public BigDecimal getSelfFinishedStudyRatio() {
        return selfFinishedStudyRatio;
    }

    public String getPreStudyCourseTimeStr() {
        return preStudyCourseTimeStr;
    }

    public String getPreSelfStudyCourseTimeStr() {
        return preSelfStudyCourseTimeStr;
    }

    public Integer getExamCoverSession() {
        return examCoverSession;
    }

    public Integer getExamCoverUserNum() {
        return examCoverUserNum;
    }

    public Integer getExamCoverPersonTimes() {
        return examCoverPersonTimes;
    }

    public Integer getExamJoinUserNum() {
        return examJoinUserNum;
    }

    public Integer getExamJoinPersonTimes() {
        return examJoinPersonTimes;
    }

    public Integer getExamPassUserNum() {
        return examPassUserNum;
    }

    public Integer getExamPassPersonTimes() {
        return examPassPersonTimes;
    }

    public BigDecimal getPassRatio() {
        return passRatio;
    }
}
