/*
 * Carries the data of one training paper or exam between layers. It holds identifiers, names,
 * scores, answer counts, marking state, session counts, and the lists of questions, users and user
 * papers that belong to the paper. It extends TrainingPaper and adds its own fields behind plain
 * getters and setters, which store and return references as given, with no checks or copying.
 * equals, hashCode and toString are written out over every instance field declared here, in
 * declaration order, and always read through the getters. Because equality and hashing depend on
 * these mutable fields, an instance used as a map key or set element must not be changed while it
 * is stored.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.bo.UserBo;
import com.teldatro.training.export.model.TrainingPaper;
import com.teldatro.training.export.model.TrainingPaperRandom;
import com.teldatro.training.export.model.TrainingUserPaper;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Subclass of TrainingPaper that is also marked Serializable. Its canEqual override pairs with
 * equals, so an instance of this class is never equal to an instance that is only a TrainingPaper.
 * The fields inherited from the superclass are not read by the equals, hashCode or toString
 * methods below. Those methods consult only the fields declared in this class.
 */
public class TrainingPapersVo extends TrainingPaper implements Serializable {


    /**
     * Fixed stream identifier for Java serialization. Changing this value makes previously
     * serialized instances fail to deserialize with InvalidClassException. Serialization of an
     * instance succeeds only if every object held in its list fields is serializable too. If
     * TrainingPaper does not itself implement Serializable, its fields are not written, and
     * TrainingPaper needs an accessible no-arg constructor for reading back.
     */
    private static final long serialVersionUID = -9029846328990798038L;

    /**
     * 试卷id
     */
    private Integer paperId;

    /**
     * 试卷名称
     */
    private String paperName;

    /**
     * 试卷类型id
     */
    private Integer navId;

    /**
     * 导航名称
     */
    private String navName;

    /**
     * 企业名称
     */
    private String enterpriseName;

    /**
     * 总分
     */
    private BigDecimal score;

    /**
     * 原试卷总分
     */
    private BigDecimal originScore;

    /**
     * 题目列表
     */
    private List<TrainingQuestionVo> questionList = new ArrayList<>();

    /**
     * 创建时间
     */
    private String createTimeValue;

    /**
     * 错误的试题数
     */
    private int errorNum;

    /**
     * 考试状况
     */
    private Integer userStatus;

    /**
     * Boxed Integer with no initial value, so it reads as null until set. In equals, a null status
     * matches only another null status. In hashCode, null contributes the constant 43 instead of a
     * value hash.
     */
    private Integer status;

    /**
     * Unlike questionList, this list has no initializer and stays null until setUserList is
     * called. Code that iterates it must check for null first. The same holds for whoCanSeeList,
     * examinerIds, paperUserIds and the other list fields, except questionList.
     */
    private List<UserBo> userList;

    /**
     * Integer identifier stored as given, with no range or existence check. It takes part in
     * equals and hashCode like every other field, so two otherwise identical objects differ if
     * only this value differs.
     */
    private Integer markingUserId;

    /**
     * Separate from markingUserId and userPaperId. Each of these identifiers is compared
     * independently in equals, so setting one never changes the others.
     */
    private Integer userId;

    /**
     * Plain text with no trimming or normalisation. Equality is the exact, case-sensitive
     * String.equals, so two names differing by one trailing space make the whole objects unequal.
     */
    private String userName;

    /**
     * Boxed Integer, so it can be null. This is distinct from a stored value of 0, which equals
     * treats as a different value.
     */
    private Integer questionType;

    /**
     * A list of UserBo with the same type as userList and examinerIds. Equality on it is element
     * by element and order-sensitive, so the same users in a different order make two objects
     * unequal.
     */
    private List<UserBo> whoCanSeeList;

    /**
     * Starts at 0 rather than null, so a freshly built object reports 0 from getIsDel. Two new
     * instances therefore compare equal on this field without any setter call. setIsDel(null)
     * still replaces the default with null.
     */
    private Integer isDel = 0;

    /**
     * Also defaults to 0, like isDel, so a new instance hashes this field as Integer 0, whose hash
     * is 0, instead of the null constant 43.
     */
    private Integer isLevel = 0;

    /**
     * Integer identifier. It is unrelated to userPaperType, which is a String. The two are stored
     * and compared separately.
     */
    private Integer userPaperId;

    /**
     * Kept as a String rather than a number, so equals compares the exact text. For example, "1"
     * and "01" are different values here.
     */
    private String userPaperType;

    /**
     * The login fields are held apart from userName, depName and employeeNumber. An object can
     * carry both sets at once, and equals and toString treat each as its own field.
     */
    private String loginShowName;

    /**
     * Separate from depName, which is compared on its own further down in equals.
     */
    private String loginDepName;

    /**
     * Separate from employeeNumber. Both are Strings, and both are compared by exact text.
     */
    private String loginEmployeeNumber;

    /**
     * Boxed Integer with no default. Any ordering or ranking computed elsewhere only arrives
     * through setRanking.
     */
    private Integer ranking;

    /**
     * Distinct from paperNum and questionCount. These are three separate Integer counters, none
     * derived from the others in this class.
     */
    private Integer paperCount;

    /**
     * Held as a String, unlike paperStartTime and submitTime, which are Date objects. Equality is
     * textual, so two strings for the same day in different formats are not equal.
     */
    private String paperDate;

    /**
     * 部门名称
     */
    private String depName;


    /**
     * 题目到试卷的中间表数据
     */
    private List<TrainingPaperRandom> paperRandoms;

    /**
     * 题目数据
     */
    private List<TrainingQuestionVo> questionVos;

    /**
     * 错误的个数
     */
    private Integer errorCount;

    /**
     * 正确的个数
     */
    private Integer rightCount;

    /**
     * 未选择
     */
    private Integer enptyCount;

    /**
     * 员工编号
     */
    private String employeeNumber;
    /**
     * 判卷状态
     */
    private Integer needPaper;
    /**
     * 判卷状态
     */
    private Integer isPaper;
    /**
     * 判卷时间
     */
    private Date paperStartTime;

    // 是否为课堂培训paper(0否1是)
    private String isTrainId;

    // 是否锁定(0否1是)
    private Integer isLock;

    // 发布人名称
    private String createName;

    // 阅卷人名称
    private String examinerNames;

    // 阅卷人ID
    private List<UserBo> examinerIds;

    // 设置员工名称
    private String paperUserNames;

    // 设置员工ID
    private List<UserBo> paperUserIds;

    // 考试名称
    private String examName;

    // 考试分数
    private BigDecimal totalScore;

    // 考试类型名称
    private String typeName;

    // 考试过线分
    private BigDecimal passScore;

    // 新增问题存储
    private List<TrainingExamQuestionVo> trainingExamQuestionVos;

    // 该员工是否回复问题了
    private Integer isPaperState;

    // 考卷集成的员工考卷数据
    private List<TrainingUserPaper> userPaperList;
    // 考卷集成的员工考卷数据List封装
    private List<TrainingUserPaperVo> userPaperVoList;

    // 考试提交时间
    private Date submitTime;

    // string 格式化时间
    private String timeStr;

    // 考试问题总数
    private Integer questionCount;

    // 该员工是否已返回考试问题
    private Integer isNotFinish;

    // 考试人员问题集合
    private List<TrainingUserQuestionVo> userQuestionVoList;

    // 参加人数
    private Integer joinNum;

    // 开展场次
    private Integer paperNum;

    // 数据来源
    private Integer sourceType;

    // 数据来源项目Id
    private Integer sourceProjectId;

    // 数据来源任务Id
    private Integer sourceTaskId;

    // 数据来源班次Id
    private Integer sourceShiftId;

    // 项目名称
    private String projectName;

    // 项目状态名称
    private String statusName;

    // 未开始场次
    private Integer notStartNum;

    // 进行中场次
    private Integer goingNum;

    // 已结束场次
    private Integer examinedNum;

    // 未举办场次
    private Integer missNum;

    // 是否已有回顾题：1 是，0 否
    private Integer isReview;

    /**
     * Returns the stored Integer as is, which is null if it was never set. This getter is also
     * what equals, hashCode and toString read, so overriding it in a subclass changes their
     * results too.
     */
    public Integer getPaperId() {
        return this.paperId;
    }

    public String getPaperName() {
        return this.paperName;
    }

    public Integer getNavId() {
        return this.navId;
    }

    public String getNavName() {
        return this.navName;
    }

    public String getEnterpriseName() {
        return this.enterpriseName;
    }

    public BigDecimal getScore() {
        return this.score;
    }

    public BigDecimal getOriginScore() {
        return this.originScore;
    }

    /**
     * Returns the live list, not a copy. Adding or removing elements through the returned
     * reference changes this object and its hashCode. The field starts as an empty ArrayList, so
     * this returns a non-null list unless setQuestionList(null) was called.
     */
    public List<TrainingQuestionVo> getQuestionList() {
        return this.questionList;
    }

    public String getCreateTimeValue() {
        return this.createTimeValue;
    }

    /**
     * Returns a primitive int, so an object that never had errorNum set reports 0. By contrast,
     * the boxed errorCount reports null in the same situation.
     */
    public int getErrorNum() {
        return this.errorNum;
    }

    public Integer getUserStatus() {
        return this.userStatus;
    }

    public Integer getStatus() {
        return this.status;
    }

    public List<UserBo> getUserList() {
        return this.userList;
    }

    public Integer getMarkingUserId() {
        return this.markingUserId;
    }

    public Integer getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public Integer getQuestionType() {
        return this.questionType;
    }

    public List<UserBo> getWhoCanSeeList() {
        return this.whoCanSeeList;
    }

    /**
     * Returns 0 for a new instance because of the field initializer. It returns null only after
     * setIsDel(null).
     */
    public Integer getIsDel() {
        return this.isDel;
    }

    public Integer getIsLevel() {
        return this.isLevel;
    }

    public Integer getUserPaperId() {
        return this.userPaperId;
    }

    public String getUserPaperType() {
        return this.userPaperType;
    }

    public String getLoginShowName() {
        return this.loginShowName;
    }

    public String getLoginDepName() {
        return this.loginDepName;
    }

    public String getLoginEmployeeNumber() {
        return this.loginEmployeeNumber;
    }

    public Integer getRanking() {
        return this.ranking;
    }

    public Integer getPaperCount() {
        return this.paperCount;
    }

    public String getPaperDate() {
        return this.paperDate;
    }

    public String getDepName() {
        return this.depName;
    }

    /**
     * Returns the stored list reference, or null if none was set. Changes made through it are
     * visible to this object's equals and hashCode.
     */
    public List<TrainingPaperRandom> getPaperRandoms() {
        return this.paperRandoms;
    }

    public List<TrainingQuestionVo> getQuestionVos() {
        return this.questionVos;
    }

    public Integer getErrorCount() {
        return this.errorCount;
    }

    public Integer getRightCount() {
        return this.rightCount;
    }

    public Integer getEnptyCount() {
        return this.enptyCount;
    }

    public String getEmployeeNumber() {
        return this.employeeNumber;
    }

    public Integer getNeedPaper() {
        return this.needPaper;
    }

    public Integer getIsPaper() {
        return this.isPaper;
    }

    /**
     * Returns the stored Date object itself. Date is mutable, so calling setTime on the result
     * silently changes this instance and its hash.
     */
    public Date getPaperStartTime() {
        return this.paperStartTime;
    }

    public String getIsTrainId() {
        return this.isTrainId;
    }

    public Integer getIsLock() {
        return this.isLock;
    }

    public String getCreateName() {
        return this.createName;
    }

    public String getExaminerNames() {
        return this.examinerNames;
    }

    public List<UserBo> getExaminerIds() {
        return this.examinerIds;
    }

    public String getPaperUserNames() {
        return this.paperUserNames;
    }

    public List<UserBo> getPaperUserIds() {
        return this.paperUserIds;
    }

    public String getExamName() {
        return this.examName;
    }

    /**
     * Returns totalScore, which is independent of score, originScore and passScore. No method here
     * keeps these BigDecimal values consistent with each other.
     */
    public BigDecimal getTotalScore() {
        return this.totalScore;
    }

    public String getTypeName() {
        return this.typeName;
    }

    public BigDecimal getPassScore() {
        return this.passScore;
    }

    public List<TrainingExamQuestionVo> getTrainingExamQuestionVos() {
        return this.trainingExamQuestionVos;
    }

    public Integer getIsPaperState() {
        return this.isPaperState;
    }

    public List<TrainingUserPaper> getUserPaperList() {
        return this.userPaperList;
    }

    /**
     * Returns the list of TrainingUserPaperVo, which is a separate field from userPaperList with
     * TrainingUserPaper elements. Filling one does not fill the other.
     */
    public List<TrainingUserPaperVo> getUserPaperVoList() {
        return this.userPaperVoList;
    }

    public Date getSubmitTime() {
        return this.submitTime;
    }

    public String getTimeStr() {
        return this.timeStr;
    }

    public Integer getQuestionCount() {
        return this.questionCount;
    }

    public Integer getIsNotFinish() {
        return this.isNotFinish;
    }

    public List<TrainingUserQuestionVo> getUserQuestionVoList() {
        return this.userQuestionVoList;
    }

    public Integer getJoinNum() {
        return this.joinNum;
    }

    public Integer getPaperNum() {
        return this.paperNum;
    }

    public Integer getSourceType() {
        return this.sourceType;
    }

    public Integer getSourceProjectId() {
        return this.sourceProjectId;
    }

    public Integer getSourceTaskId() {
        return this.sourceTaskId;
    }

    public Integer getSourceShiftId() {
        return this.sourceShiftId;
    }

    public String getProjectName() {
        return this.projectName;
    }

    public String getStatusName() {
        return this.statusName;
    }

    public Integer getNotStartNum() {
        return this.notStartNum;
    }

    public Integer getGoingNum() {
        return this.goingNum;
    }

    public Integer getExaminedNum() {
        return this.examinedNum;
    }

    public Integer getMissNum() {
        return this.missNum;
    }

    /**
     * Last field in declaration order. It is also the last one checked in equals, the last mixed
     * into hashCode and the last printed by toString.
     */
    public Integer getIsReview() {
        return this.isReview;
    }

    public void setPaperId(final Integer paperId) {
        this.paperId = paperId;
    }

    public void setPaperName(final String paperName) {
        this.paperName = paperName;
    }

    public void setNavId(final Integer navId) {
        this.navId = navId;
    }

    public void setNavName(final String navName) {
        this.navName = navName;
    }

    public void setEnterpriseName(final String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public void setScore(final BigDecimal score) {
        this.score = score;
    }

    public void setOriginScore(final BigDecimal originScore) {
        this.originScore = originScore;
    }

    /**
     * Stores the caller's list reference directly, so later changes the caller makes to that list
     * show through this object. Passing null discards the initial empty ArrayList, after which
     * getQuestionList returns null.
     */
    public void setQuestionList(final List<TrainingQuestionVo> questionList) {
        this.questionList = questionList;
    }

    public void setCreateTimeValue(final String createTimeValue) {
        this.createTimeValue = createTimeValue;
    }

    /**
     * Takes a primitive int, so this field can never be null. This is why equals compares it with
     * != rather than the null-safe pattern used for the other fields.
     */
    public void setErrorNum(final int errorNum) {
        this.errorNum = errorNum;
    }

    public void setUserStatus(final Integer userStatus) {
        this.userStatus = userStatus;
    }

    public void setStatus(final Integer status) {
        this.status = status;
    }

    public void setUserList(final List<UserBo> userList) {
        this.userList = userList;
    }

    public void setMarkingUserId(final Integer markingUserId) {
        this.markingUserId = markingUserId;
    }

    public void setUserId(final Integer userId) {
        this.userId = userId;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public void setQuestionType(final Integer questionType) {
        this.questionType = questionType;
    }

    public void setWhoCanSeeList(final List<UserBo> whoCanSeeList) {
        this.whoCanSeeList = whoCanSeeList;
    }

    /**
     * Accepts null, which replaces the default of 0. After that, equals matches only another
     * object whose isDel is also null.
     */
    public void setIsDel(final Integer isDel) {
        this.isDel = isDel;
    }

    public void setIsLevel(final Integer isLevel) {
        this.isLevel = isLevel;
    }

    public void setUserPaperId(final Integer userPaperId) {
        this.userPaperId = userPaperId;
    }

    public void setUserPaperType(final String userPaperType) {
        this.userPaperType = userPaperType;
    }

    public void setLoginShowName(final String loginShowName) {
        this.loginShowName = loginShowName;
    }

    public void setLoginDepName(final String loginDepName) {
        this.loginDepName = loginDepName;
    }

    public void setLoginEmployeeNumber(final String loginEmployeeNumber) {
        this.loginEmployeeNumber = loginEmployeeNumber;
    }

    public void setRanking(final Integer ranking) {
        this.ranking = ranking;
    }

    public void setPaperCount(final Integer paperCount) {
        this.paperCount = paperCount;
    }

    public void setPaperDate(final String paperDate) {
        this.paperDate = paperDate;
    }

    public void setDepName(final String depName) {
        this.depName = depName;
    }

    public void setPaperRandoms(final List<TrainingPaperRandom> paperRandoms) {
        this.paperRandoms = paperRandoms;
    }

    /**
     * Stores the list as given. questionVos and questionList are separate fields of the same
     * element type, and this setter touches only questionVos.
     */
    public void setQuestionVos(final List<TrainingQuestionVo> questionVos) {
        this.questionVos = questionVos;
    }

    public void setErrorCount(final Integer errorCount) {
        this.errorCount = errorCount;
    }

    public void setRightCount(final Integer rightCount) {
        this.rightCount = rightCount;
    }

    public void setEnptyCount(final Integer enptyCount) {
        this.enptyCount = enptyCount;
    }

    public void setEmployeeNumber(final String employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    public void setNeedPaper(final Integer needPaper) {
        this.needPaper = needPaper;
    }

    public void setIsPaper(final Integer isPaper) {
        this.isPaper = isPaper;
    }

    /**
     * Keeps the caller's Date object rather than a copy. Mutating that Date afterwards changes
     * this object's equality and hash.
     */
    public void setPaperStartTime(final Date paperStartTime) {
        this.paperStartTime = paperStartTime;
    }

    public void setIsTrainId(final String isTrainId) {
        this.isTrainId = isTrainId;
    }

    public void setIsLock(final Integer isLock) {
        this.isLock = isLock;
    }

    public void setCreateName(final String createName) {
        this.createName = createName;
    }

    public void setExaminerNames(final String examinerNames) {
        this.examinerNames = examinerNames;
    }

    public void setExaminerIds(final List<UserBo> examinerIds) {
        this.examinerIds = examinerIds;
    }

    public void setPaperUserNames(final String paperUserNames) {
        this.paperUserNames = paperUserNames;
    }

    public void setPaperUserIds(final List<UserBo> paperUserIds) {
        this.paperUserIds = paperUserIds;
    }

    public void setExamName(final String examName) {
        this.examName = examName;
    }

    /**
     * Stores the BigDecimal with its scale unchanged. Because of that, a value set as 100 and one
     * set as 100.00 later compare as unequal in equals.
     */
    public void setTotalScore(final BigDecimal totalScore) {
        this.totalScore = totalScore;
    }

    public void setTypeName(final String typeName) {
        this.typeName = typeName;
    }

    public void setPassScore(final BigDecimal passScore) {
        this.passScore = passScore;
    }

    public void setTrainingExamQuestionVos(final List<TrainingExamQuestionVo> trainingExamQuestionVos) {
        this.trainingExamQuestionVos = trainingExamQuestionVos;
    }

    public void setIsPaperState(final Integer isPaperState) {
        this.isPaperState = isPaperState;
    }

    public void setUserPaperList(final List<TrainingUserPaper> userPaperList) {
        this.userPaperList = userPaperList;
    }

    /**
     * Replaces only userPaperVoList. userPaperList keeps whatever reference it held before.
     */
    public void setUserPaperVoList(final List<TrainingUserPaperVo> userPaperVoList) {
        this.userPaperVoList = userPaperVoList;
    }

    public void setSubmitTime(final Date submitTime) {
        this.submitTime = submitTime;
    }

    public void setTimeStr(final String timeStr) {
        this.timeStr = timeStr;
    }

    public void setQuestionCount(final Integer questionCount) {
        this.questionCount = questionCount;
    }

    public void setIsNotFinish(final Integer isNotFinish) {
        this.isNotFinish = isNotFinish;
    }

    public void setUserQuestionVoList(final List<TrainingUserQuestionVo> userQuestionVoList) {
        this.userQuestionVoList = userQuestionVoList;
    }

    public void setJoinNum(final Integer joinNum) {
        this.joinNum = joinNum;
    }

    public void setPaperNum(final Integer paperNum) {
        this.paperNum = paperNum;
    }

    public void setSourceType(final Integer sourceType) {
        this.sourceType = sourceType;
    }

    public void setSourceProjectId(final Integer sourceProjectId) {
        this.sourceProjectId = sourceProjectId;
    }

    public void setSourceTaskId(final Integer sourceTaskId) {
        this.sourceTaskId = sourceTaskId;
    }

    public void setSourceShiftId(final Integer sourceShiftId) {
        this.sourceShiftId = sourceShiftId;
    }

    public void setProjectName(final String projectName) {
        this.projectName = projectName;
    }

    public void setStatusName(final String statusName) {
        this.statusName = statusName;
    }

    public void setNotStartNum(final Integer notStartNum) {
        this.notStartNum = notStartNum;
    }

    public void setGoingNum(final Integer goingNum) {
        this.goingNum = goingNum;
    }

    public void setExaminedNum(final Integer examinedNum) {
        this.examinedNum = examinedNum;
    }

    public void setMissNum(final Integer missNum) {
        this.missNum = missNum;
    }

    /**
     * Stores the Integer as given, with no check that it is 0 or 1.
     */
    public void setIsReview(final Integer isReview) {
        this.isReview = isReview;
    }

    /**
     * Field-by-field equality in declaration order. It returns false at the first field whose
     * values differ, and true only when every field matches. Each reference field is compared with
     * a null-safe check: both null counts as equal, one null counts as unequal, and otherwise the
     * value's own equals decides.
     */
    @Override
    public boolean equals(final Object o) {
        // A shortcut for comparing an object with itself. It skips all the field reads.
        if (o == this) return true;
        // instanceof is false for null, so equals(null) returns false here without any further
        // check.
        if (!(o instanceof TrainingPapersVo)) return false;
        final TrainingPapersVo other = (TrainingPapersVo) o;
        // Asks the other object whether it accepts this type. A subclass that overrides canEqual
        // to require its own type then rejects a plain TrainingPapersVo. That keeps a.equals(b)
        // and b.equals(a) in agreement.
        if (!other.canEqual((Object) this)) return false;
        final Object this$paperId = this.getPaperId();
        final Object other$paperId = other.getPaperId();
        // Null-safe pattern used by every reference field below. When this paperId is null, the
        // fields differ exactly when the other's is non-null. Otherwise Integer.equals decides.
        // For example, 7 against 7 passes, 7 against null fails, and null against null passes.
        if (this$paperId == null ? other$paperId != null : !this$paperId.equals(other$paperId)) return false;
        final Object this$paperName = this.getPaperName();
        final Object other$paperName = other.getPaperName();
        if (this$paperName == null ? other$paperName != null : !this$paperName.equals(other$paperName)) return false;
        final Object this$navId = this.getNavId();
        final Object other$navId = other.getNavId();
        if (this$navId == null ? other$navId != null : !this$navId.equals(other$navId)) return false;
        final Object this$navName = this.getNavName();
        final Object other$navName = other.getNavName();
        if (this$navName == null ? other$navName != null : !this$navName.equals(other$navName)) return false;
        final Object this$enterpriseName = this.getEnterpriseName();
        final Object other$enterpriseName = other.getEnterpriseName();
        if (this$enterpriseName == null ? other$enterpriseName != null : !this$enterpriseName.equals(other$enterpriseName))
            return false;
        // BigDecimal.equals compares scale as well as value. So a score of 90.0 does not equal a
        // score of 90.00, and the objects are reported unequal.
        final Object this$score = this.getScore();
        final Object other$score = other.getScore();
        if (this$score == null ? other$score != null : !this$score.equals(other$score)) return false;
        final Object this$originScore = this.getOriginScore();
        final Object other$originScore = other.getOriginScore();
        if (this$originScore == null ? other$originScore != null : !this$originScore.equals(other$originScore))
            return false;
        // List.equals compares size and then each pair of elements in order, using their own
        // equals. An empty ArrayList equals any other empty list, but not null. The cost grows
        // with list length.
        final Object this$questionList = this.getQuestionList();
        final Object other$questionList = other.getQuestionList();
        if (this$questionList == null ? other$questionList != null : !this$questionList.equals(other$questionList))
            return false;
        final Object this$createTimeValue = this.getCreateTimeValue();
        final Object other$createTimeValue = other.getCreateTimeValue();
        if (this$createTimeValue == null ? other$createTimeValue != null : !this$createTimeValue.equals(other$createTimeValue))
            return false;
        // errorNum is a primitive int, so plain != is used, and there is no null case to handle.
        if (this.getErrorNum() != other.getErrorNum()) return false;
        final Object this$userStatus = this.getUserStatus();
        final Object other$userStatus = other.getUserStatus();
        if (this$userStatus == null ? other$userStatus != null : !this$userStatus.equals(other$userStatus))
            return false;
        final Object this$status = this.getStatus();
        final Object other$status = other.getStatus();
        if (this$status == null ? other$status != null : !this$status.equals(other$status)) return false;
        final Object this$userList = this.getUserList();
        final Object other$userList = other.getUserList();
        if (this$userList == null ? other$userList != null : !this$userList.equals(other$userList)) return false;
        final Object this$markingUserId = this.getMarkingUserId();
        final Object other$markingUserId = other.getMarkingUserId();
        if (this$markingUserId == null ? other$markingUserId != null : !this$markingUserId.equals(other$markingUserId))
            return false;
        final Object this$userId = this.getUserId();
        final Object other$userId = other.getUserId();
        if (this$userId == null ? other$userId != null : !this$userId.equals(other$userId)) return false;
        final Object this$userName = this.getUserName();
        final Object other$userName = other.getUserName();
        if (this$userName == null ? other$userName != null : !this$userName.equals(other$userName)) return false;
        final Object this$questionType = this.getQuestionType();
        final Object other$questionType = other.getQuestionType();
        if (this$questionType == null ? other$questionType != null : !this$questionType.equals(other$questionType))
            return false;
        final Object this$whoCanSeeList = this.getWhoCanSeeList();
        final Object other$whoCanSeeList = other.getWhoCanSeeList();
        if (this$whoCanSeeList == null ? other$whoCanSeeList != null : !this$whoCanSeeList.equals(other$whoCanSeeList))
            return false;
        // Because isDel and isLevel start at 0, two new instances pass these two checks without
        // any setter calls.
        final Object this$isDel = this.getIsDel();
        final Object other$isDel = other.getIsDel();
        if (this$isDel == null ? other$isDel != null : !this$isDel.equals(other$isDel)) return false;
        final Object this$isLevel = this.getIsLevel();
        final Object other$isLevel = other.getIsLevel();
        if (this$isLevel == null ? other$isLevel != null : !this$isLevel.equals(other$isLevel)) return false;
        final Object this$userPaperId = this.getUserPaperId();
        final Object other$userPaperId = other.getUserPaperId();
        if (this$userPaperId == null ? other$userPaperId != null : !this$userPaperId.equals(other$userPaperId))
            return false;
        final Object this$userPaperType = this.getUserPaperType();
        final Object other$userPaperType = other.getUserPaperType();
        if (this$userPaperType == null ? other$userPaperType != null : !this$userPaperType.equals(other$userPaperType))
            return false;
        final Object this$loginShowName = this.getLoginShowName();
        final Object other$loginShowName = other.getLoginShowName();
        if (this$loginShowName == null ? other$loginShowName != null : !this$loginShowName.equals(other$loginShowName))
            return false;
        final Object this$loginDepName = this.getLoginDepName();
        final Object other$loginDepName = other.getLoginDepName();
        if (this$loginDepName == null ? other$loginDepName != null : !this$loginDepName.equals(other$loginDepName))
            return false;
        final Object this$loginEmployeeNumber = this.getLoginEmployeeNumber();
        final Object other$loginEmployeeNumber = other.getLoginEmployeeNumber();
        if (this$loginEmployeeNumber == null ? other$loginEmployeeNumber != null : !this$loginEmployeeNumber.equals(other$loginEmployeeNumber))
            return false;
        final Object this$ranking = this.getRanking();
        final Object other$ranking = other.getRanking();
        if (this$ranking == null ? other$ranking != null : !this$ranking.equals(other$ranking)) return false;
        final Object this$paperCount = this.getPaperCount();
        final Object other$paperCount = other.getPaperCount();
        if (this$paperCount == null ? other$paperCount != null : !this$paperCount.equals(other$paperCount))
            return false;
        final Object this$paperDate = this.getPaperDate();
        final Object other$paperDate = other.getPaperDate();
        if (this$paperDate == null ? other$paperDate != null : !this$paperDate.equals(other$paperDate)) return false;
        final Object this$depName = this.getDepName();
        final Object other$depName = other.getDepName();
        if (this$depName == null ? other$depName != null : !this$depName.equals(other$depName)) return false;
        final Object this$paperRandoms = this.getPaperRandoms();
        final Object other$paperRandoms = other.getPaperRandoms();
        if (this$paperRandoms == null ? other$paperRandoms != null : !this$paperRandoms.equals(other$paperRandoms))
            return false;
        final Object this$questionVos = this.getQuestionVos();
        final Object other$questionVos = other.getQuestionVos();
        if (this$questionVos == null ? other$questionVos != null : !this$questionVos.equals(other$questionVos))
            return false;
        final Object this$errorCount = this.getErrorCount();
        final Object other$errorCount = other.getErrorCount();
        if (this$errorCount == null ? other$errorCount != null : !this$errorCount.equals(other$errorCount))
            return false;
        final Object this$rightCount = this.getRightCount();
        final Object other$rightCount = other.getRightCount();
        if (this$rightCount == null ? other$rightCount != null : !this$rightCount.equals(other$rightCount))
            return false;
        final Object this$enptyCount = this.getEnptyCount();
        final Object other$enptyCount = other.getEnptyCount();
        if (this$enptyCount == null ? other$enptyCount != null : !this$enptyCount.equals(other$enptyCount))
            return false;
        final Object this$employeeNumber = this.getEmployeeNumber();
        final Object other$employeeNumber = other.getEmployeeNumber();
        if (this$employeeNumber == null ? other$employeeNumber != null : !this$employeeNumber.equals(other$employeeNumber))
            return false;
        final Object this$needPaper = this.getNeedPaper();
        final Object other$needPaper = other.getNeedPaper();
        if (this$needPaper == null ? other$needPaper != null : !this$needPaper.equals(other$needPaper))
            return false;
        final Object this$isPaper = this.getIsPaper();
        final Object other$isPaper = other.getIsPaper();
        if (this$isPaper == null ? other$isPaper != null : !this$isPaper.equals(other$isPaper)) return false;
        // Date.equals compares the millisecond instants. Two Date objects for the same moment are
        // equal even when they are different objects.
        final Object this$paperStartTime = this.getPaperStartTime();
        final Object other$paperStartTime = other.getPaperStartTime();
        if (this$paperStartTime == null ? other$paperStartTime != null : !this$paperStartTime.equals(other$paperStartTime))
            return false;
        final Object this$isTrainId = this.getIsTrainId();
        final Object other$isTrainId = other.getIsTrainId();
        if (this$isTrainId == null ? other$isTrainId != null : !this$isTrainId.equals(other$isTrainId))
            return false;
        final Object this$isLock = this.getIsLock();
        final Object other$isLock = other.getIsLock();
        if (this$isLock == null ? other$isLock != null : !this$isLock.equals(other$isLock)) return false;
        final Object this$createName = this.getCreateName();
        final Object other$createName = other.getCreateName();
        if (this$createName == null ? other$createName != null : !this$createName.equals(other$createName))
            return false;
        final Object this$examinerNames = this.getExaminerNames();
        final Object other$examinerNames = other.getExaminerNames();
        if (this$examinerNames == null ? other$examinerNames != null : !this$examinerNames.equals(other$examinerNames))
            return false;
        final Object this$examinerIds = this.getExaminerIds();
        final Object other$examinerIds = other.getExaminerIds();
        if (this$examinerIds == null ? other$examinerIds != null : !this$examinerIds.equals(other$examinerIds))
            return false;
        final Object this$paperUserNames = this.getPaperUserNames();
        final Object other$paperUserNames = other.getPaperUserNames();
        if (this$paperUserNames == null ? other$paperUserNames != null : !this$paperUserNames.equals(other$paperUserNames))
            return false;
        final Object this$paperUserIds = this.getPaperUserIds();
        final Object other$paperUserIds = other.getPaperUserIds();
        if (this$paperUserIds == null ? other$paperUserIds != null : !this$paperUserIds.equals(other$paperUserIds))
            return false;
        final Object this$examName = this.getExamName();
        final Object other$examName = other.getExamName();
        if (this$examName == null ? other$examName != null : !this$examName.equals(other$examName)) return false;
        final Object this$totalScore = this.getTotalScore();
        final Object other$totalScore = other.getTotalScore();
        if (this$totalScore == null ? other$totalScore != null : !this$totalScore.equals(other$totalScore))
            return false;
        final Object this$typeName = this.getTypeName();
        final Object other$typeName = other.getTypeName();
        if (this$typeName == null ? other$typeName != null : !this$typeName.equals(other$typeName)) return false;
        final Object this$passScore = this.getPassScore();
        final Object other$passScore = other.getPassScore();
        if (this$passScore == null ? other$passScore != null : !this$passScore.equals(other$passScore))
            return false;
        final Object this$trainingExamQuestionVos = this.getTrainingExamQuestionVos();
        final Object other$trainingExamQuestionVos = other.getTrainingExamQuestionVos();
        if (this$trainingExamQuestionVos == null ? other$trainingExamQuestionVos != null : !this$trainingExamQuestionVos.equals(other$trainingExamQuestionVos))
            return false;
        final Object this$isPaperState = this.getIsPaperState();
        final Object other$isPaperState = other.getIsPaperState();
        if (this$isPaperState == null ? other$isPaperState != null : !this$isPaperState.equals(other$isPaperState))
            return false;
        final Object this$userPaperList = this.getUserPaperList();
        final Object other$userPaperList = other.getUserPaperList();
        if (this$userPaperList == null ? other$userPaperList != null : !this$userPaperList.equals(other$userPaperList))
            return false;
        final Object this$userPaperVoList = this.getUserPaperVoList();
        final Object other$userPaperVoList = other.getUserPaperVoList();
        if (this$userPaperVoList == null ? other$userPaperVoList != null : !this$userPaperVoList.equals(other$userPaperVoList))
            return false;
        final Object this$submitTime = this.getSubmitTime();
        final Object other$submitTime = other.getSubmitTime();
        if (this$submitTime == null ? other$submitTime != null : !this$submitTime.equals(other$submitTime))
            return false;
        final Object this$timeStr = this.getTimeStr();
        final Object other$timeStr = other.getTimeStr();
        if (this$timeStr == null ? other$timeStr != null : !this$timeStr.equals(other$timeStr)) return false;
        final Object this$questionCount = this.getQuestionCount();
        final Object other$questionCount = other.getQuestionCount();
        if (this$questionCount == null ? other$questionCount != null : !this$questionCount.equals(other$questionCount))
            return false;
        final Object this$isNotFinish = this.getIsNotFinish();
        final Object other$isNotFinish = other.getIsNotFinish();
        if (this$isNotFinish == null ? other$isNotFinish != null : !this$isNotFinish.equals(other$isNotFinish))
            return false;
        final Object this$userQuestionVoList = this.getUserQuestionVoList();
        final Object other$userQuestionVoList = other.getUserQuestionVoList();
        if (this$userQuestionVoList == null ? other$userQuestionVoList != null : !this$userQuestionVoList.equals(other$userQuestionVoList))
            return false;
        final Object this$joinNum = this.getJoinNum();
        final Object other$joinNum = other.getJoinNum();
        if (this$joinNum == null ? other$joinNum != null : !this$joinNum.equals(other$joinNum)) return false;
        final Object this$paperNum = this.getPaperNum();
        final Object other$paperNum = other.getPaperNum();
        if (this$paperNum == null ? other$paperNum != null : !this$paperNum.equals(other$paperNum)) return false;
        final Object this$sourceType = this.getSourceType();
        final Object other$sourceType = other.getSourceType();
        if (this$sourceType == null ? other$sourceType != null : !this$sourceType.equals(other$sourceType))
            return false;
        final Object this$sourceProjectId = this.getSourceProjectId();
        final Object other$sourceProjectId = other.getSourceProjectId();
        if (this$sourceProjectId == null ? other$sourceProjectId != null : !this$sourceProjectId.equals(other$sourceProjectId))
            return false;
        final Object this$sourceTaskId = this.getSourceTaskId();
        final Object other$sourceTaskId = other.getSourceTaskId();
        if (this$sourceTaskId == null ? other$sourceTaskId != null : !this$sourceTaskId.equals(other$sourceTaskId))
            return false;
        final Object this$sourceShiftId = this.getSourceShiftId();
        final Object other$sourceShiftId = other.getSourceShiftId();
        if (this$sourceShiftId == null ? other$sourceShiftId != null : !this$sourceShiftId.equals(other$sourceShiftId))
            return false;
        final Object this$projectName = this.getProjectName();
        final Object other$projectName = other.getProjectName();
        if (this$projectName == null ? other$projectName != null : !this$projectName.equals(other$projectName))
            return false;
        final Object this$statusName = this.getStatusName();
        final Object other$statusName = other.getStatusName();
        if (this$statusName == null ? other$statusName != null : !this$statusName.equals(other$statusName))
            return false;
        final Object this$notStartNum = this.getNotStartNum();
        final Object other$notStartNum = other.getNotStartNum();
        if (this$notStartNum == null ? other$notStartNum != null : !this$notStartNum.equals(other$notStartNum))
            return false;
        final Object this$goingNum = this.getGoingNum();
        final Object other$goingNum = other.getGoingNum();
        if (this$goingNum == null ? other$goingNum != null : !this$goingNum.equals(other$goingNum)) return false;
        final Object this$examinedNum = this.getExaminedNum();
        final Object other$examinedNum = other.getExaminedNum();
        if (this$examinedNum == null ? other$examinedNum != null : !this$examinedNum.equals(other$examinedNum))
            return false;
        final Object this$missNum = this.getMissNum();
        final Object other$missNum = other.getMissNum();
        if (this$missNum == null ? other$missNum != null : !this$missNum.equals(other$missNum)) return false;
        final Object this$isReview = this.getIsReview();
        final Object other$isReview = other.getIsReview();
        if (this$isReview == null ? other$isReview != null : !this$isReview.equals(other$isReview)) return false;
        // Reached only when no field differed. At this point, all instance fields declared in this
        // class have matched.
        return true;
    }

    /**
     * Overrides the superclass hook. It accepts any TrainingPapersVo, including subclasses that do
     * not override it again. equals calls it on the other object, never on this one.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingPapersVo;
    }

    /**
     * Combines every field equals compares, in the same order, so equal objects always produce
     * equal hashes. Each step multiplies the running result by 59 and adds the next field's hash,
     * or 43 when that field is null.
     */
    @Override
    public int hashCode() {
        // Odd multiplier for the running hash. Swapping two field values of the same type usually
        // changes the result, because each field is weighted by a different power of 59.
        final int PRIME = 59;
        int result = 1;
        final Object $paperId = this.getPaperId();
        // Worked start: result is 1. A paperId of 7 gives 1*59+7 = 66. A null paperName then gives
        // 66*59+43 = 3937.
        result = result * PRIME + ($paperId == null ? 43 : $paperId.hashCode());
        final Object $paperName = this.getPaperName();
        result = result * PRIME + ($paperName == null ? 43 : $paperName.hashCode());
        final Object $navId = this.getNavId();
        result = result * PRIME + ($navId == null ? 43 : $navId.hashCode());
        final Object $navName = this.getNavName();
        result = result * PRIME + ($navName == null ? 43 : $navName.hashCode());
        final Object $enterpriseName = this.getEnterpriseName();
        result = result * PRIME + ($enterpriseName == null ? 43 : $enterpriseName.hashCode());
        final Object $score = this.getScore();
        result = result * PRIME + ($score == null ? 43 : $score.hashCode());
        final Object $originScore = this.getOriginScore();
        result = result * PRIME + ($originScore == null ? 43 : $originScore.hashCode());
        final Object $questionList = this.getQuestionList();
        // questionList starts as an empty ArrayList, whose hash is 1 under the List contract. A
        // new instance therefore adds 1 here, not the null constant 43.
        result = result * PRIME + ($questionList == null ? 43 : $questionList.hashCode());
        final Object $createTimeValue = this.getCreateTimeValue();
        result = result * PRIME + ($createTimeValue == null ? 43 : $createTimeValue.hashCode());
        // errorNum is added directly as an int, because a primitive has no hashCode call and no
        // null case. A value of 0 adds nothing beyond the multiplication.
        result = result * PRIME + this.getErrorNum();
        final Object $userStatus = this.getUserStatus();
        result = result * PRIME + ($userStatus == null ? 43 : $userStatus.hashCode());
        final Object $status = this.getStatus();
        result = result * PRIME + ($status == null ? 43 : $status.hashCode());
        final Object $userList = this.getUserList();
        result = result * PRIME + ($userList == null ? 43 : $userList.hashCode());
        final Object $markingUserId = this.getMarkingUserId();
        result = result * PRIME + ($markingUserId == null ? 43 : $markingUserId.hashCode());
        final Object $userId = this.getUserId();
        result = result * PRIME + ($userId == null ? 43 : $userId.hashCode());
        final Object $userName = this.getUserName();
        result = result * PRIME + ($userName == null ? 43 : $userName.hashCode());
        final Object $questionType = this.getQuestionType();
        result = result * PRIME + ($questionType == null ? 43 : $questionType.hashCode());
        final Object $whoCanSeeList = this.getWhoCanSeeList();
        result = result * PRIME + ($whoCanSeeList == null ? 43 : $whoCanSeeList.hashCode());
        final Object $isDel = this.getIsDel();
        result = result * PRIME + ($isDel == null ? 43 : $isDel.hashCode());
        final Object $isLevel = this.getIsLevel();
        result = result * PRIME + ($isLevel == null ? 43 : $isLevel.hashCode());
        final Object $userPaperId = this.getUserPaperId();
        result = result * PRIME + ($userPaperId == null ? 43 : $userPaperId.hashCode());
        final Object $userPaperType = this.getUserPaperType();
        result = result * PRIME + ($userPaperType == null ? 43 : $userPaperType.hashCode());
        final Object $loginShowName = this.getLoginShowName();
        result = result * PRIME + ($loginShowName == null ? 43 : $loginShowName.hashCode());
        final Object $loginDepName = this.getLoginDepName();
        result = result * PRIME + ($loginDepName == null ? 43 : $loginDepName.hashCode());
        final Object $loginEmployeeNumber = this.getLoginEmployeeNumber();
        result = result * PRIME + ($loginEmployeeNumber == null ? 43 : $loginEmployeeNumber.hashCode());
        final Object $ranking = this.getRanking();
        result = result * PRIME + ($ranking == null ? 43 : $ranking.hashCode());
        final Object $paperCount = this.getPaperCount();
        result = result * PRIME + ($paperCount == null ? 43 : $paperCount.hashCode());
        final Object $paperDate = this.getPaperDate();
        result = result * PRIME + ($paperDate == null ? 43 : $paperDate.hashCode());
        final Object $depName = this.getDepName();
        result = result * PRIME + ($depName == null ? 43 : $depName.hashCode());
        final Object $paperRandoms = this.getPaperRandoms();
        result = result * PRIME + ($paperRandoms == null ? 43 : $paperRandoms.hashCode());
        final Object $questionVos = this.getQuestionVos();
        result = result * PRIME + ($questionVos == null ? 43 : $questionVos.hashCode());
        final Object $errorCount = this.getErrorCount();
        result = result * PRIME + ($errorCount == null ? 43 : $errorCount.hashCode());
        final Object $rightCount = this.getRightCount();
        result = result * PRIME + ($rightCount == null ? 43 : $rightCount.hashCode());
        final Object $enptyCount = this.getEnptyCount();
        result = result * PRIME + ($enptyCount == null ? 43 : $enptyCount.hashCode());
        final Object $employeeNumber = this.getEmployeeNumber();
        result = result * PRIME + ($employeeNumber == null ? 43 : $employeeNumber.hashCode());
        final Object $needPaper = this.getNeedPaper();
        result = result * PRIME + ($needPaper == null ? 43 : $needPaper.hashCode());
        final Object $isPaper = this.getIsPaper();
        result = result * PRIME + ($isPaper == null ? 43 : $isPaper.hashCode());
        final Object $paperStartTime = this.getPaperStartTime();
        result = result * PRIME + ($paperStartTime == null ? 43 : $paperStartTime.hashCode());
        final Object $isTrainId = this.getIsTrainId();
        result = result * PRIME + ($isTrainId == null ? 43 : $isTrainId.hashCode());
        final Object $isLock = this.getIsLock();
        result = result * PRIME + ($isLock == null ? 43 : $isLock.hashCode());
        final Object $createName = this.getCreateName();
        result = result * PRIME + ($createName == null ? 43 : $createName.hashCode());
        final Object $examinerNames = this.getExaminerNames();
        result = result * PRIME + ($examinerNames == null ? 43 : $examinerNames.hashCode());
        final Object $examinerIds = this.getExaminerIds();
        result = result * PRIME + ($examinerIds == null ? 43 : $examinerIds.hashCode());
        final Object $paperUserNames = this.getPaperUserNames();
        result = result * PRIME + ($paperUserNames == null ? 43 : $paperUserNames.hashCode());
        final Object $paperUserIds = this.getPaperUserIds();
        result = result * PRIME + ($paperUserIds == null ? 43 : $paperUserIds.hashCode());
        final Object $examName = this.getExamName();
        result = result * PRIME + ($examName == null ? 43 : $examName.hashCode());
        final Object $totalScore = this.getTotalScore();
        // BigDecimal.hashCode depends on scale as well as value, matching its equals. So 100 and
        // 100.00 usually hash differently.
        result = result * PRIME + ($totalScore == null ? 43 : $totalScore.hashCode());
        final Object $typeName = this.getTypeName();
        result = result * PRIME + ($typeName == null ? 43 : $typeName.hashCode());
        final Object $passScore = this.getPassScore();
        result = result * PRIME + ($passScore == null ? 43 : $passScore.hashCode());
        final Object $trainingExamQuestionVos = this.getTrainingExamQuestionVos();
        result = result * PRIME + ($trainingExamQuestionVos == null ? 43 : $trainingExamQuestionVos.hashCode());
        final Object $isPaperState = this.getIsPaperState();
        result = result * PRIME + ($isPaperState == null ? 43 : $isPaperState.hashCode());
        final Object $userPaperList = this.getUserPaperList();
        result = result * PRIME + ($userPaperList == null ? 43 : $userPaperList.hashCode());
        final Object $userPaperVoList = this.getUserPaperVoList();
        result = result * PRIME + ($userPaperVoList == null ? 43 : $userPaperVoList.hashCode());
        final Object $submitTime = this.getSubmitTime();
        result = result * PRIME + ($submitTime == null ? 43 : $submitTime.hashCode());
        final Object $timeStr = this.getTimeStr();
        result = result * PRIME + ($timeStr == null ? 43 : $timeStr.hashCode());
        final Object $questionCount = this.getQuestionCount();
        result = result * PRIME + ($questionCount == null ? 43 : $questionCount.hashCode());
        final Object $isNotFinish = this.getIsNotFinish();
        result = result * PRIME + ($isNotFinish == null ? 43 : $isNotFinish.hashCode());
        final Object $userQuestionVoList = this.getUserQuestionVoList();
        result = result * PRIME + ($userQuestionVoList == null ? 43 : $userQuestionVoList.hashCode());
        final Object $joinNum = this.getJoinNum();
        result = result * PRIME + ($joinNum == null ? 43 : $joinNum.hashCode());
        final Object $paperNum = this.getPaperNum();
        result = result * PRIME + ($paperNum == null ? 43 : $paperNum.hashCode());
        final Object $sourceType = this.getSourceType();
        result = result * PRIME + ($sourceType == null ? 43 : $sourceType.hashCode());
        final Object $sourceProjectId = this.getSourceProjectId();
        result = result * PRIME + ($sourceProjectId == null ? 43 : $sourceProjectId.hashCode());
        final Object $sourceTaskId = this.getSourceTaskId();
        result = result * PRIME + ($sourceTaskId == null ? 43 : $sourceTaskId.hashCode());
        final Object $sourceShiftId = this.getSourceShiftId();
        result = result * PRIME + ($sourceShiftId == null ? 43 : $sourceShiftId.hashCode());
        final Object $projectName = this.getProjectName();
        result = result * PRIME + ($projectName == null ? 43 : $projectName.hashCode());
        final Object $statusName = this.getStatusName();
        result = result * PRIME + ($statusName == null ? 43 : $statusName.hashCode());
        final Object $notStartNum = this.getNotStartNum();
        result = result * PRIME + ($notStartNum == null ? 43 : $notStartNum.hashCode());
        final Object $goingNum = this.getGoingNum();
        result = result * PRIME + ($goingNum == null ? 43 : $goingNum.hashCode());
        final Object $examinedNum = this.getExaminedNum();
        result = result * PRIME + ($examinedNum == null ? 43 : $examinedNum.hashCode());
        final Object $missNum = this.getMissNum();
        result = result * PRIME + ($missNum == null ? 43 : $missNum.hashCode());
        final Object $isReview = this.getIsReview();
        result = result * PRIME + ($isReview == null ? 43 : $isReview.hashCode());
        // The multiplications use int arithmetic and wrap around on overflow without error.
        // Because of that, the result can be negative, and only its consistency with equals
        // matters.
        return result;
    }

    @Override
    public String toString() {
        // Builds one string listing every field in declaration order, each read through its
        // getter. Null values print as "null". Lists print through their own toString, which calls
        // toString on each element. Dates use Date.toString. Large question or user lists make
        // this string long.
        return "TrainingPapersVo(paperId=" + this.getPaperId() + ", paperName=" + this.getPaperName() + ", navId=" + this.getNavId() + ", navName=" + this.getNavName() + ", enterpriseName=" + this.getEnterpriseName() + ", score=" + this.getScore() + ", originScore=" + this.getOriginScore() + ", questionList=" + this.getQuestionList() + ", createTimeValue=" + this.getCreateTimeValue() + ", errorNum=" + this.getErrorNum() + ", userStatus=" + this.getUserStatus() + ", status=" + this.getStatus() + ", userList=" + this.getUserList() + ", markingUserId=" + this.getMarkingUserId() + ", userId=" + this.getUserId() + ", userName=" + this.getUserName() + ", questionType=" + this.getQuestionType() + ", whoCanSeeList=" + this.getWhoCanSeeList() + ", isDel=" + this.getIsDel() + ", isLevel=" + this.getIsLevel() + ", userPaperId=" + this.getUserPaperId() + ", userPaperType=" + this.getUserPaperType() + ", loginShowName=" + this.getLoginShowName() + ", loginDepName=" + this.getLoginDepName() + ", loginEmployeeNumber=" + this.getLoginEmployeeNumber() + ", ranking=" + this.getRanking() + ", paperCount=" + this.getPaperCount() + ", paperDate=" + this.getPaperDate() + ", depName=" + this.getDepName() + ", paperRandoms=" + this.getPaperRandoms() + ", questionVos=" + this.getQuestionVos() + ", errorCount=" + this.getErrorCount() + ", rightCount=" + this.getRightCount() + ", enptyCount=" + this.getEnptyCount() + ", employeeNumber=" + this.getEmployeeNumber() + ", needPaper=" + this.getNeedPaper() + ", isPaper=" + this.getIsPaper() + ", paperStartTime=" + this.getPaperStartTime() + ", isTrainId=" + this.getIsTrainId() + ", isLock=" + this.getIsLock() + ", createName=" + this.getCreateName() + ", examinerNames=" + this.getExaminerNames() + ", examinerIds=" + this.getExaminerIds() + ", paperUserNames=" + this.getPaperUserNames() + ", paperUserIds=" + this.getPaperUserIds() + ", examName=" + this.getExamName() + ", totalScore=" + this.getTotalScore() + ", typeName=" + this.getTypeName() + ", passScore=" + this.getPassScore() + ", trainingExamQuestionVos=" + this.getTrainingExamQuestionVos() + ", isPaperState=" + this.getIsPaperState() + ", userPaperList=" + this.getUserPaperList() + ", userPaperVoList=" + this.getUserPaperVoList() + ", submitTime=" + this.getSubmitTime() + ", timeStr=" + this.getTimeStr() + ", questionCount=" + this.getQuestionCount() + ", isNotFinish=" + this.getIsNotFinish() + ", userQuestionVoList=" + this.getUserQuestionVoList() + ", joinNum=" + this.getJoinNum() + ", paperNum=" + this.getPaperNum() + ", sourceType=" + this.getSourceType() + ", sourceProjectId=" + this.getSourceProjectId() + ", sourceTaskId=" + this.getSourceTaskId() + ", sourceShiftId=" + this.getSourceShiftId() + ", projectName=" + this.getProjectName() + ", statusName=" + this.getStatusName() + ", notStartNum=" + this.getNotStartNum() + ", goingNum=" + this.getGoingNum() + ", examinedNum=" + this.getExaminedNum() + ", missNum=" + this.getMissNum() + ", isReview=" + this.getIsReview() + ")";
    }
}
