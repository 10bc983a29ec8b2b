/*
 * Carries the data of a training paper in one mutable bean that extends TrainingPaper, together
 * with per-user, exam, scoring, counting and paging properties. Values go in only through the
 * setters and come out through the getters. Nothing in the class derives one field from another,
 * validates input or copies a collection, so lists and dates are shared with whoever set them.
 * equals, hashCode and toString read the fields declared here through their getters and never
 * consult the superclass. The isDel accessors override the parent's pair and keep the value in
 * this class's own field.
 */
package com.teldatro.training.vo;

import com.teldatro.training.bo.UserBo;
import com.teldatro.training.model.Role;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperRandom;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.material.UnitGroup;
import com.teldatro.training.vo.remind.RemindConfigVo;
import com.teldatro.training.vo.unit.UnitShowVo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Because it extends TrainingPaper, an instance can be handed to any code typed against the
 * parent, and such code still reaches the overriding isDel accessors below through dynamic
 * dispatch. Implementing Serializable means Java serialization writes each non-transient field
 * declared here. Serialization fails with NotSerializableException at run time if any referenced
 * object, such as a UserBo, a Role or a list element, is not itself serializable.
 */
public class TrainingPapersVo extends TrainingPaper implements Serializable {

    /**
     * Pins the stream class identifier, so Java serialization accepts data written by a build with
     * the same value even after compatible field changes. Altering the number makes previously
     * written streams fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -9029846328990798038L;

    /**
     * Boxed, so it is null until set. equals treats two nulls as matching, and hashCode folds a
     * null in as the constant 43 rather than throwing.
     */
    private Integer paperId;

    private String paperName;

    private Integer navId;

    /**
     * Stored independently of navId. Nothing in this class looks one up from the other, so a
     * caller that changes the id must also set the name itself.
     */
    private String navName;

    private String enterpriseName;

    /**
     * BigDecimal equality, used by equals below, counts scale as well as value. A score of 80.0
     * and one of 80.00 make two otherwise identical objects unequal, and their hash codes normally
     * differ too. Callers that compare objects need to store scores at a consistent scale.
     */
    private java.math.BigDecimal score;

    /**
     * Held apart from score and actScore. No method here computes any of the three from another,
     * so each one has to be set explicitly.
     */
    private java.math.BigDecimal originScore;

    private java.math.BigDecimal actScore;

    /**
     * Starts as an empty ArrayList, so a freshly built object returns a list that callers can add
     * to without a null check. setQuestionList can still replace it with null. Compare
     * questionVos, which has no initializer and is null until set.
     */
    private List<TrainingQuestionVo> questionList = new ArrayList<>();

    private String createTimeValue;

    /**
     * Primitive, so it defaults to 0 and can never be null. equals compares it with != before any
     * other field, and hashCode adds its raw value. It is a separate field from the boxed
     * errorCount, and the class keeps no link between the two.
     */
    private int errorNum;

    /**
     * Boxed and independent of status, declared next. The class enforces no rule between the two
     * values, and both take part in equals and hashCode.
     */
    private Integer userStatus;

    private Integer status;

    /**
     * Compared in equals through List.equals, which needs the same size, the same order and
     * pairwise equal UserBo elements. Two lists that hold the same users in a different order make
     * the objects unequal.
     */
    private List<UserBo> userList;

    private UserBo userBo;

    private List<Role> roleList;

    private List<OrgVo> organizeList;

    private List<TagVo> tagList;

    private Integer markingUserId;

    /**
     * userId and userName are separate values. Nothing here checks that they describe the same
     * user or relates them to userBo.
     */
    private Integer userId;

    private String userName;

    private Integer questionType;

    /**
     * whoCanSeeList and the string whoCanSeeIds below are two independent fields. Setting one
     * leaves the other untouched, and both take part in equals and hashCode.
     */
    private List<UserBo> whoCanSeeList;

    private String whoCanSeeIds;

    /**
     * Starts at 0 instead of null and is read and written only through the overriding getIsDel and
     * setIsDel. Code that holds this object as a TrainingPaper therefore also reads and writes
     * this field. A new instance reports 0 unless a caller sets null explicitly.
     */
    private Integer isDel = 0;

    /**
     * Starts at 0 like isDel, so equals and hashCode see 0 rather than null for an unset value. An
     * explicit setIsLevel(null) makes an object differ from a fresh instance.
     */
    private Integer isLevel = 0;

    private Integer userPaperId;

    private Integer userPaperType;

    /**
     * The three login fields are separate from userName, depName and employeeNumber. equals
     * compares all of them, so the same paper data filled for two different logged-in users gives
     * unequal objects.
     */
    private String loginShowName;

    private String loginDepName;

    private String loginEmployeeNumber;

    private Integer ranking;

    private Integer paperCount;

    /**
     * A String, not a Date, so any ordering by this field is textual. equals matches it character
     * by character, so two spellings of the same day differ.
     */
    private String paperDate;

    private String depName;

    /**
     * A typed list of TrainingPaperRandom, separate from the String field trainingPaperRandoms
     * declared further down. This class never converts between the two.
     */
    private List<TrainingPaperRandom> paperRandoms;

    /**
     * Has no initializer, unlike questionList. The two lists are not linked, so filling one leaves
     * the other as it was.
     */
    private List<TrainingQuestionVo> questionVos;

    /**
     * errorCount, rightCount and enptyCount are boxed and independent, and each defaults to null
     * rather than 0. The class does not check that they add up to any question total.
     */
    private Integer errorCount;

    private Integer rightCount;

    private Integer enptyCount;

    private String employeeNumber;

    private Integer needPaper;

    private Integer isPaper;

    /**
     * Stored count only. The class does not compute it from userPaperList, passScore or any other
     * field.
     */
    private Integer passUserCount;

    /**
     * java.util.Date is mutable, and the getter and setter pass the same instance through.
     * Changing a Date the caller still holds therefore also changes this object's state, its
     * equals result and its hashCode.
     */
    private Date paperStartTime;

    /**
     * A String despite the is- prefix. equals compares it with String.equals, so differences in
     * case and whitespace count.
     */
    private String isTrainId;

    private Integer isLock;

    private String createName;

    private String examinerNames;

    /**
     * Holds UserBo objects, not numbers, and is kept apart from the examinerNames string above.
     * Neither one is derived from the other.
     */
    private List<UserBo> examinerIds;

    private String paperUserNames;

    /**
     * Like examinerIds, a list of UserBo objects, stored separately from the paperUserNames
     * string.
     */
    private List<UserBo> paperUserIds;

    private String examName;

    /**
     * 试卷总分
     */
    private BigDecimal totalScore;

    private String typeName;

    /**
     * A BigDecimal compared by scale-sensitive equals, like the score fields. Nothing here
     * compares it with score, actScore or totalScore.
     */
    private BigDecimal passScore;

    // 出卷规则
    private List<TrainingExamQuestionVo> trainingExamQuestionVos;

    private Integer isPaperState;

    // 当前员工考试记录集合
    private List<TrainingUserPaper> userPaperList;

    // 当前员工考试记录对象
    private List<TrainingUserPaperVo> userPaperVoList;

    // 员工交卷时间
    private Date submitTime;

    // 员工考试用时
    private String timeStr;

    // 问题总数量
    private Integer questionCount;

    private Integer isNotFinish;

    /**
     * Separate from questionList and questionVos. equals compares it with List.equals, so element
     * order matters.
     */
    private List<TrainingUserQuestionVo> userQuestionVoList;

    /**
     * joinNum and paperNum are plain boxed counts. The class does not derive them from userList,
     * userPaperList or any other collection, so they can disagree with those lists.
     */
    private Integer joinNum;

    private Integer paperNum;

    /**
     * sourceType and the three source id fields that follow are stored independently. Setting a
     * type does not clear ids left over from an earlier value, and all four take part in equals
     * and hashCode.
     */
    private Integer sourceType;

    private Integer sourceProjectId;

    private Integer sourceTaskId;

    private Integer sourceShiftId;

    private String projectName;

    /**
     * A separate String from status. Changing status through setStatus leaves this text as it was.
     */
    private String statusName;

    /**
     * 任务未开始人数
     */
    private Integer notStartNum;

    /**
     * 任务进行中人数
     */
    private Integer goingNum;

    /**
     * 任务已完成人数
     */
    private Integer examinedNum;

    /**
     * 任务缺考人数
     */
    private Integer missNum;

    private Integer isReview;

    /**
     * These String fields sit beside the typed lists roleList, organizeList, tagList and
     * paperRandoms. No method here parses or builds one form from the other, so a caller that sets
     * one form has to set the other too if both are read.
     */
    private String roles;

    private String organizes;

    private String tags;

    private String trainingPaperRandoms;

    private String userIds;

    private String questionClasses;

    /**
     * A different field from createName above, spelled differently. Both are compared in equals,
     * so two objects that carry the same name in different fields are unequal.
     */
    private String createrName;

    private Integer isNextPaper;

    private String userPaperName;

    private Integer materialTypeLevel;

    /**
     * sourceId and originId are distinct from sourceProjectId, sourceTaskId and sourceShiftId. The
     * class does not relate any of these ids to one another.
     */
    private Integer sourceId;

    private Integer originId;

    // 当前登入人数量
    private Integer loginUserCount;

    // 用户关联数据
    private String userData;

    /**
     * A single UnitGroup next to the userShowGroup list. equals and hashCode defer to UnitGroup's
     * own equals and hashCode, so their results depend on that class.
     */
    private UnitGroup userGroup;

    private List<UnitShowVo> userShowGroup;

    /**
     * A nested object whose equals, hashCode and toString are called from this class's methods.
     * Comparing, hashing or printing this object therefore walks the nested object as well.
     */
    private TrainingExamVo trainingExamVo;

    private Integer isContinue;

    private Integer passState;

    //试卷通过率
    private BigDecimal passRate;

    //开放轮次
    private Integer turns;

    /**
     * Included in equals, hashCode and toString like the data fields. Two objects that differ only
     * in reminder settings are unequal.
     */
    private RemindConfigVo remindConfig;

    /**
     * pageNumber, pageSize and orderByType sit on the same object as the paper data and take part
     * in equals and hashCode. The same paper with page 1 and page 2 therefore yields unequal
     * objects with different hash codes. The class does not check that any of these values is
     * positive.
     */
    private Integer pageNumber;

    private Integer pageSize;
    /**
     * 考试状态
     */
    private List<Integer> paperStates;

    private Integer orderByType;

    // 剩余时间
    private Integer remainTime;

    /**
     * Leaves each field at its declared default: questionList is an empty list, isDel, isLevel and
     * errorNum are 0, and the others are null. The implicit super() runs first, and field
     * initializers run after it returns. If TrainingPaper's constructor calls setIsDel, the
     * overriding setter writes this class's field, and the initializer then resets it to 0.
     */
    public TrainingPapersVo() {
    }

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

    public java.math.BigDecimal getScore() {
        return this.score;
    }

    public java.math.BigDecimal getOriginScore() {
        return this.originScore;
    }

    public java.math.BigDecimal getActScore() {
        return this.actScore;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the result changes
     * this object and its hashCode. A HashSet or HashMap that already holds this object will then
     * fail to find it.
     */
    public List<TrainingQuestionVo> getQuestionList() {
        return this.questionList;
    }

    public String getCreateTimeValue() {
        return this.createTimeValue;
    }

    /**
     * Returns the primitive, so callers get 0 for an unset value instead of null, unlike
     * getErrorCount.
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

    /**
     * Returns the same reference the setter stored, which may be null, and changes to it are
     * changes to this object.
     */
    public List<UserBo> getUserList() {
        return this.userList;
    }

    public UserBo getUserBo() {
        return this.userBo;
    }

    public List<Role> getRoleList() {
        return this.roleList;
    }

    public List<OrgVo> getOrganizeList() {
        return this.organizeList;
    }

    public List<TagVo> getTagList() {
        return this.tagList;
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

    public String getWhoCanSeeIds() {
        return this.whoCanSeeIds;
    }

    @Override
    public Integer getIsDel() {
        return this.isDel;
    }

    public Integer getIsLevel() {
        return this.isLevel;
    }

    public Integer getUserPaperId() {
        return this.userPaperId;
    }

    public Integer getUserPaperType() {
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

    public Integer getPassUserCount() {
        return this.passUserCount;
    }

    /**
     * Hands out the stored Date. A caller that calls setTime on it alters this object without
     * going through setPaperStartTime.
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

    public Integer getIsReview() {
        return this.isReview;
    }

    public String getRoles() {
        return this.roles;
    }

    public String getOrganizes() {
        return this.organizes;
    }

    public String getTags() {
        return this.tags;
    }

    public String getTrainingPaperRandoms() {
        return this.trainingPaperRandoms;
    }

    public String getUserIds() {
        return this.userIds;
    }

    public String getQuestionClasses() {
        return this.questionClasses;
    }

    public String getCreaterName() {
        return this.createrName;
    }

    public Integer getIsNextPaper() {
        return this.isNextPaper;
    }

    public String getUserPaperName() {
        return this.userPaperName;
    }

    public Integer getMaterialTypeLevel() {
        return this.materialTypeLevel;
    }

    public Integer getSourceId() {
        return this.sourceId;
    }

    public Integer getOriginId() {
        return this.originId;
    }

    public Integer getLoginUserCount() {
        return this.loginUserCount;
    }

    public String getUserData() {
        return this.userData;
    }

    public UnitGroup getUserGroup() {
        return this.userGroup;
    }

    public List<UnitShowVo> getUserShowGroup() {
        return this.userShowGroup;
    }

    public TrainingExamVo getTrainingExamVo() {
        return this.trainingExamVo;
    }

    public Integer getIsContinue() {
        return this.isContinue;
    }

    public Integer getPassState() {
        return this.passState;
    }

    public BigDecimal getPassRate() {
        return this.passRate;
    }

    public Integer getTurns() {
        return this.turns;
    }

    public RemindConfigVo getRemindConfig() {
        return this.remindConfig;
    }

    public Integer getPageNumber() {
        return this.pageNumber;
    }

    public Integer getPageSize() {
        return this.pageSize;
    }

    /**
     * Returns the live list, possibly null. equals treats null and an empty list as different, so
     * callers that build these objects should pick one form consistently.
     */
    public List<Integer> getPaperStates() {
        return this.paperStates;
    }

    public Integer getOrderByType() {
        return this.orderByType;
    }

    public Integer getRemainTime() {
        return this.remainTime;
    }

    /**
     * Accepts null and has no validation; the value is written straight to the field.
     */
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

    public void setScore(final java.math.BigDecimal score) {
        this.score = score;
    }

    public void setOriginScore(final java.math.BigDecimal originScore) {
        this.originScore = originScore;
    }

    public void setActScore(final java.math.BigDecimal actScore) {
        this.actScore = actScore;
    }

    /**
     * Stores the given reference as it is. Passing null discards the empty list from the
     * initializer, and later getQuestionList calls return null. Otherwise the caller and this
     * object share the same list.
     */
    public void setQuestionList(final List<TrainingQuestionVo> questionList) {
        this.questionList = questionList;
    }

    public void setCreateTimeValue(final String createTimeValue) {
        this.createTimeValue = createTimeValue;
    }

    /**
     * Takes a primitive, so a caller that passes a null Integer fails with NullPointerException
     * during unboxing, before the method runs.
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

    public void setUserBo(final UserBo userBo) {
        this.userBo = userBo;
    }

    public void setRoleList(final List<Role> roleList) {
        this.roleList = roleList;
    }

    /**
     * Stores the list reference without copying it. The organizes string is left unchanged.
     */
    public void setOrganizeList(final List<OrgVo> organizeList) {
        this.organizeList = organizeList;
    }

    public void setTagList(final List<TagVo> tagList) {
        this.tagList = tagList;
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

    public void setWhoCanSeeIds(final String whoCanSeeIds) {
        this.whoCanSeeIds = whoCanSeeIds;
    }

    /**
     * Overrides the parent setter without calling it, so only this class's field changes. Callers
     * that hold this object as a TrainingPaper still land here.
     */
    @Override
    public void setIsDel(final Integer isDel) {
        this.isDel = isDel;
    }

    public void setIsLevel(final Integer isLevel) {
        this.isLevel = isLevel;
    }

    public void setUserPaperId(final Integer userPaperId) {
        this.userPaperId = userPaperId;
    }

    public void setUserPaperType(final Integer userPaperType) {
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

    public void setPassUserCount(final Integer passUserCount) {
        this.passUserCount = passUserCount;
    }

    /**
     * Keeps the caller's Date instance, so later changes to it show through getPaperStartTime,
     * equals and hashCode.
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
     * Stores the BigDecimal unchanged, scale included, which matters for equals. A total set to
     * new BigDecimal("100") does not equal one set to new BigDecimal("100.0").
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

    public void setUserPaperVoList(final List<TrainingUserPaperVo> userPaperVoList) {
        this.userPaperVoList = userPaperVoList;
    }

    public void setSubmitTime(final Date submitTime) {
        this.submitTime = submitTime;
    }

    public void setTimeStr(final String timeStr) {
        this.timeStr = timeStr;
    }

    /**
     * Independent of the size of questionList; setting one does not change the other.
     */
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

    public void setIsReview(final Integer isReview) {
        this.isReview = isReview;
    }

    public void setRoles(final String roles) {
        this.roles = roles;
    }

    public void setOrganizes(final String organizes) {
        this.organizes = organizes;
    }

    public void setTags(final String tags) {
        this.tags = tags;
    }

    /**
     * Sets only the String field. The typed paperRandoms list keeps its current value.
     */
    public void setTrainingPaperRandoms(final String trainingPaperRandoms) {
        this.trainingPaperRandoms = trainingPaperRandoms;
    }

    public void setUserIds(final String userIds) {
        this.userIds = userIds;
    }

    public void setQuestionClasses(final String questionClasses) {
        this.questionClasses = questionClasses;
    }

    public void setCreaterName(final String createrName) {
        this.createrName = createrName;
    }

    public void setIsNextPaper(final Integer isNextPaper) {
        this.isNextPaper = isNextPaper;
    }

    public void setUserPaperName(final String userPaperName) {
        this.userPaperName = userPaperName;
    }

    public void setMaterialTypeLevel(final Integer materialTypeLevel) {
        this.materialTypeLevel = materialTypeLevel;
    }

    public void setSourceId(final Integer sourceId) {
        this.sourceId = sourceId;
    }

    public void setOriginId(final Integer originId) {
        this.originId = originId;
    }

    public void setLoginUserCount(final Integer loginUserCount) {
        this.loginUserCount = loginUserCount;
    }

    public void setUserData(final String userData) {
        this.userData = userData;
    }

    public void setUserGroup(final UnitGroup userGroup) {
        this.userGroup = userGroup;
    }

    public void setUserShowGroup(final List<UnitShowVo> userShowGroup) {
        this.userShowGroup = userShowGroup;
    }

    public void setTrainingExamVo(final TrainingExamVo trainingExamVo) {
        this.trainingExamVo = trainingExamVo;
    }

    public void setIsContinue(final Integer isContinue) {
        this.isContinue = isContinue;
    }

    public void setPassState(final Integer passState) {
        this.passState = passState;
    }

    /**
     * Stores the rate as given, with no rounding or range check.
     */
    public void setPassRate(final BigDecimal passRate) {
        this.passRate = passRate;
    }

    public void setTurns(final Integer turns) {
        this.turns = turns;
    }

    public void setRemindConfig(final RemindConfigVo remindConfig) {
        this.remindConfig = remindConfig;
    }

    /**
     * No range check, so zero or negative values are stored as given.
     */
    public void setPageNumber(final Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * Accepts null, zero or negative values unchanged.
     */
    public void setPageSize(final Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setPaperStates(final List<Integer> paperStates) {
        this.paperStates = paperStates;
    }

    public void setOrderByType(final Integer orderByType) {
        this.orderByType = orderByType;
    }

    public void setRemainTime(final Integer remainTime) {
        this.remainTime = remainTime;
    }

    /**
     * Compares the fields declared in this class one by one and never calls super.equals, so
     * inherited TrainingPaper state has no effect on the result. Each object field follows the
     * same rule: two nulls match, exactly one null does not, and otherwise the field's own equals
     * decides.
     */
    @Override
    public boolean equals(final Object o) {
        // Identity shortcut. An object always equals itself, and this return skips walking every
        // field and list.
        if (o == this) {
            return true;
        } else if (!(o instanceof TrainingPapersVo)) {
            return false;
        } else {
            TrainingPapersVo other = (TrainingPapersVo) o;
            // Asks the other object whether it accepts this one. A subclass that overrides
            // canEqual to demand its own type makes equality fail in both directions, which keeps
            // equals symmetric.
            if (!other.canEqual(this)) {
                return false;
            } else if (this.getErrorNum() != other.getErrorNum()) {
                return false;
            } else {
                // Labelled block: a match breaks out past the return false, and any mismatch falls
                // through to it. For paperId 7 against 7 the break is taken. For 7 against null,
                // or null against 7, the method returns false.
                paperIdMatches:
                {
                    Object this$paperId = this.getPaperId();
                    Object other$paperId = other.getPaperId();
                    if (this$paperId == null) {
                        if (other$paperId == null) {
                            break paperIdMatches;
                        }
                    } else if (this$paperId.equals(other$paperId)) {
                        break paperIdMatches;
                    }

                    return false;
                }

                navIdMatches:
                {
                    Object this$navId = this.getNavId();
                    Object other$navId = other.getNavId();
                    if (this$navId == null) {
                        if (other$navId == null) {
                            break navIdMatches;
                        }
                    } else if (this$navId.equals(other$navId)) {
                        break navIdMatches;
                    }

                    return false;
                }

                // The same null-safe test written without a label: return false on a mismatch,
                // otherwise continue. Both forms accept two nulls and reject exactly one null.
                Object this$userStatus = this.getUserStatus();
                Object other$userStatus = other.getUserStatus();
                if (this$userStatus == null) {
                    if (other$userStatus != null) {
                        return false;
                    }
                } else if (!this$userStatus.equals(other$userStatus)) {
                    return false;
                }

                Object this$status = this.getStatus();
                Object other$status = other.getStatus();
                if (this$status == null) {
                    if (other$status != null) {
                        return false;
                    }
                } else if (!this$status.equals(other$status)) {
                    return false;
                }

                markingUserIdMatches:
                {
                    Object this$markingUserId = this.getMarkingUserId();
                    Object other$markingUserId = other.getMarkingUserId();
                    if (this$markingUserId == null) {
                        if (other$markingUserId == null) {
                            break markingUserIdMatches;
                        }
                    } else if (this$markingUserId.equals(other$markingUserId)) {
                        break markingUserIdMatches;
                    }

                    return false;
                }

                userIdMatches:
                {
                    Object this$userId = this.getUserId();
                    Object other$userId = other.getUserId();
                    if (this$userId == null) {
                        if (other$userId == null) {
                            break userIdMatches;
                        }
                    } else if (this$userId.equals(other$userId)) {
                        break userIdMatches;
                    }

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

                // Reads isDel through the overriding getter, so the value compared is this class's
                // own field, which starts at 0 in new objects.
                Object this$isDel = this.getIsDel();
                Object other$isDel = other.getIsDel();
                if (this$isDel == null) {
                    if (other$isDel != null) {
                        return false;
                    }
                } else if (!this$isDel.equals(other$isDel)) {
                    return false;
                }

                // A fresh object has isLevel 0, so it does not equal one on which setIsLevel(null)
                // was called.
                Object this$isLevel = this.getIsLevel();
                Object other$isLevel = other.getIsLevel();
                if (this$isLevel == null) {
                    if (other$isLevel != null) {
                        return false;
                    }
                } else if (!this$isLevel.equals(other$isLevel)) {
                    return false;
                }

                userPaperIdMatches:
                {
                    Object this$userPaperId = this.getUserPaperId();
                    Object other$userPaperId = other.getUserPaperId();
                    if (this$userPaperId == null) {
                        if (other$userPaperId == null) {
                            break userPaperIdMatches;
                        }
                    } else if (this$userPaperId.equals(other$userPaperId)) {
                        break userPaperIdMatches;
                    }

                    return false;
                }

                userPaperTypeMatches:
                {
                    Object this$userPaperType = this.getUserPaperType();
                    Object other$userPaperType = other.getUserPaperType();
                    if (this$userPaperType == null) {
                        if (other$userPaperType == null) {
                            break userPaperTypeMatches;
                        }
                    } else if (this$userPaperType.equals(other$userPaperType)) {
                        break userPaperTypeMatches;
                    }

                    return false;
                }

                Object this$ranking = this.getRanking();
                Object other$ranking = other.getRanking();
                if (this$ranking == null) {
                    if (other$ranking != null) {
                        return false;
                    }
                } else if (!this$ranking.equals(other$ranking)) {
                    return false;
                }

                paperCountMatches:
                {
                    Object this$paperCount = this.getPaperCount();
                    Object other$paperCount = other.getPaperCount();
                    if (this$paperCount == null) {
                        if (other$paperCount == null) {
                            break paperCountMatches;
                        }
                    } else if (this$paperCount.equals(other$paperCount)) {
                        break paperCountMatches;
                    }

                    return false;
                }

                // Compared separately from errorNum, which was checked above. An object with
                // errorNum 2 and errorCount null differs from one with errorNum 2 and errorCount
                // 2.
                errorCountMatches:
                {
                    Object this$errorCount = this.getErrorCount();
                    Object other$errorCount = other.getErrorCount();
                    if (this$errorCount == null) {
                        if (other$errorCount == null) {
                            break errorCountMatches;
                        }
                    } else if (this$errorCount.equals(other$errorCount)) {
                        break errorCountMatches;
                    }

                    return false;
                }

                rightCountMatches:
                {
                    Object this$rightCount = this.getRightCount();
                    Object other$rightCount = other.getRightCount();
                    if (this$rightCount == null) {
                        if (other$rightCount == null) {
                            break rightCountMatches;
                        }
                    } else if (this$rightCount.equals(other$rightCount)) {
                        break rightCountMatches;
                    }

                    return false;
                }

                enptyCountMatches:
                {
                    Object this$enptyCount = this.getEnptyCount();
                    Object other$enptyCount = other.getEnptyCount();
                    if (this$enptyCount == null) {
                        if (other$enptyCount == null) {
                            break enptyCountMatches;
                        }
                    } else if (this$enptyCount.equals(other$enptyCount)) {
                        break enptyCountMatches;
                    }

                    return false;
                }

                needPaperMatches:
                {
                    Object this$needPaper = this.getNeedPaper();
                    Object other$needPaper = other.getNeedPaper();
                    if (this$needPaper == null) {
                        if (other$needPaper == null) {
                            break needPaperMatches;
                        }
                    } else if (this$needPaper.equals(other$needPaper)) {
                        break needPaperMatches;
                    }

                    return false;
                }

                Object this$isPaper = this.getIsPaper();
                Object other$isPaper = other.getIsPaper();
                if (this$isPaper == null) {
                    if (other$isPaper != null) {
                        return false;
                    }
                } else if (!this$isPaper.equals(other$isPaper)) {
                    return false;
                }

                Object this$passUserCount = this.getPassUserCount();
                Object other$passUserCount = other.getPassUserCount();
                if (this$passUserCount == null) {
                    if (other$passUserCount != null) {
                        return false;
                    }
                } else if (!this$passUserCount.equals(other$passUserCount)) {
                    return false;
                }

                Object this$isLock = this.getIsLock();
                Object other$isLock = other.getIsLock();
                if (this$isLock == null) {
                    if (other$isLock != null) {
                        return false;
                    }
                } else if (!this$isLock.equals(other$isLock)) {
                    return false;
                }

                isPaperStateMatches:
                {
                    Object this$isPaperState = this.getIsPaperState();
                    Object other$isPaperState = other.getIsPaperState();
                    if (this$isPaperState == null) {
                        if (other$isPaperState == null) {
                            break isPaperStateMatches;
                        }
                    } else if (this$isPaperState.equals(other$isPaperState)) {
                        break isPaperStateMatches;
                    }

                    return false;
                }

                // Compared as a stored value; it is not checked against the size of questionList.
                Object this$questionCount = this.getQuestionCount();
                Object other$questionCount = other.getQuestionCount();
                if (this$questionCount == null) {
                    if (other$questionCount != null) {
                        return false;
                    }
                } else if (!this$questionCount.equals(other$questionCount)) {
                    return false;
                }

                isNotFinishMatches:
                {
                    Object this$isNotFinish = this.getIsNotFinish();
                    Object other$isNotFinish = other.getIsNotFinish();
                    if (this$isNotFinish == null) {
                        if (other$isNotFinish == null) {
                            break isNotFinishMatches;
                        }
                    } else if (this$isNotFinish.equals(other$isNotFinish)) {
                        break isNotFinishMatches;
                    }

                    return false;
                }

                joinNumMatches:
                {
                    Object this$joinNum = this.getJoinNum();
                    Object other$joinNum = other.getJoinNum();
                    if (this$joinNum == null) {
                        if (other$joinNum == null) {
                            break joinNumMatches;
                        }
                    } else if (this$joinNum.equals(other$joinNum)) {
                        break joinNumMatches;
                    }

                    return false;
                }

                paperNumMatches:
                {
                    Object this$paperNum = this.getPaperNum();
                    Object other$paperNum = other.getPaperNum();
                    if (this$paperNum == null) {
                        if (other$paperNum == null) {
                            break paperNumMatches;
                        }
                    } else if (this$paperNum.equals(other$paperNum)) {
                        break paperNumMatches;
                    }

                    return false;
                }

                sourceTypeMatches:
                {
                    Object this$sourceType = this.getSourceType();
                    Object other$sourceType = other.getSourceType();
                    if (this$sourceType == null) {
                        if (other$sourceType == null) {
                            break sourceTypeMatches;
                        }
                    } else if (this$sourceType.equals(other$sourceType)) {
                        break sourceTypeMatches;
                    }

                    return false;
                }

                sourceProjectIdMatches:
                {
                    Object this$sourceProjectId = this.getSourceProjectId();
                    Object other$sourceProjectId = other.getSourceProjectId();
                    if (this$sourceProjectId == null) {
                        if (other$sourceProjectId == null) {
                            break sourceProjectIdMatches;
                        }
                    } else if (this$sourceProjectId.equals(other$sourceProjectId)) {
                        break sourceProjectIdMatches;
                    }

                    return false;
                }

                sourceTaskIdMatches:
                {
                    Object this$sourceTaskId = this.getSourceTaskId();
                    Object other$sourceTaskId = other.getSourceTaskId();
                    if (this$sourceTaskId == null) {
                        if (other$sourceTaskId == null) {
                            break sourceTaskIdMatches;
                        }
                    } else if (this$sourceTaskId.equals(other$sourceTaskId)) {
                        break sourceTaskIdMatches;
                    }

                    return false;
                }

                sourceShiftIdMatches:
                {
                    Object this$sourceShiftId = this.getSourceShiftId();
                    Object other$sourceShiftId = other.getSourceShiftId();
                    if (this$sourceShiftId == null) {
                        if (other$sourceShiftId == null) {
                            break sourceShiftIdMatches;
                        }
                    } else if (this$sourceShiftId.equals(other$sourceShiftId)) {
                        break sourceShiftIdMatches;
                    }

                    return false;
                }

                Object this$notStartNum = this.getNotStartNum();
                Object other$notStartNum = other.getNotStartNum();
                if (this$notStartNum == null) {
                    if (other$notStartNum != null) {
                        return false;
                    }
                } else if (!this$notStartNum.equals(other$notStartNum)) {
                    return false;
                }

                goingNumMatches:
                {
                    Object this$goingNum = this.getGoingNum();
                    Object other$goingNum = other.getGoingNum();
                    if (this$goingNum == null) {
                        if (other$goingNum == null) {
                            break goingNumMatches;
                        }
                    } else if (this$goingNum.equals(other$goingNum)) {
                        break goingNumMatches;
                    }

                    return false;
                }

                examinedNumMatches:
                {
                    Object this$examinedNum = this.getExaminedNum();
                    Object other$examinedNum = other.getExaminedNum();
                    if (this$examinedNum == null) {
                        if (other$examinedNum == null) {
                            break examinedNumMatches;
                        }
                    } else if (this$examinedNum.equals(other$examinedNum)) {
                        break examinedNumMatches;
                    }

                    return false;
                }

                missNumMatches:
                {
                    Object this$missNum = this.getMissNum();
                    Object other$missNum = other.getMissNum();
                    if (this$missNum == null) {
                        if (other$missNum == null) {
                            break missNumMatches;
                        }
                    } else if (this$missNum.equals(other$missNum)) {
                        break missNumMatches;
                    }

                    return false;
                }

                isReviewMatches:
                {
                    Object this$isReview = this.getIsReview();
                    Object other$isReview = other.getIsReview();
                    if (this$isReview == null) {
                        if (other$isReview == null) {
                            break isReviewMatches;
                        }
                    } else if (this$isReview.equals(other$isReview)) {
                        break isReviewMatches;
                    }

                    return false;
                }

                isNextPaperMatches:
                {
                    Object this$isNextPaper = this.getIsNextPaper();
                    Object other$isNextPaper = other.getIsNextPaper();
                    if (this$isNextPaper == null) {
                        if (other$isNextPaper == null) {
                            break isNextPaperMatches;
                        }
                    } else if (this$isNextPaper.equals(other$isNextPaper)) {
                        break isNextPaperMatches;
                    }

                    return false;
                }

                Object this$materialTypeLevel = this.getMaterialTypeLevel();
                Object other$materialTypeLevel = other.getMaterialTypeLevel();
                if (this$materialTypeLevel == null) {
                    if (other$materialTypeLevel != null) {
                        return false;
                    }
                } else if (!this$materialTypeLevel.equals(other$materialTypeLevel)) {
                    return false;
                }

                sourceIdMatches:
                {
                    Object this$sourceId = this.getSourceId();
                    Object other$sourceId = other.getSourceId();
                    if (this$sourceId == null) {
                        if (other$sourceId == null) {
                            break sourceIdMatches;
                        }
                    } else if (this$sourceId.equals(other$sourceId)) {
                        break sourceIdMatches;
                    }

                    return false;
                }

                Object this$originId = this.getOriginId();
                Object other$originId = other.getOriginId();
                if (this$originId == null) {
                    if (other$originId != null) {
                        return false;
                    }
                } else if (!this$originId.equals(other$originId)) {
                    return false;
                }

                loginUserCountMatches:
                {
                    Object this$loginUserCount = this.getLoginUserCount();
                    Object other$loginUserCount = other.getLoginUserCount();
                    if (this$loginUserCount == null) {
                        if (other$loginUserCount == null) {
                            break loginUserCountMatches;
                        }
                    } else if (this$loginUserCount.equals(other$loginUserCount)) {
                        break loginUserCountMatches;
                    }

                    return false;
                }

                isContinueMatches:
                {
                    Object this$isContinue = this.getIsContinue();
                    Object other$isContinue = other.getIsContinue();
                    if (this$isContinue == null) {
                        if (other$isContinue == null) {
                            break isContinueMatches;
                        }
                    } else if (this$isContinue.equals(other$isContinue)) {
                        break isContinueMatches;
                    }

                    return false;
                }

                Object this$passState = this.getPassState();
                Object other$passState = other.getPassState();
                if (this$passState == null) {
                    if (other$passState != null) {
                        return false;
                    }
                } else if (!this$passState.equals(other$passState)) {
                    return false;
                }

                turnsMatches:
                {
                    Object this$turns = this.getTurns();
                    Object other$turns = other.getTurns();
                    if (this$turns == null) {
                        if (other$turns == null) {
                            break turnsMatches;
                        }
                    } else if (this$turns.equals(other$turns)) {
                        break turnsMatches;
                    }

                    return false;
                }

                // Paging fields count toward equality, so otherwise identical objects built for
                // different pages are unequal.
                pageNumberMatches:
                {
                    Object this$pageNumber = this.getPageNumber();
                    Object other$pageNumber = other.getPageNumber();
                    if (this$pageNumber == null) {
                        if (other$pageNumber == null) {
                            break pageNumberMatches;
                        }
                    } else if (this$pageNumber.equals(other$pageNumber)) {
                        break pageNumberMatches;
                    }

                    return false;
                }

                pageSizeMatches:
                {
                    Object this$pageSize = this.getPageSize();
                    Object other$pageSize = other.getPageSize();
                    if (this$pageSize == null) {
                        if (other$pageSize == null) {
                            break pageSizeMatches;
                        }
                    } else if (this$pageSize.equals(other$pageSize)) {
                        break pageSizeMatches;
                    }

                    return false;
                }

                orderByTypeMatches:
                {
                    Object this$orderByType = this.getOrderByType();
                    Object other$orderByType = other.getOrderByType();
                    if (this$orderByType == null) {
                        if (other$orderByType == null) {
                            break orderByTypeMatches;
                        }
                    } else if (this$orderByType.equals(other$orderByType)) {
                        break orderByTypeMatches;
                    }

                    return false;
                }

                // Last of the boxed Integer fields. After it come strings, BigDecimals, dates,
                // lists and nested objects, whose equals calls can cost more, so a mismatch on a
                // number returns before any list is walked.
                Object this$remainTime = this.getRemainTime();
                Object other$remainTime = other.getRemainTime();
                if (this$remainTime == null) {
                    if (other$remainTime != null) {
                        return false;
                    }
                } else if (!this$remainTime.equals(other$remainTime)) {
                    return false;
                }

                // String.equals is case sensitive, so "Exam" and "exam" differ.
                Object this$paperName = this.getPaperName();
                Object other$paperName = other.getPaperName();
                if (this$paperName == null) {
                    if (other$paperName != null) {
                        return false;
                    }
                } else if (!this$paperName.equals(other$paperName)) {
                    return false;
                }

                navNameMatches:
                {
                    Object this$navName = this.getNavName();
                    Object other$navName = other.getNavName();
                    if (this$navName == null) {
                        if (other$navName == null) {
                            break navNameMatches;
                        }
                    } else if (this$navName.equals(other$navName)) {
                        break navNameMatches;
                    }

                    return false;
                }

                enterpriseNameMatches:
                {
                    Object this$enterpriseName = this.getEnterpriseName();
                    Object other$enterpriseName = other.getEnterpriseName();
                    if (this$enterpriseName == null) {
                        if (other$enterpriseName == null) {
                            break enterpriseNameMatches;
                        }
                    } else if (this$enterpriseName.equals(other$enterpriseName)) {
                        break enterpriseNameMatches;
                    }

                    return false;
                }

                // BigDecimal.equals requires equal value and equal scale. 90.5 and 90.50 are
                // unequal here, although compareTo would call them equal.
                scoreMatches:
                {
                    Object this$score = this.getScore();
                    Object other$score = other.getScore();
                    if (this$score == null) {
                        if (other$score == null) {
                            break scoreMatches;
                        }
                    } else if (this$score.equals(other$score)) {
                        break scoreMatches;
                    }

                    return false;
                }

                originScoreMatches:
                {
                    Object this$originScore = this.getOriginScore();
                    Object other$originScore = other.getOriginScore();
                    if (this$originScore == null) {
                        if (other$originScore == null) {
                            break originScoreMatches;
                        }
                    } else if (this$originScore.equals(other$originScore)) {
                        break originScoreMatches;
                    }

                    return false;
                }

                Object this$actScore = this.getActScore();
                Object other$actScore = other.getActScore();
                if (this$actScore == null) {
                    if (other$actScore != null) {
                        return false;
                    }
                } else if (!this$actScore.equals(other$actScore)) {
                    return false;
                }

                // List.equals needs the same size and pairwise equal elements in the same order,
                // so it relies on TrainingQuestionVo.equals. A fresh object holds an empty list,
                // which does not equal a null list.
                questionListMatches:
                {
                    Object this$questionList = this.getQuestionList();
                    Object other$questionList = other.getQuestionList();
                    if (this$questionList == null) {
                        if (other$questionList == null) {
                            break questionListMatches;
                        }
                    } else if (this$questionList.equals(other$questionList)) {
                        break questionListMatches;
                    }

                    return false;
                }

                createTimeValueMatches:
                {
                    Object this$createTimeValue = this.getCreateTimeValue();
                    Object other$createTimeValue = other.getCreateTimeValue();
                    if (this$createTimeValue == null) {
                        if (other$createTimeValue == null) {
                            break createTimeValueMatches;
                        }
                    } else if (this$createTimeValue.equals(other$createTimeValue)) {
                        break createTimeValueMatches;
                    }

                    return false;
                }

                userListMatches:
                {
                    Object this$userList = this.getUserList();
                    Object other$userList = other.getUserList();
                    if (this$userList == null) {
                        if (other$userList == null) {
                            break userListMatches;
                        }
                    } else if (this$userList.equals(other$userList)) {
                        break userListMatches;
                    }

                    return false;
                }

                // A single UserBo compared with its own equals. If that class does not override
                // equals, only the same instance matches.
                Object this$userBo = this.getUserBo();
                Object other$userBo = other.getUserBo();
                if (this$userBo == null) {
                    if (other$userBo != null) {
                        return false;
                    }
                } else if (!this$userBo.equals(other$userBo)) {
                    return false;
                }

                roleListMatches:
                {
                    Object this$roleList = this.getRoleList();
                    Object other$roleList = other.getRoleList();
                    if (this$roleList == null) {
                        if (other$roleList == null) {
                            break roleListMatches;
                        }
                    } else if (this$roleList.equals(other$roleList)) {
                        break roleListMatches;
                    }

                    return false;
                }

                organizeListMatches:
                {
                    Object this$organizeList = this.getOrganizeList();
                    Object other$organizeList = other.getOrganizeList();
                    if (this$organizeList == null) {
                        if (other$organizeList == null) {
                            break organizeListMatches;
                        }
                    } else if (this$organizeList.equals(other$organizeList)) {
                        break organizeListMatches;
                    }

                    return false;
                }

                Object this$tagList = this.getTagList();
                Object other$tagList = other.getTagList();
                if (this$tagList == null) {
                    if (other$tagList != null) {
                        return false;
                    }
                } else if (!this$tagList.equals(other$tagList)) {
                    return false;
                }

                Object this$userName = this.getUserName();
                Object other$userName = other.getUserName();
                if (this$userName == null) {
                    if (other$userName != null) {
                        return false;
                    }
                } else if (!this$userName.equals(other$userName)) {
                    return false;
                }

                whoCanSeeListMatches:
                {
                    Object this$whoCanSeeList = this.getWhoCanSeeList();
                    Object other$whoCanSeeList = other.getWhoCanSeeList();
                    if (this$whoCanSeeList == null) {
                        if (other$whoCanSeeList == null) {
                            break whoCanSeeListMatches;
                        }
                    } else if (this$whoCanSeeList.equals(other$whoCanSeeList)) {
                        break whoCanSeeListMatches;
                    }

                    return false;
                }

                whoCanSeeIdsMatches:
                {
                    Object this$whoCanSeeIds = this.getWhoCanSeeIds();
                    Object other$whoCanSeeIds = other.getWhoCanSeeIds();
                    if (this$whoCanSeeIds == null) {
                        if (other$whoCanSeeIds == null) {
                            break whoCanSeeIdsMatches;
                        }
                    } else if (this$whoCanSeeIds.equals(other$whoCanSeeIds)) {
                        break whoCanSeeIdsMatches;
                    }

                    return false;
                }

                Object this$loginShowName = this.getLoginShowName();
                Object other$loginShowName = other.getLoginShowName();
                if (this$loginShowName == null) {
                    if (other$loginShowName != null) {
                        return false;
                    }
                } else if (!this$loginShowName.equals(other$loginShowName)) {
                    return false;
                }

                Object this$loginDepName = this.getLoginDepName();
                Object other$loginDepName = other.getLoginDepName();
                if (this$loginDepName == null) {
                    if (other$loginDepName != null) {
                        return false;
                    }
                } else if (!this$loginDepName.equals(other$loginDepName)) {
                    return false;
                }

                loginEmployeeNumberMatches:
                {
                    Object this$loginEmployeeNumber = this.getLoginEmployeeNumber();
                    Object other$loginEmployeeNumber = other.getLoginEmployeeNumber();
                    if (this$loginEmployeeNumber == null) {
                        if (other$loginEmployeeNumber == null) {
                            break loginEmployeeNumberMatches;
                        }
                    } else if (this$loginEmployeeNumber.equals(other$loginEmployeeNumber)) {
                        break loginEmployeeNumberMatches;
                    }

                    return false;
                }

                paperDateMatches:
                {
                    Object this$paperDate = this.getPaperDate();
                    Object other$paperDate = other.getPaperDate();
                    if (this$paperDate == null) {
                        if (other$paperDate == null) {
                            break paperDateMatches;
                        }
                    } else if (this$paperDate.equals(other$paperDate)) {
                        break paperDateMatches;
                    }

                    return false;
                }

                depNameMatches:
                {
                    Object this$depName = this.getDepName();
                    Object other$depName = other.getDepName();
                    if (this$depName == null) {
                        if (other$depName == null) {
                            break depNameMatches;
                        }
                    } else if (this$depName.equals(other$depName)) {
                        break depNameMatches;
                    }

                    return false;
                }

                // The typed list is compared here, and the String field trainingPaperRandoms is
                // compared separately further down; both must match.
                Object this$paperRandoms = this.getPaperRandoms();
                Object other$paperRandoms = other.getPaperRandoms();
                if (this$paperRandoms == null) {
                    if (other$paperRandoms != null) {
                        return false;
                    }
                } else if (!this$paperRandoms.equals(other$paperRandoms)) {
                    return false;
                }

                questionVosMatches:
                {
                    Object this$questionVos = this.getQuestionVos();
                    Object other$questionVos = other.getQuestionVos();
                    if (this$questionVos == null) {
                        if (other$questionVos == null) {
                            break questionVosMatches;
                        }
                    } else if (this$questionVos.equals(other$questionVos)) {
                        break questionVosMatches;
                    }

                    return false;
                }

                employeeNumberMatches:
                {
                    Object this$employeeNumber = this.getEmployeeNumber();
                    Object other$employeeNumber = other.getEmployeeNumber();
                    if (this$employeeNumber == null) {
                        if (other$employeeNumber == null) {
                            break employeeNumberMatches;
                        }
                    } else if (this$employeeNumber.equals(other$employeeNumber)) {
                        break employeeNumberMatches;
                    }

                    return false;
                }

                // Date.equals compares millisecond values, so two dates that print the same text
                // but differ in milliseconds are unequal.
                Object this$paperStartTime = this.getPaperStartTime();
                Object other$paperStartTime = other.getPaperStartTime();
                if (this$paperStartTime == null) {
                    if (other$paperStartTime != null) {
                        return false;
                    }
                } else if (!this$paperStartTime.equals(other$paperStartTime)) {
                    return false;
                }

                isTrainIdMatches:
                {
                    Object this$isTrainId = this.getIsTrainId();
                    Object other$isTrainId = other.getIsTrainId();
                    if (this$isTrainId == null) {
                        if (other$isTrainId == null) {
                            break isTrainIdMatches;
                        }
                    } else if (this$isTrainId.equals(other$isTrainId)) {
                        break isTrainIdMatches;
                    }

                    return false;
                }

                Object this$createName = this.getCreateName();
                Object other$createName = other.getCreateName();
                if (this$createName == null) {
                    if (other$createName != null) {
                        return false;
                    }
                } else if (!this$createName.equals(other$createName)) {
                    return false;
                }

                Object this$examinerNames = this.getExaminerNames();
                Object other$examinerNames = other.getExaminerNames();
                if (this$examinerNames == null) {
                    if (other$examinerNames != null) {
                        return false;
                    }
                } else if (!this$examinerNames.equals(other$examinerNames)) {
                    return false;
                }

                examinerIdsMatches:
                {
                    Object this$examinerIds = this.getExaminerIds();
                    Object other$examinerIds = other.getExaminerIds();
                    if (this$examinerIds == null) {
                        if (other$examinerIds == null) {
                            break examinerIdsMatches;
                        }
                    } else if (this$examinerIds.equals(other$examinerIds)) {
                        break examinerIdsMatches;
                    }

                    return false;
                }

                paperUserNamesMatches:
                {
                    Object this$paperUserNames = this.getPaperUserNames();
                    Object other$paperUserNames = other.getPaperUserNames();
                    if (this$paperUserNames == null) {
                        if (other$paperUserNames == null) {
                            break paperUserNamesMatches;
                        }
                    } else if (this$paperUserNames.equals(other$paperUserNames)) {
                        break paperUserNamesMatches;
                    }

                    return false;
                }

                Object this$paperUserIds = this.getPaperUserIds();
                Object other$paperUserIds = other.getPaperUserIds();
                if (this$paperUserIds == null) {
                    if (other$paperUserIds != null) {
                        return false;
                    }
                } else if (!this$paperUserIds.equals(other$paperUserIds)) {
                    return false;
                }

                examNameMatches:
                {
                    Object this$examName = this.getExamName();
                    Object other$examName = other.getExamName();
                    if (this$examName == null) {
                        if (other$examName == null) {
                            break examNameMatches;
                        }
                    } else if (this$examName.equals(other$examName)) {
                        break examNameMatches;
                    }

                    return false;
                }

                // Scale-sensitive, like the other BigDecimal fields.
                Object this$totalScore = this.getTotalScore();
                Object other$totalScore = other.getTotalScore();
                if (this$totalScore == null) {
                    if (other$totalScore != null) {
                        return false;
                    }
                } else if (!this$totalScore.equals(other$totalScore)) {
                    return false;
                }

                Object this$typeName = this.getTypeName();
                Object other$typeName = other.getTypeName();
                if (this$typeName == null) {
                    if (other$typeName != null) {
                        return false;
                    }
                } else if (!this$typeName.equals(other$typeName)) {
                    return false;
                }

                Object this$passScore = this.getPassScore();
                Object other$passScore = other.getPassScore();
                if (this$passScore == null) {
                    if (other$passScore != null) {
                        return false;
                    }
                } else if (!this$passScore.equals(other$passScore)) {
                    return false;
                }

                Object this$trainingExamQuestionVos = this.getTrainingExamQuestionVos();
                Object other$trainingExamQuestionVos = other.getTrainingExamQuestionVos();
                if (this$trainingExamQuestionVos == null) {
                    if (other$trainingExamQuestionVos != null) {
                        return false;
                    }
                } else if (!this$trainingExamQuestionVos.equals(other$trainingExamQuestionVos)) {
                    return false;
                }

                userPaperListMatches:
                {
                    Object this$userPaperList = this.getUserPaperList();
                    Object other$userPaperList = other.getUserPaperList();
                    if (this$userPaperList == null) {
                        if (other$userPaperList == null) {
                            break userPaperListMatches;
                        }
                    } else if (this$userPaperList.equals(other$userPaperList)) {
                        break userPaperListMatches;
                    }

                    return false;
                }

                Object this$userPaperVoList = this.getUserPaperVoList();
                Object other$userPaperVoList = other.getUserPaperVoList();
                if (this$userPaperVoList == null) {
                    if (other$userPaperVoList != null) {
                        return false;
                    }
                } else if (!this$userPaperVoList.equals(other$userPaperVoList)) {
                    return false;
                }

                submitTimeMatches:
                {
                    Object this$submitTime = this.getSubmitTime();
                    Object other$submitTime = other.getSubmitTime();
                    if (this$submitTime == null) {
                        if (other$submitTime == null) {
                            break submitTimeMatches;
                        }
                    } else if (this$submitTime.equals(other$submitTime)) {
                        break submitTimeMatches;
                    }

                    return false;
                }

                Object this$timeStr = this.getTimeStr();
                Object other$timeStr = other.getTimeStr();
                if (this$timeStr == null) {
                    if (other$timeStr != null) {
                        return false;
                    }
                } else if (!this$timeStr.equals(other$timeStr)) {
                    return false;
                }

                Object this$userQuestionVoList = this.getUserQuestionVoList();
                Object other$userQuestionVoList = other.getUserQuestionVoList();
                if (this$userQuestionVoList == null) {
                    if (other$userQuestionVoList != null) {
                        return false;
                    }
                } else if (!this$userQuestionVoList.equals(other$userQuestionVoList)) {
                    return false;
                }

                projectNameMatches:
                {
                    Object this$projectName = this.getProjectName();
                    Object other$projectName = other.getProjectName();
                    if (this$projectName == null) {
                        if (other$projectName == null) {
                            break projectNameMatches;
                        }
                    } else if (this$projectName.equals(other$projectName)) {
                        break projectNameMatches;
                    }

                    return false;
                }

                Object this$statusName = this.getStatusName();
                Object other$statusName = other.getStatusName();
                if (this$statusName == null) {
                    if (other$statusName != null) {
                        return false;
                    }
                } else if (!this$statusName.equals(other$statusName)) {
                    return false;
                }

                rolesMatches:
                {
                    Object this$roles = this.getRoles();
                    Object other$roles = other.getRoles();
                    if (this$roles == null) {
                        if (other$roles == null) {
                            break rolesMatches;
                        }
                    } else if (this$roles.equals(other$roles)) {
                        break rolesMatches;
                    }

                    return false;
                }

                Object this$organizes = this.getOrganizes();
                Object other$organizes = other.getOrganizes();
                if (this$organizes == null) {
                    if (other$organizes != null) {
                        return false;
                    }
                } else if (!this$organizes.equals(other$organizes)) {
                    return false;
                }

                Object this$tags = this.getTags();
                Object other$tags = other.getTags();
                if (this$tags == null) {
                    if (other$tags != null) {
                        return false;
                    }
                } else if (!this$tags.equals(other$tags)) {
                    return false;
                }

                trainingPaperRandomsMatches:
                {
                    Object this$trainingPaperRandoms = this.getTrainingPaperRandoms();
                    Object other$trainingPaperRandoms = other.getTrainingPaperRandoms();
                    if (this$trainingPaperRandoms == null) {
                        if (other$trainingPaperRandoms == null) {
                            break trainingPaperRandomsMatches;
                        }
                    } else if (this$trainingPaperRandoms.equals(other$trainingPaperRandoms)) {
                        break trainingPaperRandomsMatches;
                    }

                    return false;
                }

                Object this$userIds = this.getUserIds();
                Object other$userIds = other.getUserIds();
                if (this$userIds == null) {
                    if (other$userIds != null) {
                        return false;
                    }
                } else if (!this$userIds.equals(other$userIds)) {
                    return false;
                }

                questionClassesMatches:
                {
                    Object this$questionClasses = this.getQuestionClasses();
                    Object other$questionClasses = other.getQuestionClasses();
                    if (this$questionClasses == null) {
                        if (other$questionClasses == null) {
                            break questionClassesMatches;
                        }
                    } else if (this$questionClasses.equals(other$questionClasses)) {
                        break questionClassesMatches;
                    }

                    return false;
                }

                Object this$createrName = this.getCreaterName();
                Object other$createrName = other.getCreaterName();
                if (this$createrName == null) {
                    if (other$createrName != null) {
                        return false;
                    }
                } else if (!this$createrName.equals(other$createrName)) {
                    return false;
                }

                Object this$userPaperName = this.getUserPaperName();
                Object other$userPaperName = other.getUserPaperName();
                if (this$userPaperName == null) {
                    if (other$userPaperName != null) {
                        return false;
                    }
                } else if (!this$userPaperName.equals(other$userPaperName)) {
                    return false;
                }

                userDataMatches:
                {
                    Object this$userData = this.getUserData();
                    Object other$userData = other.getUserData();
                    if (this$userData == null) {
                        if (other$userData == null) {
                            break userDataMatches;
                        }
                    } else if (this$userData.equals(other$userData)) {
                        break userDataMatches;
                    }

                    return false;
                }

                // Relies on UnitGroup.equals. Without an override there, only the same instance
                // matches.
                Object this$userGroup = this.getUserGroup();
                Object other$userGroup = other.getUserGroup();
                if (this$userGroup == null) {
                    if (other$userGroup != null) {
                        return false;
                    }
                } else if (!this$userGroup.equals(other$userGroup)) {
                    return false;
                }

                userShowGroupMatches:
                {
                    Object this$userShowGroup = this.getUserShowGroup();
                    Object other$userShowGroup = other.getUserShowGroup();
                    if (this$userShowGroup == null) {
                        if (other$userShowGroup == null) {
                            break userShowGroupMatches;
                        }
                    } else if (this$userShowGroup.equals(other$userShowGroup)) {
                        break userShowGroupMatches;
                    }

                    return false;
                }

                // Calls TrainingExamVo.equals, so the nested object's fields, under that class's
                // rules, become part of this comparison.
                trainingExamVoMatches:
                {
                    Object this$trainingExamVo = this.getTrainingExamVo();
                    Object other$trainingExamVo = other.getTrainingExamVo();
                    if (this$trainingExamVo == null) {
                        if (other$trainingExamVo == null) {
                            break trainingExamVoMatches;
                        }
                    } else if (this$trainingExamVo.equals(other$trainingExamVo)) {
                        break trainingExamVoMatches;
                    }

                    return false;
                }

                // passRate is stored, not computed, so it is compared as given, scale included.
                Object this$passRate = this.getPassRate();
                Object other$passRate = other.getPassRate();
                if (this$passRate == null) {
                    if (other$passRate != null) {
                        return false;
                    }
                } else if (!this$passRate.equals(other$passRate)) {
                    return false;
                }

                Object this$remindConfig = this.getRemindConfig();
                Object other$remindConfig = other.getRemindConfig();
                if (this$remindConfig == null) {
                    if (other$remindConfig != null) {
                        return false;
                    }
                } else if (!this$remindConfig.equals(other$remindConfig)) {
                    return false;
                }

                // List equality on Integer elements, so [1, 2] does not equal [2, 1].
                Object this$paperStates = this.getPaperStates();
                Object other$paperStates = other.getPaperStates();
                if (this$paperStates == null) {
                    if (other$paperStates != null) {
                        return false;
                    }
                } else if (!this$paperStates.equals(other$paperStates)) {
                    return false;
                }

                // Every compared field matched. The superclass's state was not examined, so two
                // objects with different TrainingPaper fields still return true.
                return true;
            }
        }
    }

    /**
     * Overrides the parent's canEqual and accepts only TrainingPapersVo or a subclass, and equals
     * above calls it on the other object. A subclass that overrides it to require its own type
     * makes plain TrainingPapersVo objects compare unequal to it.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingPapersVo;
    }

    /**
     * Combines the fields that equals compares, in the same order, so equal objects produce equal
     * hash codes, and like equals it ignores the superclass. Because the fields are mutable,
     * changing any of them after the object is put into a HashSet or used as a HashMap key leaves
     * it in the wrong bucket.
     */
    @Override
    public int hashCode() {
        int PRIME = 59;
        // Starts at 1, then each step multiplies by 59 and adds the next field's hash. With
        // errorNum 3 and paperId null: 1 * 59 + 3 = 62, then 62 * 59 + 43 = 3701.
        int result = 1;
        // errorNum is added as its raw int value, so a negative count lowers the sum.
        result = result * 59 + this.getErrorNum();
        Object $paperId = this.getPaperId();
        // A null field contributes 43, so nulls still change the result. Integer.hashCode is the
        // int value itself, so paperId 7 contributes 7.
        result = result * 59 + ($paperId == null ? 43 : $paperId.hashCode());
        Object $navId = this.getNavId();
        result = result * 59 + ($navId == null ? 43 : $navId.hashCode());
        Object $userStatus = this.getUserStatus();
        result = result * 59 + ($userStatus == null ? 43 : $userStatus.hashCode());
        Object $status = this.getStatus();
        result = result * 59 + ($status == null ? 43 : $status.hashCode());
        Object $markingUserId = this.getMarkingUserId();
        result = result * 59 + ($markingUserId == null ? 43 : $markingUserId.hashCode());
        Object $userId = this.getUserId();
        result = result * 59 + ($userId == null ? 43 : $userId.hashCode());
        Object $questionType = this.getQuestionType();
        result = result * 59 + ($questionType == null ? 43 : $questionType.hashCode());
        Object $isDel = this.getIsDel();
        // A fresh object contributes 0 here, because isDel starts at 0 rather than null.
        result = result * 59 + ($isDel == null ? 43 : $isDel.hashCode());
        Object $isLevel = this.getIsLevel();
        result = result * 59 + ($isLevel == null ? 43 : $isLevel.hashCode());
        Object $userPaperId = this.getUserPaperId();
        result = result * 59 + ($userPaperId == null ? 43 : $userPaperId.hashCode());
        Object $userPaperType = this.getUserPaperType();
        result = result * 59 + ($userPaperType == null ? 43 : $userPaperType.hashCode());
        Object $ranking = this.getRanking();
        result = result * 59 + ($ranking == null ? 43 : $ranking.hashCode());
        Object $paperCount = this.getPaperCount();
        result = result * 59 + ($paperCount == null ? 43 : $paperCount.hashCode());
        Object $errorCount = this.getErrorCount();
        result = result * 59 + ($errorCount == null ? 43 : $errorCount.hashCode());
        Object $rightCount = this.getRightCount();
        result = result * 59 + ($rightCount == null ? 43 : $rightCount.hashCode());
        Object $enptyCount = this.getEnptyCount();
        result = result * 59 + ($enptyCount == null ? 43 : $enptyCount.hashCode());
        Object $needPaper = this.getNeedPaper();
        result = result * 59 + ($needPaper == null ? 43 : $needPaper.hashCode());
        Object $isPaper = this.getIsPaper();
        result = result * 59 + ($isPaper == null ? 43 : $isPaper.hashCode());
        Object $passUserCount = this.getPassUserCount();
        result = result * 59 + ($passUserCount == null ? 43 : $passUserCount.hashCode());
        Object $isLock = this.getIsLock();
        result = result * 59 + ($isLock == null ? 43 : $isLock.hashCode());
        Object $isPaperState = this.getIsPaperState();
        result = result * 59 + ($isPaperState == null ? 43 : $isPaperState.hashCode());
        Object $questionCount = this.getQuestionCount();
        result = result * 59 + ($questionCount == null ? 43 : $questionCount.hashCode());
        Object $isNotFinish = this.getIsNotFinish();
        result = result * 59 + ($isNotFinish == null ? 43 : $isNotFinish.hashCode());
        Object $joinNum = this.getJoinNum();
        result = result * 59 + ($joinNum == null ? 43 : $joinNum.hashCode());
        Object $paperNum = this.getPaperNum();
        result = result * 59 + ($paperNum == null ? 43 : $paperNum.hashCode());
        Object $sourceType = this.getSourceType();
        result = result * 59 + ($sourceType == null ? 43 : $sourceType.hashCode());
        Object $sourceProjectId = this.getSourceProjectId();
        result = result * 59 + ($sourceProjectId == null ? 43 : $sourceProjectId.hashCode());
        Object $sourceTaskId = this.getSourceTaskId();
        result = result * 59 + ($sourceTaskId == null ? 43 : $sourceTaskId.hashCode());
        Object $sourceShiftId = this.getSourceShiftId();
        result = result * 59 + ($sourceShiftId == null ? 43 : $sourceShiftId.hashCode());
        Object $notStartNum = this.getNotStartNum();
        result = result * 59 + ($notStartNum == null ? 43 : $notStartNum.hashCode());
        Object $goingNum = this.getGoingNum();
        result = result * 59 + ($goingNum == null ? 43 : $goingNum.hashCode());
        Object $examinedNum = this.getExaminedNum();
        result = result * 59 + ($examinedNum == null ? 43 : $examinedNum.hashCode());
        Object $missNum = this.getMissNum();
        result = result * 59 + ($missNum == null ? 43 : $missNum.hashCode());
        Object $isReview = this.getIsReview();
        result = result * 59 + ($isReview == null ? 43 : $isReview.hashCode());
        Object $isNextPaper = this.getIsNextPaper();
        result = result * 59 + ($isNextPaper == null ? 43 : $isNextPaper.hashCode());
        Object $materialTypeLevel = this.getMaterialTypeLevel();
        result = result * 59 + ($materialTypeLevel == null ? 43 : $materialTypeLevel.hashCode());
        Object $sourceId = this.getSourceId();
        result = result * 59 + ($sourceId == null ? 43 : $sourceId.hashCode());
        Object $originId = this.getOriginId();
        result = result * 59 + ($originId == null ? 43 : $originId.hashCode());
        Object $loginUserCount = this.getLoginUserCount();
        result = result * 59 + ($loginUserCount == null ? 43 : $loginUserCount.hashCode());
        Object $isContinue = this.getIsContinue();
        result = result * 59 + ($isContinue == null ? 43 : $isContinue.hashCode());
        Object $passState = this.getPassState();
        result = result * 59 + ($passState == null ? 43 : $passState.hashCode());
        Object $turns = this.getTurns();
        result = result * 59 + ($turns == null ? 43 : $turns.hashCode());
        Object $pageNumber = this.getPageNumber();
        result = result * 59 + ($pageNumber == null ? 43 : $pageNumber.hashCode());
        Object $pageSize = this.getPageSize();
        result = result * 59 + ($pageSize == null ? 43 : $pageSize.hashCode());
        Object $orderByType = this.getOrderByType();
        result = result * 59 + ($orderByType == null ? 43 : $orderByType.hashCode());
        Object $remainTime = this.getRemainTime();
        result = result * 59 + ($remainTime == null ? 43 : $remainTime.hashCode());
        Object $paperName = this.getPaperName();
        result = result * 59 + ($paperName == null ? 43 : $paperName.hashCode());
        Object $navName = this.getNavName();
        result = result * 59 + ($navName == null ? 43 : $navName.hashCode());
        Object $enterpriseName = this.getEnterpriseName();
        result = result * 59 + ($enterpriseName == null ? 43 : $enterpriseName.hashCode());
        Object $score = this.getScore();
        // BigDecimal.hashCode depends on scale as well as value, matching its equals, so 80.0 and
        // 80.00 usually give different results.
        result = result * 59 + ($score == null ? 43 : $score.hashCode());
        Object $originScore = this.getOriginScore();
        result = result * 59 + ($originScore == null ? 43 : $originScore.hashCode());
        Object $actScore = this.getActScore();
        result = result * 59 + ($actScore == null ? 43 : $actScore.hashCode());
        Object $questionList = this.getQuestionList();
        // The list hash walks each element, so a large question list makes this call slower, and
        // adding to the list changes the result.
        result = result * 59 + ($questionList == null ? 43 : $questionList.hashCode());
        Object $createTimeValue = this.getCreateTimeValue();
        result = result * 59 + ($createTimeValue == null ? 43 : $createTimeValue.hashCode());
        Object $userList = this.getUserList();
        result = result * 59 + ($userList == null ? 43 : $userList.hashCode());
        Object $userBo = this.getUserBo();
        result = result * 59 + ($userBo == null ? 43 : $userBo.hashCode());
        Object $roleList = this.getRoleList();
        result = result * 59 + ($roleList == null ? 43 : $roleList.hashCode());
        Object $organizeList = this.getOrganizeList();
        result = result * 59 + ($organizeList == null ? 43 : $organizeList.hashCode());
        Object $tagList = this.getTagList();
        result = result * 59 + ($tagList == null ? 43 : $tagList.hashCode());
        Object $userName = this.getUserName();
        result = result * 59 + ($userName == null ? 43 : $userName.hashCode());
        Object $whoCanSeeList = this.getWhoCanSeeList();
        result = result * 59 + ($whoCanSeeList == null ? 43 : $whoCanSeeList.hashCode());
        Object $whoCanSeeIds = this.getWhoCanSeeIds();
        result = result * 59 + ($whoCanSeeIds == null ? 43 : $whoCanSeeIds.hashCode());
        Object $loginShowName = this.getLoginShowName();
        result = result * 59 + ($loginShowName == null ? 43 : $loginShowName.hashCode());
        Object $loginDepName = this.getLoginDepName();
        result = result * 59 + ($loginDepName == null ? 43 : $loginDepName.hashCode());
        Object $loginEmployeeNumber = this.getLoginEmployeeNumber();
        result = result * 59 + ($loginEmployeeNumber == null ? 43 : $loginEmployeeNumber.hashCode());
        Object $paperDate = this.getPaperDate();
        result = result * 59 + ($paperDate == null ? 43 : $paperDate.hashCode());
        Object $depName = this.getDepName();
        result = result * 59 + ($depName == null ? 43 : $depName.hashCode());
        Object $paperRandoms = this.getPaperRandoms();
        result = result * 59 + ($paperRandoms == null ? 43 : $paperRandoms.hashCode());
        Object $questionVos = this.getQuestionVos();
        result = result * 59 + ($questionVos == null ? 43 : $questionVos.hashCode());
        Object $employeeNumber = this.getEmployeeNumber();
        result = result * 59 + ($employeeNumber == null ? 43 : $employeeNumber.hashCode());
        Object $paperStartTime = this.getPaperStartTime();
        // Date.hashCode derives from the millisecond time, so changing the stored Date through a
        // shared reference changes this result too.
        result = result * 59 + ($paperStartTime == null ? 43 : $paperStartTime.hashCode());
        Object $isTrainId = this.getIsTrainId();
        result = result * 59 + ($isTrainId == null ? 43 : $isTrainId.hashCode());
        Object $createName = this.getCreateName();
        result = result * 59 + ($createName == null ? 43 : $createName.hashCode());
        Object $examinerNames = this.getExaminerNames();
        result = result * 59 + ($examinerNames == null ? 43 : $examinerNames.hashCode());
        Object $examinerIds = this.getExaminerIds();
        result = result * 59 + ($examinerIds == null ? 43 : $examinerIds.hashCode());
        Object $paperUserNames = this.getPaperUserNames();
        result = result * 59 + ($paperUserNames == null ? 43 : $paperUserNames.hashCode());
        Object $paperUserIds = this.getPaperUserIds();
        result = result * 59 + ($paperUserIds == null ? 43 : $paperUserIds.hashCode());
        Object $examName = this.getExamName();
        result = result * 59 + ($examName == null ? 43 : $examName.hashCode());
        Object $totalScore = this.getTotalScore();
        result = result * 59 + ($totalScore == null ? 43 : $totalScore.hashCode());
        Object $typeName = this.getTypeName();
        result = result * 59 + ($typeName == null ? 43 : $typeName.hashCode());
        Object $passScore = this.getPassScore();
        result = result * 59 + ($passScore == null ? 43 : $passScore.hashCode());
        Object $trainingExamQuestionVos = this.getTrainingExamQuestionVos();
        result = result * 59 + ($trainingExamQuestionVos == null ? 43 : $trainingExamQuestionVos.hashCode());
        Object $userPaperList = this.getUserPaperList();
        result = result * 59 + ($userPaperList == null ? 43 : $userPaperList.hashCode());
        Object $userPaperVoList = this.getUserPaperVoList();
        result = result * 59 + ($userPaperVoList == null ? 43 : $userPaperVoList.hashCode());
        Object $submitTime = this.getSubmitTime();
        result = result * 59 + ($submitTime == null ? 43 : $submitTime.hashCode());
        Object $timeStr = this.getTimeStr();
        result = result * 59 + ($timeStr == null ? 43 : $timeStr.hashCode());
        Object $userQuestionVoList = this.getUserQuestionVoList();
        result = result * 59 + ($userQuestionVoList == null ? 43 : $userQuestionVoList.hashCode());
        Object $projectName = this.getProjectName();
        result = result * 59 + ($projectName == null ? 43 : $projectName.hashCode());
        Object $statusName = this.getStatusName();
        result = result * 59 + ($statusName == null ? 43 : $statusName.hashCode());
        Object $roles = this.getRoles();
        result = result * 59 + ($roles == null ? 43 : $roles.hashCode());
        Object $organizes = this.getOrganizes();
        result = result * 59 + ($organizes == null ? 43 : $organizes.hashCode());
        Object $tags = this.getTags();
        result = result * 59 + ($tags == null ? 43 : $tags.hashCode());
        Object $trainingPaperRandoms = this.getTrainingPaperRandoms();
        result = result * 59 + ($trainingPaperRandoms == null ? 43 : $trainingPaperRandoms.hashCode());
        Object $userIds = this.getUserIds();
        result = result * 59 + ($userIds == null ? 43 : $userIds.hashCode());
        Object $questionClasses = this.getQuestionClasses();
        result = result * 59 + ($questionClasses == null ? 43 : $questionClasses.hashCode());
        Object $createrName = this.getCreaterName();
        result = result * 59 + ($createrName == null ? 43 : $createrName.hashCode());
        Object $userPaperName = this.getUserPaperName();
        result = result * 59 + ($userPaperName == null ? 43 : $userPaperName.hashCode());
        Object $userData = this.getUserData();
        result = result * 59 + ($userData == null ? 43 : $userData.hashCode());
        Object $userGroup = this.getUserGroup();
        result = result * 59 + ($userGroup == null ? 43 : $userGroup.hashCode());
        Object $userShowGroup = this.getUserShowGroup();
        result = result * 59 + ($userShowGroup == null ? 43 : $userShowGroup.hashCode());
        Object $trainingExamVo = this.getTrainingExamVo();
        // Delegates to TrainingExamVo.hashCode, so the nested object's state feeds into this
        // value.
        result = result * 59 + ($trainingExamVo == null ? 43 : $trainingExamVo.hashCode());
        Object $passRate = this.getPassRate();
        result = result * 59 + ($passRate == null ? 43 : $passRate.hashCode());
        Object $remindConfig = this.getRemindConfig();
        result = result * 59 + ($remindConfig == null ? 43 : $remindConfig.hashCode());
        Object $paperStates = this.getPaperStates();
        // Overflow wraps silently in int arithmetic. That keeps the contract, which only requires
        // equal objects to give equal values.
        result = result * 59 + ($paperStates == null ? 43 : $paperStates.hashCode());
        return result;
    }

    /**
     * Builds a one-line text from the fields declared in this class, in declaration order, through
     * the getters; nulls print as "null". Collections, dates and nested objects print through
     * their own toString, so the text can get long, and it shows no superclass fields.
     */
    @Override
    public String toString() {
        // Dates render through Date.toString in the running JVM's default time zone, and
        // BigDecimal through its toString, which can use exponent notation for some scales. The
        // output is therefore not a stable format to parse.
        return "TrainingPapersVo(paperId=" + this.getPaperId() + ", paperName=" + this.getPaperName() + ", navId=" + this.getNavId() + ", navName=" + this.getNavName() + ", enterpriseName=" + this.getEnterpriseName() + ", score=" + this.getScore() + ", originScore=" + this.getOriginScore() + ", actScore=" + this.getActScore() + ", questionList=" + this.getQuestionList() + ", createTimeValue=" + this.getCreateTimeValue() + ", errorNum=" + this.getErrorNum() + ", userStatus=" + this.getUserStatus() + ", status=" + this.getStatus() + ", userList=" + this.getUserList() + ", userBo=" + this.getUserBo() + ", roleList=" + this.getRoleList() + ", organizeList=" + this.getOrganizeList() + ", tagList=" + this.getTagList() + ", markingUserId=" + this.getMarkingUserId() + ", userId=" + this.getUserId() + ", userName=" + this.getUserName() + ", questionType=" + this.getQuestionType() + ", whoCanSeeList=" + this.getWhoCanSeeList() + ", whoCanSeeIds=" + this.getWhoCanSeeIds() + ", isDel=" + this.getIsDel() + ", isLevel=" + this.getIsLevel() + ", userPaperId=" + this.getUserPaperId() + ", userPaperType=" + this.getUserPaperType() + ", loginShowName=" + this.getLoginShowName() + ", loginDepName=" + this.getLoginDepName() + ", loginEmployeeNumber=" + this.getLoginEmployeeNumber() + ", ranking=" + this.getRanking() + ", paperCount=" + this.getPaperCount() + ", paperDate=" + this.getPaperDate() + ", depName=" + this.getDepName() + ", paperRandoms=" + this.getPaperRandoms() + ", questionVos=" + this.getQuestionVos() + ", errorCount=" + this.getErrorCount() + ", rightCount=" + this.getRightCount() + ", enptyCount=" + this.getEnptyCount() + ", employeeNumber=" + this.getEmployeeNumber() + ", needPaper=" + this.getNeedPaper() + ", isPaper=" + this.getIsPaper() + ", passUserCount=" + this.getPassUserCount() + ", paperStartTime=" + this.getPaperStartTime() + ", isTrainId=" + this.getIsTrainId() + ", isLock=" + this.getIsLock() + ", createName=" + this.getCreateName() + ", examinerNames=" + this.getExaminerNames() + ", examinerIds=" + this.getExaminerIds() + ", paperUserNames=" + this.getPaperUserNames() + ", paperUserIds=" + this.getPaperUserIds() + ", examName=" + this.getExamName() + ", totalScore=" + this.getTotalScore() + ", typeName=" + this.getTypeName() + ", passScore=" + this.getPassScore() + ", trainingExamQuestionVos=" + this.getTrainingExamQuestionVos() + ", isPaperState=" + this.getIsPaperState() + ", userPaperList=" + this.getUserPaperList() + ", userPaperVoList=" + this.getUserPaperVoList() + ", submitTime=" + this.getSubmitTime() + ", timeStr=" + this.getTimeStr() + ", questionCount=" + this.getQuestionCount() + ", isNotFinish=" + this.getIsNotFinish() + ", userQuestionVoList=" + this.getUserQuestionVoList() + ", joinNum=" + this.getJoinNum() + ", paperNum=" + this.getPaperNum() + ", sourceType=" + this.getSourceType() + ", sourceProjectId=" + this.getSourceProjectId() + ", sourceTaskId=" + this.getSourceTaskId() + ", sourceShiftId=" + this.getSourceShiftId() + ", projectName=" + this.getProjectName() + ", statusName=" + this.getStatusName() + ", notStartNum=" + this.getNotStartNum() + ", goingNum=" + this.getGoingNum() + ", examinedNum=" + this.getExaminedNum() + ", missNum=" + this.getMissNum() + ", isReview=" + this.getIsReview() + ", roles=" + this.getRoles() + ", organizes=" + this.getOrganizes() + ", tags=" + this.getTags() + ", trainingPaperRandoms=" + this.getTrainingPaperRandoms() + ", userIds=" + this.getUserIds() + ", questionClasses=" + this.getQuestionClasses() + ", createrName=" + this.getCreaterName() + ", isNextPaper=" + this.getIsNextPaper() + ", userPaperName=" + this.getUserPaperName() + ", materialTypeLevel=" + this.getMaterialTypeLevel() + ", sourceId=" + this.getSourceId() + ", originId=" + this.getOriginId() + ", loginUserCount=" + this.getLoginUserCount() + ", userData=" + this.getUserData() + ", userGroup=" + this.getUserGroup() + ", userShowGroup=" + this.getUserShowGroup() + ", trainingExamVo=" + this.getTrainingExamVo() + ", isContinue=" + this.getIsContinue() + ", passState=" + this.getPassState() + ", passRate=" + this.getPassRate() + ", turns=" + this.getTurns() + ", remindConfig=" + this.getRemindConfig() + ", pageNumber=" + this.getPageNumber() + ", pageSize=" + this.getPageSize() + ", paperStates=" + this.getPaperStates() + ", orderByType=" + this.getOrderByType() + ", remainTime=" + this.getRemainTime() + ")";
    }
}
