/*
 * Holds the data of one training paper or exam, together with per-user results, marking details
 * and listing flags, as a mutable Serializable bean passed between layers. Every field is private
 * and reached through a plain getter and setter pair that stores or returns the value as is, with
 * no validation, copying or derived values. equals, hashCode and toString each walk all the
 * instance fields in declaration order, so two instances are equal only when every field matches,
 * nested lists included. Only questionList, hasQuestion, errorNum, isDel and isLevel start with
 * non-null values; every other field stays null until a setter fills it.
 */
package com.teldatro.training.vo;

import com.teldatro.training.bo.UserBo;
import com.teldatro.training.model.TrainingPaperRandom;
import com.teldatro.training.model.TrainingUserPaper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 返回类
 *
 */
public class TrainingPaperVo implements Serializable {

	/**
	 * Fixing the stream identifier keeps Java serialization from computing one from the class
	 * shape, so data written before a compatible change such as adding a field can still be read
	 * back; changing this value makes every older stream fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 8745540588303903920L;

	/** id */
	private Integer id;
	/** 归属试卷 */
	private Integer paperId;
	/** 试卷名称 */
	private String paperName;
	/** 图片 */
	private String picUrl;
	/** 导航Id */
	private Integer navId;
	/**
	 * Plain String with no default; like every other field it takes part in equals, hashCode and
	 * toString, so setting it on one of two otherwise identical copies makes them unequal.
	 */
	private String navName;
	/**
	 * Boxed Integer, so null and 0 are different states: an instance holding null and one holding
	 * 0 are unequal, because the null branch in equals only matches another null.
	 */
	private Integer repetitionNum;
	/** 创建时间 */
	private String createTime;
	/** 企业id */
	private Integer enterpriseId;
	/** 企业名称 */
	private String enterpriseName;

	/** 总分 */
	private Double score;
	/** 考试的题目信息 */
	private List<TrainingQuestionVo> questionList = new ArrayList<TrainingQuestionVo>();
	/** 总题目数 */
	private Integer hasQuestion = 1;
	/** 创建时间 */
	private String createTimeValue;
	/** 是否做过错误题目 0 否 1 是 */
	private int errorNum;
	/** 在该岗位中是否有当前用户 0未被分配岗位 1 已经被分配岗位 */
	private Integer userStatus;
	/** 0 未发布 1已发布 */
	private Integer status;
	/** 阅卷人列表 */
	private List<UserBo> userList;
	/** 当前用户是否为阅卷人  */
	private Integer markingUserId;
	/** 创建人id */
	private Integer userId;
	/** 创建人名称 */
	private String userName;
	/** 试题属性 0 简单 1 中等 2 困难 */
	private Integer questionType;
	/** 可见人员的读取权限 */
	private Integer lookLevel;
	/**
	 * Starts null, unlike questionList, so callers must null-check before iterating; equals
	 * compares it element by element in order, so the same users in a different order make two
	 * instances unequal.
	 */
	private List<UserBo> whoCanSeeList;
	/**
	 * Defaults to 0 instead of null, so a new instance already holds a value; in hashCode it then
	 * contributes Integer 0's hash of 0, and only an explicit setIsDel(null) switches it to the
	 * null constant 43.
	 */
	private Integer isDel = 0;
	/**
	 * Same default of 0 as isDel, with the same effect on equals and hashCode; nothing in this
	 * class reads it to change any other field.
	 */
	private Integer isLevel = 0;
	/** 开始时间*/
	private Date startTime;
	/**结束时间 */
	private Date endTime;
	/** 考试时间*/
	private Integer paperTime;
	/** 考试人关系id*/
	private Integer userPaperId;
	/** 试卷类型 0 考试 1 模拟测试 */
	private String userPaperType;
	/** 登入人名称*/
	private String loginShowName;
	/**登入人部门
	 */
	private String loginDepName;
	/**登入人工号*/
	private String loginEmployeeNumber;
	/**登入人排名*/
	private Integer ranking;
	/**
	 * Starts null; no method here interprets the number, it is only stored, compared, hashed and
	 * printed.
	 */
	private Integer showOptions;
	/**
	 * An Integer, separate from the String userPaperType field; no setter keeps the two in step,
	 * so each must be set on its own.
	 */
	private Integer paperType;
	/**
	 * Starts null and is only stored and returned; the class places no range on the values it may
	 * hold.
	 */
	private Integer questionClass;
	/**
	 * A boxed count with no lower bound check, so negative or null values are kept exactly as
	 * given.
	 */
	private Integer paperCount;
	/**
	 * Kept as text, not a Date, so equals compares it character by character; two strings naming
	 * the same moment in different formats make instances unequal.
	 */
	private String paperDate;
	/**
	 * Independent of loginDepName; setting one never changes the other, and both take part in
	 * equality separately.
	 */
	private String depName;
	/**
	 * List of model objects that starts null; the setter keeps the caller's list itself, so later
	 * changes to that list show through this bean.
	 */
	private List<TrainingPaperRandom> paperRandoms;
	/**
	 * Same element type as questionList but a separate field; questionList starts as an empty list
	 * while this one starts null, and nothing copies between them.
	 */
	private List<TrainingQuestionVo> questionVos;
	/**
	 * Nothing in this class ties errorCount, rightCount and enptyCount to each other or to the
	 * size of any question list; callers must keep them consistent.
	 */
	private Integer errorCount;
	/**
	 * Boxed, so an unset count reads as null, not 0; code summing these counts must handle null
	 * before unboxing or it throws NullPointerException.
	 */
	private Integer rightCount;
	/**
	 * Name kept as written; the getter and setter use the same spelling and toString prints it as
	 * enptyCount.
	 */
	private Integer enptyCount;
	/**
	 * Date is mutable and the getter returns the stored object, so calling setTime on the returned
	 * value changes this bean and its hash code without any setter call.
	 */
	private Date updateTime;
	/**
	 * Stored separately from loginEmployeeNumber; both appear in equals and hashCode, so they must
	 * be set deliberately for each use.
	 */
	private String employeeNumber;
	/**
	 * An Integer separate from the String typeName field; no method derives one from the other.
	 */
	private Integer typeId;
	/** 在实训模块中 1 需要全部答对试卷 才能进入下一项 0 可以跳过 */
	private Integer needPaper;
	/** 为1 说明该试卷是自动回答的 */
	private Integer isPaper;
	/** 在实训的岗位  第一步列表  trainingPaper */
	private Integer isTraining;
	/** 考试开始时间  */
	private Date paperStartTime;
	/** 在实训列表 成功  此时为实训主键id */
	private String isTrainId;
	/** 试卷的锁*/
	private Integer isLock;
	/** 通过分数线*/
	private Integer passLine;
	/** 该分数下标*/
	private Integer scoreSelect;
	/** 试卷状态 */
	private Integer paperState;
	/** 试卷创建人 */
	private String createName;
	/** 阅卷人名称 */
	private String examinerNames;
	/** 阅卷人id */
	private List<UserBo> examinerIds;
	/** 考试人名称 */
	private String paperUserNames;
	/** 考试人id */
	private List<UserBo> paperUserIds;
	/** 对应的考试id*/
	private Integer examId;
	/** 考试说明*/
	private String description;
	/** 考试名称*/
	private String examName;
	/** 考试总分*/
	private Double totalScore;
	/** 考试类型*/
	private String typeName;
	/** 通过分数线*/
	private Double passScore;
	/** 从考试来的题目*/
	private List<TrainingExamQuestionVo> trainingExamQuestionVos;
	/** 项目管理中 开关是否显示 0 不显示 1 显示*/
	private Integer projectShow;

	/** 是否存在自己的考试 */
	private Integer isPaperState;

	/** 答题列表 */
	private List<TrainingUserPaper> userPaperList;

	/**
	 * Plain read of the stored value; null until setId is called, because the field has no
	 * default.
	 */
	public Integer getId() {
		return this.id;
	}

	public Integer getPaperId() {
		return this.paperId;
	}

	public String getPaperName() {
		return this.paperName;
	}

	public String getPicUrl() {
		return this.picUrl;
	}

	public Integer getNavId() {
		return this.navId;
	}

	public String getNavName() {
		return this.navName;
	}

	public Integer getRepetitionNum() {
		return this.repetitionNum;
	}

	public String getCreateTime() {
		return this.createTime;
	}

	public Integer getEnterpriseId() {
		return this.enterpriseId;
	}

	public String getEnterpriseName() {
		return this.enterpriseName;
	}

	public Double getScore() {
		return this.score;
	}

	/**
	 * Returns the live list, not a copy: adding to it changes this bean's equals and hashCode
	 * results, and it returns null if setQuestionList(null) was called.
	 */
	public List<TrainingQuestionVo> getQuestionList() {
		return this.questionList;
	}

	/**
	 * Reads 1 on a new instance because of the field initializer, not null, until a setter
	 * overwrites it.
	 */
	public Integer getHasQuestion() {
		return this.hasQuestion;
	}

	public String getCreateTimeValue() {
		return this.createTimeValue;
	}

	/**
	 * Primitive int, so it never returns null; a new instance reads 0.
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

	public Integer getLookLevel() {
		return this.lookLevel;
	}

	/**
	 * May return null, since the field has no initializer; unlike questionList there is no empty
	 * list to fall back on.
	 */
	public List<UserBo> getWhoCanSeeList() {
		return this.whoCanSeeList;
	}

	/**
	 * Returns 0 on a new instance because of the field default; null only after setIsDel(null).
	 */
	public Integer getIsDel() {
		return this.isDel;
	}

	public Integer getIsLevel() {
		return this.isLevel;
	}

	/**
	 * Returns the stored Date object itself, so changes made to it by the caller alter this bean.
	 */
	public Date getStartTime() {
		return this.startTime;
	}

	/**
	 * Same shared Date reference as getStartTime; nothing here checks that the end comes after the
	 * start.
	 */
	public Date getEndTime() {
		return this.endTime;
	}

	public Integer getPaperTime() {
		return this.paperTime;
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

	public Integer getShowOptions() {
		return this.showOptions;
	}

	public Integer getPaperType() {
		return this.paperType;
	}

	public Integer getQuestionClass() {
		return this.questionClass;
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
	 * Returns the stored list reference or null; callers receive whatever list was last passed to
	 * setPaperRandoms.
	 */
	public List<TrainingPaperRandom> getPaperRandoms() {
		return this.paperRandoms;
	}

	/**
	 * Returns null on a new instance, while getQuestionList returns an empty list; the two
	 * accessors are not interchangeable.
	 */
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

	/**
	 * Hands out the mutable Date held by this bean, so edits through it bypass setUpdateTime.
	 */
	public Date getUpdateTime() {
		return this.updateTime;
	}

	public String getEmployeeNumber() {
		return this.employeeNumber;
	}

	public Integer getTypeId() {
		return this.typeId;
	}

	public Integer getNeedPaper() {
		return this.needPaper;
	}

	public Integer getIsPaper() {
		return this.isPaper;
	}

	public Integer getIsTraining() {
		return this.isTraining;
	}

	/**
	 * Returns the shared Date reference; null until set, as the field has no default.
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

	public Integer getPassLine() {
		return this.passLine;
	}

	public Integer getScoreSelect() {
		return this.scoreSelect;
	}

	public Integer getPaperState() {
		return this.paperState;
	}

	public String getCreateName() {
		return this.createName;
	}

	public String getExaminerNames() {
		return this.examinerNames;
	}

	/**
	 * Returns a list of user objects, separate from the examinerNames string; neither is built
	 * from the other here.
	 */
	public List<UserBo> getExaminerIds() {
		return this.examinerIds;
	}

	public String getPaperUserNames() {
		return this.paperUserNames;
	}

	/**
	 * List counterpart of paperUserNames; the two can disagree, since each has its own setter.
	 */
	public List<UserBo> getPaperUserIds() {
		return this.paperUserIds;
	}

	public Integer getExamId() {
		return this.examId;
	}

	public String getDescription() {
		return this.description;
	}

	public String getExamName() {
		return this.examName;
	}

	public Double getTotalScore() {
		return this.totalScore;
	}

	public String getTypeName() {
		return this.typeName;
	}

	public Double getPassScore() {
		return this.passScore;
	}

	/**
	 * Returns the stored list or null; the element type differs from TrainingQuestionVo, so it
	 * cannot be merged into questionList directly.
	 */
	public List<TrainingExamQuestionVo> getTrainingExamQuestionVos() {
		return this.trainingExamQuestionVos;
	}

	public Integer getProjectShow() {
		return this.projectShow;
	}

	public Integer getIsPaperState() {
		return this.isPaperState;
	}

	/**
	 * Returns the stored list of model objects or null, with no copy made.
	 */
	public List<TrainingUserPaper> getUserPaperList() {
		return this.userPaperList;
	}

	/**
	 * Stores the value without checks; null is accepted and then takes the null branch in equals
	 * and hashCode.
	 */
	public void setId(final Integer id) {
		this.id = id;
	}

	public void setPaperId(final Integer paperId) {
		this.paperId = paperId;
	}

	public void setPaperName(final String paperName) {
		this.paperName = paperName;
	}

	public void setPicUrl(final String picUrl) {
		this.picUrl = picUrl;
	}

	public void setNavId(final Integer navId) {
		this.navId = navId;
	}

	public void setNavName(final String navName) {
		this.navName = navName;
	}

	public void setRepetitionNum(final Integer repetitionNum) {
		this.repetitionNum = repetitionNum;
	}

	public void setCreateTime(final String createTime) {
		this.createTime = createTime;
	}

	public void setEnterpriseId(final Integer enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	public void setEnterpriseName(final String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}

	public void setScore(final Double score) {
		this.score = score;
	}

	/**
	 * Replaces the default empty list with the caller's reference, so the bean and the caller
	 * share one list; passing null removes the default and later getQuestionList calls return
	 * null.
	 */
	public void setQuestionList(final List<TrainingQuestionVo> questionList) {
		this.questionList = questionList;
	}

	/**
	 * Overwrites the initial value of 1; null is accepted and then makes hashCode use 43 for this
	 * field.
	 */
	public void setHasQuestion(final Integer hasQuestion) {
		this.hasQuestion = hasQuestion;
	}

	public void setCreateTimeValue(final String createTimeValue) {
		this.createTimeValue = createTimeValue;
	}

	/**
	 * Takes a primitive int, so passing a null Integer unboxes at the call site and throws
	 * NullPointerException before this method runs.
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

	public void setLookLevel(final Integer lookLevel) {
		this.lookLevel = lookLevel;
	}

	public void setWhoCanSeeList(final List<UserBo> whoCanSeeList) {
		this.whoCanSeeList = whoCanSeeList;
	}

	/**
	 * Accepts null, which replaces the 0 default; a bean compared with a fresh instance then
	 * differs on this field alone.
	 */
	public void setIsDel(final Integer isDel) {
		this.isDel = isDel;
	}

	public void setIsLevel(final Integer isLevel) {
		this.isLevel = isLevel;
	}

	/**
	 * Stores the caller's Date object, so later changes to that object show up here; no ordering
	 * against endTime is enforced.
	 */
	public void setStartTime(final Date startTime) {
		this.startTime = startTime;
	}

	/**
	 * Also keeps the caller's reference, with the same sharing as setStartTime.
	 */
	public void setEndTime(final Date endTime) {
		this.endTime = endTime;
	}

	public void setPaperTime(final Integer paperTime) {
		this.paperTime = paperTime;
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

	public void setShowOptions(final Integer showOptions) {
		this.showOptions = showOptions;
	}

	public void setPaperType(final Integer paperType) {
		this.paperType = paperType;
	}

	public void setQuestionClass(final Integer questionClass) {
		this.questionClass = questionClass;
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

	public void setUpdateTime(final Date updateTime) {
		this.updateTime = updateTime;
	}

	public void setEmployeeNumber(final String employeeNumber) {
		this.employeeNumber = employeeNumber;
	}

	public void setTypeId(final Integer typeId) {
		this.typeId = typeId;
	}

	public void setNeedPaper(final Integer needPaper) {
		this.needPaper = needPaper;
	}

	public void setIsPaper(final Integer isPaper) {
		this.isPaper = isPaper;
	}

	public void setIsTraining(final Integer isTraining) {
		this.isTraining = isTraining;
	}

	public void setPaperStartTime(final Date paperStartTime) {
		this.paperStartTime = paperStartTime;
	}

	public void setIsTrainId(final String isTrainId) {
		this.isTrainId = isTrainId;
	}

	public void setIsLock(final Integer isLock) {
		this.isLock = isLock;
	}

	/**
	 * Integer field set independently of the Double passScore; nothing keeps the two thresholds
	 * equal.
	 */
	public void setPassLine(final Integer passLine) {
		this.passLine = passLine;
	}

	public void setScoreSelect(final Integer scoreSelect) {
		this.scoreSelect = scoreSelect;
	}

	public void setPaperState(final Integer paperState) {
		this.paperState = paperState;
	}

	public void setCreateName(final String createName) {
		this.createName = createName;
	}

	/**
	 * Updates only the name string; examinerIds keeps its old list, so callers changing examiners
	 * must call both setters.
	 */
	public void setExaminerNames(final String examinerNames) {
		this.examinerNames = examinerNames;
	}

	/**
	 * Keeps the caller's list reference; examinerNames is left as it was.
	 */
	public void setExaminerIds(final List<UserBo> examinerIds) {
		this.examinerIds = examinerIds;
	}

	public void setPaperUserNames(final String paperUserNames) {
		this.paperUserNames = paperUserNames;
	}

	public void setPaperUserIds(final List<UserBo> paperUserIds) {
		this.paperUserIds = paperUserIds;
	}

	public void setExamId(final Integer examId) {
		this.examId = examId;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public void setExamName(final String examName) {
		this.examName = examName;
	}

	/**
	 * Stores the Double as given; no check relates it to score or passScore.
	 */
	public void setTotalScore(final Double totalScore) {
		this.totalScore = totalScore;
	}

	public void setTypeName(final String typeName) {
		this.typeName = typeName;
	}

	/**
	 * Accepted without comparing against totalScore, so a pass score above the total is kept as
	 * is.
	 */
	public void setPassScore(final Double passScore) {
		this.passScore = passScore;
	}

	/**
	 * Stores the given list reference; null is accepted and replaces any earlier list.
	 */
	public void setTrainingExamQuestionVos(
			final List<TrainingExamQuestionVo> trainingExamQuestionVos) {
		this.trainingExamQuestionVos = trainingExamQuestionVos;
	}

	public void setProjectShow(final Integer projectShow) {
		this.projectShow = projectShow;
	}

	public void setIsPaperState(final Integer isPaperState) {
		this.isPaperState = isPaperState;
	}

	/**
	 * Keeps the caller's list, so later changes to it are visible through getUserPaperList and
	 * change this bean's hash.
	 */
	public void setUserPaperList(final List<TrainingUserPaper> userPaperList) {
		this.userPaperList = userPaperList;
	}

	/**
	 * Compares every instance field through its getter; the first mismatch returns false, and true
	 * is reached only when all fields match.
	 */
	@Override
	public boolean equals(final Object o) {
		// Same reference means equal without reading any field.
		if ( o == this )
			return true;
		// instanceof is false for null, so a null argument returns false here and never reaches
		// the field comparisons.
		if ( !(o instanceof TrainingPaperVo) )
			return false;
		final TrainingPaperVo other = (TrainingPaperVo) o;
		// Asks the other object whether it accepts this type; a subclass that overrides canEqual
		// can then refuse to equal a plain TrainingPaperVo, which keeps a.equals(b) and
		// b.equals(a) in agreement.
		if ( !other.canEqual(this) )
			return false;
		// Pattern used for every object field: null equals only null, otherwise the value's own
		// equals decides; for example id null against id 5 is unequal, and 5 against 5 is equal.
		final Object this$id = getId();
		final Object other$id = other.getId();
		// Uses Integer.equals, so the values compare by number; reference identity of the boxes
		// does not matter.
		if ( this$id == null ? other$id != null : !this$id.equals(other$id) )
			return false;
		final Object this$paperId = getPaperId();
		final Object other$paperId = other.getPaperId();
		if ( this$paperId == null ? other$paperId != null : !this$paperId.equals(other$paperId) )
			return false;
		final Object this$paperName = getPaperName();
		final Object other$paperName = other.getPaperName();
		if ( this$paperName == null ? other$paperName != null : !this$paperName.equals(other$paperName) )
			return false;
		final Object this$picUrl = getPicUrl();
		final Object other$picUrl = other.getPicUrl();
		if ( this$picUrl == null ? other$picUrl != null : !this$picUrl.equals(other$picUrl) )
			return false;
		final Object this$navId = getNavId();
		final Object other$navId = other.getNavId();
		if ( this$navId == null ? other$navId != null : !this$navId.equals(other$navId) )
			return false;
		final Object this$navName = getNavName();
		final Object other$navName = other.getNavName();
		if ( this$navName == null ? other$navName != null : !this$navName.equals(other$navName) )
			return false;
		final Object this$repetitionNum = getRepetitionNum();
		final Object other$repetitionNum = other.getRepetitionNum();
		if ( this$repetitionNum == null ? other$repetitionNum != null
				: !this$repetitionNum.equals(other$repetitionNum) )
			return false;
		final Object this$createTime = getCreateTime();
		final Object other$createTime = other.getCreateTime();
		if ( this$createTime == null ? other$createTime != null : !this$createTime.equals(other$createTime) )
			return false;
		final Object this$enterpriseId = getEnterpriseId();
		final Object other$enterpriseId = other.getEnterpriseId();
		if ( this$enterpriseId == null ? other$enterpriseId != null : !this$enterpriseId.equals(other$enterpriseId) )
			return false;
		final Object this$enterpriseName = getEnterpriseName();
		final Object other$enterpriseName = other.getEnterpriseName();
		if ( this$enterpriseName == null ? other$enterpriseName != null
				: !this$enterpriseName.equals(other$enterpriseName) )
			return false;
		final Object this$score = getScore();
		final Object other$score = other.getScore();
		// Double.equals compares bit patterns, so 0.0 and -0.0 are unequal while two NaN scores
		// count as equal.
		if ( this$score == null ? other$score != null : !this$score.equals(other$score) )
			return false;
		final Object this$questionList = getQuestionList();
		final Object other$questionList = other.getQuestionList();
		// List.equals compares size and then each position in order, so two lists with the same
		// questions in different orders are unequal.
		if ( this$questionList == null ? other$questionList != null : !this$questionList.equals(other$questionList) )
			return false;
		final Object this$hasQuestion = getHasQuestion();
		final Object other$hasQuestion = other.getHasQuestion();
		if ( this$hasQuestion == null ? other$hasQuestion != null : !this$hasQuestion.equals(other$hasQuestion) )
			return false;
		final Object this$createTimeValue = getCreateTimeValue();
		final Object other$createTimeValue = other.getCreateTimeValue();
		if ( this$createTimeValue == null ? other$createTimeValue != null
				: !this$createTimeValue.equals(other$createTimeValue) )
			return false;
		// errorNum is a primitive, so it is compared directly with != and needs no null handling.
		if ( getErrorNum() != other.getErrorNum() )
			return false;
		final Object this$userStatus = getUserStatus();
		final Object other$userStatus = other.getUserStatus();
		if ( this$userStatus == null ? other$userStatus != null : !this$userStatus.equals(other$userStatus) )
			return false;
		final Object this$status = getStatus();
		final Object other$status = other.getStatus();
		if ( this$status == null ? other$status != null : !this$status.equals(other$status) )
			return false;
		final Object this$userList = getUserList();
		final Object other$userList = other.getUserList();
		if ( this$userList == null ? other$userList != null : !this$userList.equals(other$userList) )
			return false;
		final Object this$markingUserId = getMarkingUserId();
		final Object other$markingUserId = other.getMarkingUserId();
		if ( this$markingUserId == null ? other$markingUserId != null : !this$markingUserId.equals(other$markingUserId) )
			return false;
		final Object this$userId = getUserId();
		final Object other$userId = other.getUserId();
		if ( this$userId == null ? other$userId != null : !this$userId.equals(other$userId) )
			return false;
		final Object this$userName = getUserName();
		final Object other$userName = other.getUserName();
		if ( this$userName == null ? other$userName != null : !this$userName.equals(other$userName) )
			return false;
		final Object this$questionType = getQuestionType();
		final Object other$questionType = other.getQuestionType();
		if ( this$questionType == null ? other$questionType != null : !this$questionType.equals(other$questionType) )
			return false;
		final Object this$lookLevel = getLookLevel();
		final Object other$lookLevel = other.getLookLevel();
		if ( this$lookLevel == null ? other$lookLevel != null : !this$lookLevel.equals(other$lookLevel) )
			return false;
		final Object this$whoCanSeeList = getWhoCanSeeList();
		final Object other$whoCanSeeList = other.getWhoCanSeeList();
		if ( this$whoCanSeeList == null ? other$whoCanSeeList != null
				: !this$whoCanSeeList.equals(other$whoCanSeeList) )
			return false;
		final Object this$isDel = getIsDel();
		final Object other$isDel = other.getIsDel();
		if ( this$isDel == null ? other$isDel != null : !this$isDel.equals(other$isDel) )
			return false;
		final Object this$isLevel = getIsLevel();
		final Object other$isLevel = other.getIsLevel();
		if ( this$isLevel == null ? other$isLevel != null : !this$isLevel.equals(other$isLevel) )
			return false;
		final Object this$startTime = getStartTime();
		final Object other$startTime = other.getStartTime();
		// Date.equals compares the millisecond values, so two different Date objects for the same
		// instant are equal.
		if ( this$startTime == null ? other$startTime != null : !this$startTime.equals(other$startTime) )
			return false;
		final Object this$endTime = getEndTime();
		final Object other$endTime = other.getEndTime();
		if ( this$endTime == null ? other$endTime != null : !this$endTime.equals(other$endTime) )
			return false;
		final Object this$paperTime = getPaperTime();
		final Object other$paperTime = other.getPaperTime();
		if ( this$paperTime == null ? other$paperTime != null : !this$paperTime.equals(other$paperTime) )
			return false;
		final Object this$userPaperId = getUserPaperId();
		final Object other$userPaperId = other.getUserPaperId();
		if ( this$userPaperId == null ? other$userPaperId != null : !this$userPaperId.equals(other$userPaperId) )
			return false;
		final Object this$userPaperType = getUserPaperType();
		final Object other$userPaperType = other.getUserPaperType();
		if ( this$userPaperType == null ? other$userPaperType != null
				: !this$userPaperType.equals(other$userPaperType) )
			return false;
		final Object this$loginShowName = getLoginShowName();
		final Object other$loginShowName = other.getLoginShowName();
		if ( this$loginShowName == null ? other$loginShowName != null
				: !this$loginShowName.equals(other$loginShowName) )
			return false;
		final Object this$loginDepName = getLoginDepName();
		final Object other$loginDepName = other.getLoginDepName();
		if ( this$loginDepName == null ? other$loginDepName != null
				: !this$loginDepName.equals(other$loginDepName) )
			return false;
		final Object this$loginEmployeeNumber = getLoginEmployeeNumber();
		final Object other$loginEmployeeNumber = other.getLoginEmployeeNumber();
		if ( this$loginEmployeeNumber == null ? other$loginEmployeeNumber != null
				: !this$loginEmployeeNumber.equals(other$loginEmployeeNumber) )
			return false;
		final Object this$ranking = getRanking();
		final Object other$ranking = other.getRanking();
		if ( this$ranking == null ? other$ranking != null : !this$ranking.equals(other$ranking) )
			return false;
		final Object this$showOptions = getShowOptions();
		final Object other$showOptions = other.getShowOptions();
		if ( this$showOptions == null ? other$showOptions != null : !this$showOptions.equals(other$showOptions) )
			return false;
		final Object this$paperType = getPaperType();
		final Object other$paperType = other.getPaperType();
		if ( this$paperType == null ? other$paperType != null : !this$paperType.equals(other$paperType) )
			return false;
		final Object this$questionClass = getQuestionClass();
		final Object other$questionClass = other.getQuestionClass();
		if ( this$questionClass == null ? other$questionClass != null : !this$questionClass.equals(other$questionClass) )
			return false;
		final Object this$paperCount = getPaperCount();
		final Object other$paperCount = other.getPaperCount();
		if ( this$paperCount == null ? other$paperCount != null : !this$paperCount.equals(other$paperCount) )
			return false;
		final Object this$paperDate = getPaperDate();
		final Object other$paperDate = other.getPaperDate();
		if ( this$paperDate == null ? other$paperDate != null : !this$paperDate.equals(other$paperDate) )
			return false;
		final Object this$depName = getDepName();
		final Object other$depName = other.getDepName();
		if ( this$depName == null ? other$depName != null : !this$depName.equals(other$depName) )
			return false;
		final Object this$paperRandoms = getPaperRandoms();
		final Object other$paperRandoms = other.getPaperRandoms();
		if ( this$paperRandoms == null ? other$paperRandoms != null
				: !this$paperRandoms.equals(other$paperRandoms) )
			return false;
		final Object this$questionVos = getQuestionVos();
		final Object other$questionVos = other.getQuestionVos();
		if ( this$questionVos == null ? other$questionVos != null : !this$questionVos.equals(other$questionVos) )
			return false;
		final Object this$errorCount = getErrorCount();
		final Object other$errorCount = other.getErrorCount();
		if ( this$errorCount == null ? other$errorCount != null : !this$errorCount.equals(other$errorCount) )
			return false;
		final Object this$rightCount = getRightCount();
		final Object other$rightCount = other.getRightCount();
		if ( this$rightCount == null ? other$rightCount != null : !this$rightCount.equals(other$rightCount) )
			return false;
		final Object this$enptyCount = getEnptyCount();
		final Object other$enptyCount = other.getEnptyCount();
		if ( this$enptyCount == null ? other$enptyCount != null : !this$enptyCount.equals(other$enptyCount) )
			return false;
		final Object this$updateTime = getUpdateTime();
		final Object other$updateTime = other.getUpdateTime();
		if ( this$updateTime == null ? other$updateTime != null : !this$updateTime.equals(other$updateTime) )
			return false;
		final Object this$employeeNumber = getEmployeeNumber();
		final Object other$employeeNumber = other.getEmployeeNumber();
		if ( this$employeeNumber == null ? other$employeeNumber != null
				: !this$employeeNumber.equals(other$employeeNumber) )
			return false;
		final Object this$typeId = getTypeId();
		final Object other$typeId = other.getTypeId();
		if ( this$typeId == null ? other$typeId != null : !this$typeId.equals(other$typeId) )
			return false;
		final Object this$needPaper = getNeedPaper();
		final Object other$needPaper = other.getNeedPaper();
		if ( this$needPaper == null ? other$needPaper != null : !this$needPaper.equals(other$needPaper) )
			return false;
		final Object this$isPaper = getIsPaper();
		final Object other$isPaper = other.getIsPaper();
		if ( this$isPaper == null ? other$isPaper != null : !this$isPaper.equals(other$isPaper) )
			return false;
		final Object this$isTraining = getIsTraining();
		final Object other$isTraining = other.getIsTraining();
		if ( this$isTraining == null ? other$isTraining != null : !this$isTraining.equals(other$isTraining) )
			return false;
		final Object this$paperStartTime = getPaperStartTime();
		final Object other$paperStartTime = other.getPaperStartTime();
		if ( this$paperStartTime == null ? other$paperStartTime != null
				: !this$paperStartTime.equals(other$paperStartTime) )
			return false;
		final Object this$isTrainId = getIsTrainId();
		final Object other$isTrainId = other.getIsTrainId();
		if ( this$isTrainId == null ? other$isTrainId != null : !this$isTrainId.equals(other$isTrainId) )
			return false;
		final Object this$isLock = getIsLock();
		final Object other$isLock = other.getIsLock();
		if ( this$isLock == null ? other$isLock != null : !this$isLock.equals(other$isLock) )
			return false;
		final Object this$passLine = getPassLine();
		final Object other$passLine = other.getPassLine();
		if ( this$passLine == null ? other$passLine != null : !this$passLine.equals(other$passLine) )
			return false;
		final Object this$scoreSelect = getScoreSelect();
		final Object other$scoreSelect = other.getScoreSelect();
		if ( this$scoreSelect == null ? other$scoreSelect != null : !this$scoreSelect.equals(other$scoreSelect) )
			return false;
		final Object this$paperState = getPaperState();
		final Object other$paperState = other.getPaperState();
		if ( this$paperState == null ? other$paperState != null : !this$paperState.equals(other$paperState) )
			return false;
		final Object this$createName = getCreateName();
		final Object other$createName = other.getCreateName();
		if ( this$createName == null ? other$createName != null : !this$createName.equals(other$createName) )
			return false;
		final Object this$examinerNames = getExaminerNames();
		final Object other$examinerNames = other.getExaminerNames();
		if ( this$examinerNames == null ? other$examinerNames != null
				: !this$examinerNames.equals(other$examinerNames) )
			return false;
		final Object this$examinerIds = getExaminerIds();
		final Object other$examinerIds = other.getExaminerIds();
		if ( this$examinerIds == null ? other$examinerIds != null : !this$examinerIds.equals(other$examinerIds) )
			return false;
		final Object this$paperUserNames = getPaperUserNames();
		final Object other$paperUserNames = other.getPaperUserNames();
		if ( this$paperUserNames == null ? other$paperUserNames != null
				: !this$paperUserNames.equals(other$paperUserNames) )
			return false;
		final Object this$paperUserIds = getPaperUserIds();
		final Object other$paperUserIds = other.getPaperUserIds();
		if ( this$paperUserIds == null ? other$paperUserIds != null : !this$paperUserIds.equals(other$paperUserIds) )
			return false;
		final Object this$examId = getExamId();
		final Object other$examId = other.getExamId();
		if ( this$examId == null ? other$examId != null : !this$examId.equals(other$examId) )
			return false;
		final Object this$description = getDescription();
		final Object other$description = other.getDescription();
		if ( this$description == null ? other$description != null : !this$description.equals(other$description) )
			return false;
		final Object this$examName = getExamName();
		final Object other$examName = other.getExamName();
		if ( this$examName == null ? other$examName != null : !this$examName.equals(other$examName) )
			return false;
		final Object this$totalScore = getTotalScore();
		final Object other$totalScore = other.getTotalScore();
		if ( this$totalScore == null ? other$totalScore != null : !this$totalScore.equals(other$totalScore) )
			return false;
		final Object this$typeName = getTypeName();
		final Object other$typeName = other.getTypeName();
		if ( this$typeName == null ? other$typeName != null : !this$typeName.equals(other$typeName) )
			return false;
		final Object this$passScore = getPassScore();
		final Object other$passScore = other.getPassScore();
		if ( this$passScore == null ? other$passScore != null : !this$passScore.equals(other$passScore) )
			return false;
		final Object this$trainingExamQuestionVos = getTrainingExamQuestionVos();
		final Object other$trainingExamQuestionVos = other.getTrainingExamQuestionVos();
		if ( this$trainingExamQuestionVos == null ? other$trainingExamQuestionVos != null
				: !this$trainingExamQuestionVos.equals(other$trainingExamQuestionVos) )
			return false;
		final Object this$projectShow = getProjectShow();
		final Object other$projectShow = other.getProjectShow();
		if ( this$projectShow == null ? other$projectShow != null : !this$projectShow.equals(other$projectShow) )
			return false;
		final Object this$isPaperState = getIsPaperState();
		final Object other$isPaperState = other.getIsPaperState();
		if ( this$isPaperState == null ? other$isPaperState != null : !this$isPaperState.equals(other$isPaperState) )
			return false;
		final Object this$userPaperList = getUserPaperList();
		final Object other$userPaperList = other.getUserPaperList();
		if ( this$userPaperList == null ? other$userPaperList != null
				: !this$userPaperList.equals(other$userPaperList) )
			return false;
		// Reached only after every field check above has passed.
		return true;
	}

	/**
	 * Called by equals on the other object; a subclass adding fields should override it to check
	 * its own type, or a base instance could equal a subclass instance that holds extra data.
	 */
	protected boolean canEqual(final Object other) {
		return other instanceof TrainingPaperVo;
	}

	/**
	 * Combines every field that equals compares, in the same order, so equal instances always
	 * produce the same hash; mutating a field after the bean is placed in a hash-based set or map
	 * changes its hash and the entry can no longer be found.
	 */
	@Override
	public int hashCode() {
		final int PRIME = 59;
		// Starts at 1 and, for each field, multiplies the running value by 59 and adds that
		// field's hash, using 43 for null.
		int result = 1;
		final Object $id = getId();
		// Worked example: with id null the result becomes 1 * 59 + 43 = 102; if paperId is also
		// null it becomes 102 * 59 + 43 = 6061.
		result = result * 59 + ($id == null ? 43 : $id.hashCode());
		final Object $paperId = getPaperId();
		result = result * 59 + ($paperId == null ? 43 : $paperId.hashCode());
		final Object $paperName = getPaperName();
		result = result * 59 + ($paperName == null ? 43 : $paperName.hashCode());
		final Object $picUrl = getPicUrl();
		result = result * 59 + ($picUrl == null ? 43 : $picUrl.hashCode());
		final Object $navId = getNavId();
		result = result * 59 + ($navId == null ? 43 : $navId.hashCode());
		final Object $navName = getNavName();
		result = result * 59 + ($navName == null ? 43 : $navName.hashCode());
		final Object $repetitionNum = getRepetitionNum();
		result = result * 59 + ($repetitionNum == null ? 43 : $repetitionNum.hashCode());
		final Object $createTime = getCreateTime();
		result = result * 59 + ($createTime == null ? 43 : $createTime.hashCode());
		final Object $enterpriseId = getEnterpriseId();
		result = result * 59 + ($enterpriseId == null ? 43 : $enterpriseId.hashCode());
		final Object $enterpriseName = getEnterpriseName();
		result = result * 59 + ($enterpriseName == null ? 43 : $enterpriseName.hashCode());
		final Object $score = getScore();
		result = result * 59 + ($score == null ? 43 : $score.hashCode());
		final Object $questionList = getQuestionList();
		// On a new instance questionList is an empty ArrayList, whose hash is 1, so it adds 1, not
		// the null constant 43.
		result = result * 59 + ($questionList == null ? 43 : $questionList.hashCode());
		final Object $hasQuestion = getHasQuestion();
		// hasQuestion defaults to 1, and Integer 1 hashes to 1, so a fresh bean adds 1 here as
		// well.
		result = result * 59 + ($hasQuestion == null ? 43 : $hasQuestion.hashCode());
		final Object $createTimeValue = getCreateTimeValue();
		result = result * 59 + ($createTimeValue == null ? 43 : $createTimeValue.hashCode());
		// The primitive errorNum is added as its own value, so a fresh bean adds 0.
		result = result * 59 + getErrorNum();
		final Object $userStatus = getUserStatus();
		result = result * 59 + ($userStatus == null ? 43 : $userStatus.hashCode());
		final Object $status = getStatus();
		result = result * 59 + ($status == null ? 43 : $status.hashCode());
		final Object $userList = getUserList();
		result = result * 59 + ($userList == null ? 43 : $userList.hashCode());
		final Object $markingUserId = getMarkingUserId();
		result = result * 59 + ($markingUserId == null ? 43 : $markingUserId.hashCode());
		final Object $userId = getUserId();
		result = result * 59 + ($userId == null ? 43 : $userId.hashCode());
		final Object $userName = getUserName();
		result = result * 59 + ($userName == null ? 43 : $userName.hashCode());
		final Object $questionType = getQuestionType();
		result = result * 59 + ($questionType == null ? 43 : $questionType.hashCode());
		final Object $lookLevel = getLookLevel();
		result = result * 59 + ($lookLevel == null ? 43 : $lookLevel.hashCode());
		final Object $whoCanSeeList = getWhoCanSeeList();
		result = result * 59 + ($whoCanSeeList == null ? 43 : $whoCanSeeList.hashCode());
		final Object $isDel = getIsDel();
		// With the default isDel of 0 this adds 0; isLevel on the next lines behaves the same way.
		result = result * 59 + ($isDel == null ? 43 : $isDel.hashCode());
		final Object $isLevel = getIsLevel();
		result = result * 59 + ($isLevel == null ? 43 : $isLevel.hashCode());
		final Object $startTime = getStartTime();
		result = result * 59 + ($startTime == null ? 43 : $startTime.hashCode());
		final Object $endTime = getEndTime();
		result = result * 59 + ($endTime == null ? 43 : $endTime.hashCode());
		final Object $paperTime = getPaperTime();
		result = result * 59 + ($paperTime == null ? 43 : $paperTime.hashCode());
		final Object $userPaperId = getUserPaperId();
		result = result * 59 + ($userPaperId == null ? 43 : $userPaperId.hashCode());
		final Object $userPaperType = getUserPaperType();
		result = result * 59 + ($userPaperType == null ? 43 : $userPaperType.hashCode());
		final Object $loginShowName = getLoginShowName();
		result = result * 59 + ($loginShowName == null ? 43 : $loginShowName.hashCode());
		final Object $loginDepName = getLoginDepName();
		result = result * 59 + ($loginDepName == null ? 43 : $loginDepName.hashCode());
		final Object $loginEmployeeNumber = getLoginEmployeeNumber();
		result = result * 59 + ($loginEmployeeNumber == null ? 43 : $loginEmployeeNumber.hashCode());
		final Object $ranking = getRanking();
		result = result * 59 + ($ranking == null ? 43 : $ranking.hashCode());
		final Object $showOptions = getShowOptions();
		result = result * 59 + ($showOptions == null ? 43 : $showOptions.hashCode());
		final Object $paperType = getPaperType();
		result = result * 59 + ($paperType == null ? 43 : $paperType.hashCode());
		final Object $questionClass = getQuestionClass();
		result = result * 59 + ($questionClass == null ? 43 : $questionClass.hashCode());
		final Object $paperCount = getPaperCount();
		result = result * 59 + ($paperCount == null ? 43 : $paperCount.hashCode());
		final Object $paperDate = getPaperDate();
		result = result * 59 + ($paperDate == null ? 43 : $paperDate.hashCode());
		final Object $depName = getDepName();
		result = result * 59 + ($depName == null ? 43 : $depName.hashCode());
		final Object $paperRandoms = getPaperRandoms();
		// A list's hash depends on its elements and their order, so reordering paperRandoms
		// changes the bean's hash.
		result = result * 59 + ($paperRandoms == null ? 43 : $paperRandoms.hashCode());
		final Object $questionVos = getQuestionVos();
		result = result * 59 + ($questionVos == null ? 43 : $questionVos.hashCode());
		final Object $errorCount = getErrorCount();
		result = result * 59 + ($errorCount == null ? 43 : $errorCount.hashCode());
		final Object $rightCount = getRightCount();
		result = result * 59 + ($rightCount == null ? 43 : $rightCount.hashCode());
		final Object $enptyCount = getEnptyCount();
		result = result * 59 + ($enptyCount == null ? 43 : $enptyCount.hashCode());
		final Object $updateTime = getUpdateTime();
		// Date hashes from its millisecond value, so replacing updateTime with another Date for
		// the same instant keeps the hash unchanged.
		result = result * 59 + ($updateTime == null ? 43 : $updateTime.hashCode());
		final Object $employeeNumber = getEmployeeNumber();
		result = result * 59 + ($employeeNumber == null ? 43 : $employeeNumber.hashCode());
		final Object $typeId = getTypeId();
		result = result * 59 + ($typeId == null ? 43 : $typeId.hashCode());
		final Object $needPaper = getNeedPaper();
		result = result * 59 + ($needPaper == null ? 43 : $needPaper.hashCode());
		final Object $isPaper = getIsPaper();
		result = result * 59 + ($isPaper == null ? 43 : $isPaper.hashCode());
		final Object $isTraining = getIsTraining();
		result = result * 59 + ($isTraining == null ? 43 : $isTraining.hashCode());
		final Object $paperStartTime = getPaperStartTime();
		result = result * 59 + ($paperStartTime == null ? 43 : $paperStartTime.hashCode());
		final Object $isTrainId = getIsTrainId();
		result = result * 59 + ($isTrainId == null ? 43 : $isTrainId.hashCode());
		final Object $isLock = getIsLock();
		result = result * 59 + ($isLock == null ? 43 : $isLock.hashCode());
		final Object $passLine = getPassLine();
		result = result * 59 + ($passLine == null ? 43 : $passLine.hashCode());
		final Object $scoreSelect = getScoreSelect();
		result = result * 59 + ($scoreSelect == null ? 43 : $scoreSelect.hashCode());
		final Object $paperState = getPaperState();
		result = result * 59 + ($paperState == null ? 43 : $paperState.hashCode());
		final Object $createName = getCreateName();
		result = result * 59 + ($createName == null ? 43 : $createName.hashCode());
		final Object $examinerNames = getExaminerNames();
		result = result * 59 + ($examinerNames == null ? 43 : $examinerNames.hashCode());
		final Object $examinerIds = getExaminerIds();
		result = result * 59 + ($examinerIds == null ? 43 : $examinerIds.hashCode());
		final Object $paperUserNames = getPaperUserNames();
		result = result * 59 + ($paperUserNames == null ? 43 : $paperUserNames.hashCode());
		final Object $paperUserIds = getPaperUserIds();
		result = result * 59 + ($paperUserIds == null ? 43 : $paperUserIds.hashCode());
		final Object $examId = getExamId();
		result = result * 59 + ($examId == null ? 43 : $examId.hashCode());
		final Object $description = getDescription();
		result = result * 59 + ($description == null ? 43 : $description.hashCode());
		final Object $examName = getExamName();
		result = result * 59 + ($examName == null ? 43 : $examName.hashCode());
		final Object $totalScore = getTotalScore();
		result = result * 59 + ($totalScore == null ? 43 : $totalScore.hashCode());
		final Object $typeName = getTypeName();
		result = result * 59 + ($typeName == null ? 43 : $typeName.hashCode());
		final Object $passScore = getPassScore();
		result = result * 59 + ($passScore == null ? 43 : $passScore.hashCode());
		final Object $trainingExamQuestionVos = getTrainingExamQuestionVos();
		result = result * 59 + ($trainingExamQuestionVos == null ? 43 : $trainingExamQuestionVos.hashCode());
		final Object $projectShow = getProjectShow();
		result = result * 59 + ($projectShow == null ? 43 : $projectShow.hashCode());
		final Object $isPaperState = getIsPaperState();
		result = result * 59 + ($isPaperState == null ? 43 : $isPaperState.hashCode());
		final Object $userPaperList = getUserPaperList();
		result = result * 59 + ($userPaperList == null ? 43 : $userPaperList.hashCode());
		// Int arithmetic wraps on overflow, which is expected here; the result stays deterministic
		// for the same field values.
		return result;
	}

	/**
	 * Lists every field by name in declaration order through the getters; null fields print as
	 * null.
	 */
	@Override
	public String toString() {
		// Nested lists print through their elements' own toString, so a paper with many questions
		// or users produces a very long string.
		return "TrainingPaperVo(id=" + getId() + ", paperId=" + getPaperId() + ", paperName=" + getPaperName()
				+ ", picUrl=" + getPicUrl() + ", navId=" + getNavId() + ", navName=" + getNavName() + ", repetitionNum="
				+ getRepetitionNum() + ", createTime=" + getCreateTime() + ", enterpriseId=" + getEnterpriseId()
				+ ", enterpriseName=" + getEnterpriseName() + ", score=" + getScore() + ", questionList="
				+ getQuestionList() + ", hasQuestion=" + getHasQuestion() + ", createTimeValue=" + getCreateTimeValue()
				+ ", errorNum=" + getErrorNum() + ", userStatus=" + getUserStatus() + ", status=" + getStatus()
				+ ", userList=" + getUserList() + ", markingUserId=" + getMarkingUserId() + ", userId=" + getUserId()
				+ ", userName=" + getUserName() + ", questionType=" + getQuestionType() + ", lookLevel="
				+ getLookLevel() + ", whoCanSeeList=" + getWhoCanSeeList() + ", isDel=" + getIsDel() + ", isLevel="
				+ getIsLevel() + ", startTime=" + getStartTime() + ", endTime=" + getEndTime() + ", paperTime="
				+ getPaperTime() + ", userPaperId=" + getUserPaperId() + ", userPaperType=" + getUserPaperType()
				+ ", loginShowName=" + getLoginShowName() + ", loginDepName=" + getLoginDepName()
				+ ", loginEmployeeNumber=" + getLoginEmployeeNumber() + ", ranking=" + getRanking() + ", showOptions="
				+ getShowOptions() + ", paperType=" + getPaperType() + ", questionClass=" + getQuestionClass()
				+ ", paperCount=" + getPaperCount() + ", paperDate=" + getPaperDate() + ", depName=" + getDepName()
				+ ", paperRandoms=" + getPaperRandoms() + ", questionVos=" + getQuestionVos() + ", errorCount="
				+ getErrorCount() + ", rightCount=" + getRightCount() + ", enptyCount=" + getEnptyCount()
				+ ", updateTime=" + getUpdateTime() + ", employeeNumber=" + getEmployeeNumber() + ", typeId="
				+ getTypeId() + ", needPaper=" + getNeedPaper() + ", isPaper=" + getIsPaper() + ", isTraining="
				+ getIsTraining() + ", paperStartTime=" + getPaperStartTime() + ", isTrainId=" + getIsTrainId()
				+ ", isLock=" + getIsLock() + ", passLine=" + getPassLine() + ", scoreSelect=" + getScoreSelect()
				+ ", paperState=" + getPaperState() + ", createName=" + getCreateName() + ", examinerNames="
				+ getExaminerNames() + ", examinerIds=" + getExaminerIds() + ", paperUserNames=" + getPaperUserNames()
				+ ", paperUserIds=" + getPaperUserIds() + ", examId=" + getExamId() + ", description="
				+ getDescription() + ", examName=" + getExamName() + ", totalScore=" + getTotalScore() + ", typeName="
				+ getTypeName() + ", passScore=" + getPassScore() + ", trainingExamQuestionVos="
				+ getTrainingExamQuestionVos() + ", projectShow=" + getProjectShow() + ", isPaperState="
				+ getIsPaperState() + ", userPaperList=" + getUserPaperList() + ")";
	}
}
