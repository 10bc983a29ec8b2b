/*
 * Holds one row of a student detail export: student, shift, project, task-count and score data,
 * plus date-range, id-list and keyword fields. Raw integer codes for learning, shift and pass
 * status become display text through three static maps that are filled once when the class loads.
 * Several getters build text from other fields on every call and write it back into their own
 * backing field, so reading a description replaces whatever its setter stored. equals, hashCode
 * and toString read through those getters, so they see the computed text and cause the same
 * write-back. The four fields declared last take no part in equality, hashing or the string form.
 */
package com.teldatro.training.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.teldatro.training.model.Users;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.util.StringUtils;

/**
 * 学员详情导出报表
 */
public class StudentReportVo implements Serializable {

    /**
     * Shared by getShiftTermOfValidity and formatTime to render timestamps as year-month-day
     * followed by 24-hour time with seconds. A DateTimeFormatter is immutable, so this one static
     * instance can serve every object and thread.
     */
    private static DateTimeFormatter DATE_TIME_FORMATRER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Maps learnStatus codes 0 to 3 to labels. getLearnStatusDesc uses the label as the prefix of
     * its "label done/total" text.
     */
    private static Map<Integer, String> LEARN_STATUS_MAP = new HashMap<>();

    /**
     * Maps shiftStatus codes 0 to 7 to labels for getShiftStatusDesc. A code outside 0..7 finds no
     * entry, and the getter then returns "-".
     */
    private static Map<Integer, String> SHIFT_STATUS_MAP = new HashMap<>();

    /**
     * Maps passStatus 0 and 1 to labels for getPassStatusDesc. Any other code finds no entry, and
     * the getter then returns "-".
     */
    private static Map<Integer, String> PASS_STATUS_MAP = new HashMap<>();

    static {
        // Runs once when the class loads, before any instance can call a description getter. In
        // the code shown, the maps are only read after this block, never written.
        LEARN_STATUS_MAP.put(0, "等待上线");
        LEARN_STATUS_MAP.put(1, "未开始");
        LEARN_STATUS_MAP.put(2, "进行中");
        LEARN_STATUS_MAP.put(3, "已完成");

        // Eight codes, 0 through 7, each get their own label. getShiftStatusDesc passes the raw
        // shiftStatus straight in as the key.
        SHIFT_STATUS_MAP.put(0, "草稿");
        SHIFT_STATUS_MAP.put(1, "待开课");
        SHIFT_STATUS_MAP.put(2, "课时中");
        SHIFT_STATUS_MAP.put(3, "待结班");
        SHIFT_STATUS_MAP.put(4, "已结班");
        // Codes 5 to 7 sit in the same map as 0 to 4, so a single shiftStatus value selects from
        // all eight labels.
        SHIFT_STATUS_MAP.put(5, "未开始");
        SHIFT_STATUS_MAP.put(6, "进行中");
        SHIFT_STATUS_MAP.put(7, "已结束");

        // Only 0 and 1 are mapped here.
        PASS_STATUS_MAP.put(0, "未通过");
        PASS_STATUS_MAP.put(1, "通过");
    }

    /**
     * 企业id
     */
    private Integer enterpriseId;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")

    private LocalDateTime createTime;

    /**
     * 学员工号
     */
    private String jobNumber;

    /**
     * 学员名称
     */
    private String userName;

    /**
     * 上级名称
     */
    private String parentName;

    /**
     * 学员id
     */
    private Integer userId;

    /**
     * 学习id
     */
    private Integer learnUserId;

    /**
     * 岗位名称
     */
    private String post;

    /**
     * 完成任务
     */
    private Integer finishTask;

    /**
     * 学习任务数
     */
    private Integer learnTask;

    /**
     * 学习状态
     */
    private Integer learnStatus;

    /**
     * 学习状态描述
     */
    private String learnStatusDesc;

    /**
     * 任务状态
     */
    private Integer taskStatus;

    /**
     * 合格状态
     */
    private Integer passStatus;

    /**
     * 合格状态描述
     */
    private String passStatusDesc;

    /**
     * 任务id
     */
    private Integer projectTaskScheduleId;

    /**
     * 班级id
     */
    private Integer shiftId;

    /**
     * 班级名称
     */
    private String shiftName;

    /**
     * 项目组名称
     */
    private String groupName;

    /**
     * 补考名称
     */
    private String supplemenName;

    /**
     * 项目任务类型
     */
    private Integer taskType;

    /**
     * 班主任id
     */
    private Integer creatorId;

    /**
     * 班主任名称
     */
    private String creatorName;

    /**
     * shiftCreateTime is the left side of the term built by getShiftTermOfValidity, and a null
     * here makes that getter skip its computation entirely. Like createTime, it carries only the
     * Jackson pattern.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")

    private LocalDateTime shiftCreateTime;

    /**
     * Carries both Jackson's pattern for JSON and Spring's pattern for request parameter binding,
     * so both paths expect year-month-day hour:minute:second text.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime shiftStartTime;

    /**
     * shiftEndTime becomes the right side of the term unless isNotimeLimit is 1. When neither
     * applies, the term becomes "-".
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime shiftEndTime;

    /**
     * 是否无限期
     */
    private Integer isNotimeLimit;

    /**
     * 学习有效期
     */
    private String shiftTermOfValidity;

    /**
     * 班级状态
     */
    private Integer shiftStatus;
    /**
     * 班级状态集合
     */
    private List<Integer> shiftStatuses;


    /**
     * 班级状态描述
     */
    private String shiftStatusDesc;

    /**
     * 项目id
     */
    private Integer projectId;

    /**
     * 项目名称
     */
    private String projectName;

    /**
     * 学员类别id
     */
    private Integer dutiesId;

    /**
     * 学员类别名称
     */
    private String dutiesName;

    /**
     * 机构名称
     */
    private String organizeName;

    /**
     * 项目总分
     */
    private Double score;

    /**
     * 实操总分
     */
    private Double xsScore;

    /**
     * 学习总分
     */
    private Double xxScore;

    /**
     * 开课时间开始时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime shiftStartCreateTime;

    /**
     * 开课时间结束时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime shiftEndCreateTime;

    /**
     * 班主任列表
     */
    private List<Integer> creatorIds;

    /**
     * 所属机构
     */
    private List<String> organizeIds;

    /**
     * 关键字
     */
    private String keyWord;

    /**
     * 学习开始时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime startLearnTime;

    /**
     * 学习结束时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime endLearnTime;

    /**
     * Only setShiftInfoDesc writes this field. getShiftInfoDesc builds its text from shiftName,
     * groupName and supplemenName and does not read it.
     */
    private String shiftInfoDesc;

    /**
     * Takes part in equals, hashCode and toString like every field above it, unlike the four
     * fields declared after it.
     */
    private Integer sourceId;

    /**
     * 学员账号
     */
    private String userAccount;

    /**
     * 角色
     */
    private String role;

    /**
     * 上级id
     */
    private Integer parentUserId;

    /**
     * 查询用户（导出服务传入）
     */
    private Users user;

    /**
     * When shiftCreateTime is set, builds "<shiftCreateTime> -> <end>" and stores it in the field
     * before returning it. When shiftCreateTime is null, nothing is computed: whatever the setter
     * or an earlier call left in the field is returned, possibly null. The end is the fixed
     * unlimited label when isNotimeLimit equals 1, otherwise the formatted shiftEndTime, and the
     * whole text becomes "-" when neither is available.
     */
    public String getShiftTermOfValidity() {
        if (shiftCreateTime != null) {
            // The null check comes first because comparing a null Integer with the int literal 1
            // unboxes it and throws NullPointerException. Any value other than 1, including 0,
            // moves on to the end-time branch.
            if (isNotimeLimit != null && isNotimeLimit == 1) {
                shiftTermOfValidity = new StringBuilder(DATE_TIME_FORMATRER.format(getShiftCreateTime())).append(" -> ").append("无限期").toString();
            }else if (shiftEndTime != null){
                // Reached only when isNotimeLimit is null or not 1 and shiftEndTime is set.
                // shiftStartTime is not consulted, so the term runs from the creation time and not
                // from the start time.
                shiftTermOfValidity = new StringBuilder(DATE_TIME_FORMATRER.format(getShiftCreateTime())).append(" -> ").append(DATE_TIME_FORMATRER.format(shiftEndTime)).toString();
            } else {
                // A shift with a creation time but no unlimited flag and no end time shows "-"
                // instead of a half-open range.
                shiftTermOfValidity = "-";
            }
        }
        // Returns the field rather than a local, so the computed text is also what a later call
        // returns if shiftCreateTime is cleared in between.
        return shiftTermOfValidity;
    }


    /**
     * Produces "<label> <finished>/<total>" from learnStatus, finishTask and learnTask, and stores
     * it in learnStatusDesc before returning it. For example, learnStatus 2, finishTask 3 and
     * learnTask 5 give the label for code 2 followed by " 3/5". If both counts are null the tail
     * is " 0/0". A null learnStatus yields "-".
     */
    public String getLearnStatusDesc() {
        if (learnStatus != null) {
            // The label seeds the StringBuilder, so learnStatus must be null or one of the mapped
            // codes 0 to 3. A missing entry passes a null String to the StringBuilder constructor,
            // which throws NullPointerException.
            learnStatusDesc = new StringBuilder(LEARN_STATUS_MAP.get(learnStatus))
                    .append(" ")
                    .append(finishTask == null ? "0" : finishTask)
                    .append("/")
                    .append(learnTask == null ? "0" : learnTask).toString();
        }else {
            // Both branches assign the field, so a value given to setLearnStatusDesc is always
            // replaced before this getter returns.
            learnStatusDesc = "-";
        }
        return learnStatusDesc;
    }


    /**
     * Looks shiftStatus up in SHIFT_STATUS_MAP and caches the label in shiftStatusDesc; a code
     * missing from the map stores null. The returned value is "-" whenever the field is null or
     * empty. So a null shiftStatus returns a label from the setter, the label from an earlier
     * lookup, or "-". For example, shiftStatus 4 returns the entry for 4, while 9 returns "-".
     */
    public String getShiftStatusDesc() {
        if (shiftStatus != null) {
            // The field is assigned only when shiftStatus is non-null, so setting shiftStatus back
            // to null later leaves the previous label in place.
            shiftStatusDesc = SHIFT_STATUS_MAP.get(getShiftStatus());
        }
        // StringUtils.isEmpty treats null and the empty string alike. The "-" substitute applies
        // only to the returned value, so the field itself may still hold null afterwards.
        return StringUtils.isEmpty(shiftStatusDesc) ? "-" : shiftStatusDesc;
    }

    /**
     * Uses the same lookup-and-cache steps as getShiftStatusDesc, over PASS_STATUS_MAP. passStatus
     * 1 returns the label for 1, and passStatus 2 stores null and returns "-". A null passStatus
     * returns whatever was set or cached, or "-" if that is empty.
     */
    public String getPassStatusDesc() {
        if (passStatus != null) {
            passStatusDesc = PASS_STATUS_MAP.get(passStatus);
        }
        // equals and hashCode see this "-" substitute, so rows with a null pass code and an
        // unmapped one match on this description. The passStatus comparison in equals still tells
        // those rows apart.
        return StringUtils.isEmpty(passStatusDesc) ? "-" : passStatusDesc;
    }

    /**
     * Renders any timestamp with the class pattern and uses "-" for null, the same placeholder the
     * description getters use. It reads no instance state.
     */
    public static String formatTime(LocalDateTime dateTime) {
        if (dateTime == null) {
            return "-";
        }
        return DATE_TIME_FORMATRER.format(dateTime);
    }

    /**
     * Joins shiftName and groupName with "-", treating a null part as empty, and appends "-" plus
     * supplemenName only when that is non-empty. For example, shiftName A and groupName G give
     * "A-G". Both null give just "-". shiftName A, groupName null and supplemenName S give "A--S".
     * The text is built on every call and never stored.
     */
    public String getShiftInfoDesc() {
        StringBuilder sb = new StringBuilder(shiftName == null ? "" : shiftName).append("-").append(groupName == null ? "" : groupName);
        // Unlike the first two parts, a null or empty supplemenName adds nothing at all, not even
        // its separator.
        if (!StringUtils.isEmpty(supplemenName)) {
            sb.append("-").append(supplemenName);
        }
        return sb.toString();
    }

    public Integer getEnterpriseId() {
        return enterpriseId;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public String getUserName() {
        return userName;
    }

    public String getParentName() {
        return parentName;
    }

    public Integer getUserId() {
        return userId;
    }

    public Integer getLearnUserId() {
        return learnUserId;
    }

    public String getPost() {
        return post;
    }

    public Integer getFinishTask() {
        return finishTask;
    }

    public Integer getLearnTask() {
        return learnTask;
    }

    public Integer getLearnStatus() {
        return learnStatus;
    }

    public Integer getTaskStatus() {
        return taskStatus;
    }

    public Integer getPassStatus() {
        return passStatus;
    }

    public Integer getProjectTaskScheduleId() {
        return projectTaskScheduleId;
    }

    public Integer getShiftId() {
        return shiftId;
    }

    public String getShiftName() {
        return shiftName;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getSupplemenName() {
        return supplemenName;
    }

    public Integer getTaskType() {
        return taskType;
    }

    public Integer getCreatorId() {
        return creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    /**
     * getShiftTermOfValidity formats the start of the term through this getter.
     */
    public LocalDateTime getShiftCreateTime() {
        return shiftCreateTime;
    }

    public LocalDateTime getShiftStartTime() {
        return shiftStartTime;
    }

    public LocalDateTime getShiftEndTime() {
        return shiftEndTime;
    }

    public Integer getIsNotimeLimit() {
        return isNotimeLimit;
    }

    /**
     * getShiftStatusDesc takes its lookup key from this getter.
     */
    public Integer getShiftStatus() {
        return shiftStatus;
    }

    public List<Integer> getShiftStatuses() {
        return shiftStatuses;
    }

    public Integer getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public Integer getDutiesId() {
        return dutiesId;
    }

    public String getDutiesName() {
        return dutiesName;
    }

    public String getOrganizeName() {
        return organizeName;
    }

    public Double getScore() {
        return score;
    }

    public Double getXsScore() {
        return xsScore;
    }

    public Double getXxScore() {
        return xxScore;
    }

    public LocalDateTime getShiftStartCreateTime() {
        return shiftStartCreateTime;
    }

    public LocalDateTime getShiftEndCreateTime() {
        return shiftEndCreateTime;
    }

    public List<Integer> getCreatorIds() {
        return creatorIds;
    }

    public List<String> getOrganizeIds() {
        return organizeIds;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public LocalDateTime getStartLearnTime() {
        return startLearnTime;
    }

    public LocalDateTime getEndLearnTime() {
        return endLearnTime;
    }

    public Integer getSourceId() {
        return sourceId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    /**
     * userAccount is not part of equals, hashCode or toString, so changing it leaves equality and
     * the hash unchanged.
     */
    public void setUserAccount(final String userAccount) {
        this.userAccount = userAccount;
    }

    public String getRole() {
        return role;
    }

    public void setRole(final String role) {
        this.role = role;
    }

    public Integer getParentUserId() {
        return parentUserId;
    }

    public void setParentUserId(final Integer parentUserId) {
        this.parentUserId = parentUserId;
    }

    public Users getUser() {
        return user;
    }

    /**
     * The user object is not compared, hashed or printed by this class, so replacing it does not
     * change equality or the hash.
     */
    public void setUser(final Users user) {
        this.user = user;
    }

    public void setEnterpriseId(final Integer enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setCreateTime(final LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public void setJobNumber(final String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public void setParentName(final String parentName) {
        this.parentName = parentName;
    }

    public void setUserId(final Integer userId) {
        this.userId = userId;
    }

    public void setLearnUserId(final Integer learnUserId) {
        this.learnUserId = learnUserId;
    }

    public void setPost(final String post) {
        this.post = post;
    }

    public void setFinishTask(final Integer finishTask) {
        this.finishTask = finishTask;
    }

    public void setLearnTask(final Integer learnTask) {
        this.learnTask = learnTask;
    }

    /**
     * Must be null or a code from 0 to 3 before getLearnStatusDesc, equals, hashCode or toString
     * runs, because each of them builds the learning description.
     */
    public void setLearnStatus(final Integer learnStatus) {
        this.learnStatus = learnStatus;
    }

    /**
     * Any value stored here is replaced by the next getLearnStatusDesc call, which recomputes it
     * from learnStatus and the task counts.
     */
    public void setLearnStatusDesc(final String learnStatusDesc) {
        this.learnStatusDesc = learnStatusDesc;
    }

    public void setTaskStatus(final Integer taskStatus) {
        this.taskStatus = taskStatus;
    }

    public void setPassStatus(final Integer passStatus) {
        this.passStatus = passStatus;
    }

    /**
     * Shows through getPassStatusDesc only while passStatus is null. Otherwise the next read
     * replaces it with the map label, or with null for an unmapped code.
     */
    public void setPassStatusDesc(final String passStatusDesc) {
        this.passStatusDesc = passStatusDesc;
    }

    public void setProjectTaskScheduleId(final Integer projectTaskScheduleId) {
        this.projectTaskScheduleId = projectTaskScheduleId;
    }

    public void setShiftId(final Integer shiftId) {
        this.shiftId = shiftId;
    }

    public void setShiftName(final String shiftName) {
        this.shiftName = shiftName;
    }

    public void setGroupName(final String groupName) {
        this.groupName = groupName;
    }

    public void setSupplemenName(final String supplemenName) {
        this.supplemenName = supplemenName;
    }

    public void setTaskType(final Integer taskType) {
        this.taskType = taskType;
    }

    public void setCreatorId(final Integer creatorId) {
        this.creatorId = creatorId;
    }

    public void setCreatorName(final String creatorName) {
        this.creatorName = creatorName;
    }

    /**
     * Setting this to null switches getShiftTermOfValidity from computing the term to returning
     * the stored field.
     */
    public void setShiftCreateTime(final LocalDateTime shiftCreateTime) {
        this.shiftCreateTime = shiftCreateTime;
    }

    public void setShiftStartTime(final LocalDateTime shiftStartTime) {
        this.shiftStartTime = shiftStartTime;
    }

    public void setShiftEndTime(final LocalDateTime shiftEndTime) {
        this.shiftEndTime = shiftEndTime;
    }

    /**
     * Only the value 1 selects the unlimited end label in getShiftTermOfValidity. Null, 0 and any
     * other value fall through to shiftEndTime.
     */
    public void setIsNotimeLimit(final Integer isNotimeLimit) {
        this.isNotimeLimit = isNotimeLimit;
    }

    /**
     * Shows through getShiftTermOfValidity only while shiftCreateTime is null. Once that is set,
     * the getter overwrites this value.
     */
    public void setShiftTermOfValidity(final String shiftTermOfValidity) {
        this.shiftTermOfValidity = shiftTermOfValidity;
    }

    public void setShiftStatus(final Integer shiftStatus) {
        this.shiftStatus = shiftStatus;
    }

    public void setShiftStatuses(final List<Integer> shiftStatuses) {
        this.shiftStatuses = shiftStatuses;
    }

    /**
     * Shows through getShiftStatusDesc only while shiftStatus is null and the value is non-empty.
     * A non-null shiftStatus replaces it on the next read.
     */
    public void setShiftStatusDesc(final String shiftStatusDesc) {
        this.shiftStatusDesc = shiftStatusDesc;
    }

    public void setProjectId(final Integer projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(final String projectName) {
        this.projectName = projectName;
    }

    public void setDutiesId(final Integer dutiesId) {
        this.dutiesId = dutiesId;
    }

    public void setDutiesName(final String dutiesName) {
        this.dutiesName = dutiesName;
    }

    public void setOrganizeName(final String organizeName) {
        this.organizeName = organizeName;
    }

    public void setScore(final Double score) {
        this.score = score;
    }

    public void setXsScore(final Double xsScore) {
        this.xsScore = xsScore;
    }

    public void setXxScore(final Double xxScore) {
        this.xxScore = xxScore;
    }

    public void setShiftStartCreateTime(final LocalDateTime shiftStartCreateTime) {
        this.shiftStartCreateTime = shiftStartCreateTime;
    }

    public void setShiftEndCreateTime(final LocalDateTime shiftEndCreateTime) {
        this.shiftEndCreateTime = shiftEndCreateTime;
    }

    public void setCreatorIds(final List<Integer> creatorIds) {
        this.creatorIds = creatorIds;
    }

    public void setOrganizeIds(final List<String> organizeIds) {
        this.organizeIds = organizeIds;
    }

    public void setKeyWord(final String keyWord) {
        this.keyWord = keyWord;
    }

    public void setStartLearnTime(final LocalDateTime startLearnTime) {
        this.startLearnTime = startLearnTime;
    }

    public void setEndLearnTime(final LocalDateTime endLearnTime) {
        this.endLearnTime = endLearnTime;
    }

    /**
     * Stores a value that getShiftInfoDesc does not read, so equals, hashCode and toString are
     * unaffected by it.
     */
    public void setShiftInfoDesc(final String shiftInfoDesc) {
        this.shiftInfoDesc = shiftInfoDesc;
    }

    public void setSourceId(final Integer sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Compares every field declared up to sourceId, in declaration order and through the getters,
     * and stops at the first difference. userAccount, role, parentUserId and user are not
     * compared. The status-description and validity-term getters write to their fields, so a call
     * to equals also updates those fields on both objects.
     */
    @Override
    public boolean equals(final Object o) {
        // This identity shortcut also skips the getters' write-back entirely when an object is
        // compared with itself.
        if (o == this) return true;
        if (!(o instanceof StudentReportVo)) return false;
        final StudentReportVo other = (StudentReportVo) o;
        // Asks the other object whether it accepts this one, so a subclass overriding canEqual can
        // refuse a plain instance from either side. With the base canEqual, any instance of this
        // class or a subclass passes.
        if (!other.canEqual((Object) this)) return false;
        final Object this$enterpriseId = this.getEnterpriseId();
        final Object other$enterpriseId = other.getEnterpriseId();
        // Every field step uses the same null-safe pattern: two nulls match, a single null is a
        // difference, and otherwise the field type's own equals decides.
        if (this$enterpriseId == null ? other$enterpriseId != null : !this$enterpriseId.equals(other$enterpriseId))
            return false;
        final Object this$createTime = this.getCreateTime();
        final Object other$createTime = other.getCreateTime();
        if (this$createTime == null ? other$createTime != null : !this$createTime.equals(other$createTime))
            return false;
        final Object this$jobNumber = this.getJobNumber();
        final Object other$jobNumber = other.getJobNumber();
        if (this$jobNumber == null ? other$jobNumber != null : !this$jobNumber.equals(other$jobNumber)) return false;
        final Object this$userName = this.getUserName();
        final Object other$userName = other.getUserName();
        if (this$userName == null ? other$userName != null : !this$userName.equals(other$userName)) return false;
        final Object this$parentName = this.getParentName();
        final Object other$parentName = other.getParentName();
        if (this$parentName == null ? other$parentName != null : !this$parentName.equals(other$parentName))
            return false;
        final Object this$userId = this.getUserId();
        final Object other$userId = other.getUserId();
        if (this$userId == null ? other$userId != null : !this$userId.equals(other$userId)) return false;
        final Object this$learnUserId = this.getLearnUserId();
        final Object other$learnUserId = other.getLearnUserId();
        if (this$learnUserId == null ? other$learnUserId != null : !this$learnUserId.equals(other$learnUserId))
            return false;
        final Object this$post = this.getPost();
        final Object other$post = other.getPost();
        if (this$post == null ? other$post != null : !this$post.equals(other$post)) return false;
        final Object this$finishTask = this.getFinishTask();
        final Object other$finishTask = other.getFinishTask();
        if (this$finishTask == null ? other$finishTask != null : !this$finishTask.equals(other$finishTask))
            return false;
        final Object this$learnTask = this.getLearnTask();
        final Object other$learnTask = other.getLearnTask();
        if (this$learnTask == null ? other$learnTask != null : !this$learnTask.equals(other$learnTask)) return false;
        final Object this$learnStatus = this.getLearnStatus();
        final Object other$learnStatus = other.getLearnStatus();
        if (this$learnStatus == null ? other$learnStatus != null : !this$learnStatus.equals(other$learnStatus))
            return false;
        // Compares the computed description, not the stored one. Two rows with equal learnStatus
        // and task counts therefore match here even if different text was set through the setter.
        final Object this$learnStatusDesc = this.getLearnStatusDesc();
        final Object other$learnStatusDesc = other.getLearnStatusDesc();
        if (this$learnStatusDesc == null ? other$learnStatusDesc != null : !this$learnStatusDesc.equals(other$learnStatusDesc))
            return false;
        final Object this$taskStatus = this.getTaskStatus();
        final Object other$taskStatus = other.getTaskStatus();
        if (this$taskStatus == null ? other$taskStatus != null : !this$taskStatus.equals(other$taskStatus))
            return false;
        final Object this$passStatus = this.getPassStatus();
        final Object other$passStatus = other.getPassStatus();
        if (this$passStatus == null ? other$passStatus != null : !this$passStatus.equals(other$passStatus))
            return false;
        final Object this$passStatusDesc = this.getPassStatusDesc();
        final Object other$passStatusDesc = other.getPassStatusDesc();
        if (this$passStatusDesc == null ? other$passStatusDesc != null : !this$passStatusDesc.equals(other$passStatusDesc))
            return false;
        final Object this$projectTaskScheduleId = this.getProjectTaskScheduleId();
        final Object other$projectTaskScheduleId = other.getProjectTaskScheduleId();
        if (this$projectTaskScheduleId == null ?
                other$projectTaskScheduleId != null : !this$projectTaskScheduleId.equals(other$projectTaskScheduleId))
            return false;
        final Object this$shiftId = this.getShiftId();
        final Object other$shiftId = other.getShiftId();
        if (this$shiftId == null ? other$shiftId != null : !this$shiftId.equals(other$shiftId)) return false;
        final Object this$shiftName = this.getShiftName();
        final Object other$shiftName = other.getShiftName();
        if (this$shiftName == null ? other$shiftName != null : !this$shiftName.equals(other$shiftName)) return false;
        final Object this$groupName = this.getGroupName();
        final Object other$groupName = other.getGroupName();
        if (this$groupName == null ? other$groupName != null : !this$groupName.equals(other$groupName)) return false;
        final Object this$supplemenName = this.getSupplemenName();
        final Object other$supplemenName = other.getSupplemenName();
        if (this$supplemenName == null ?
                other$supplemenName != null : !this$supplemenName.equals(other$supplemenName))
            return false;
        final Object this$taskType = this.getTaskType();
        final Object other$taskType = other.getTaskType();
        if (this$taskType == null ? other$taskType != null : !this$taskType.equals(other$taskType)) return false;
        final Object this$creatorId = this.getCreatorId();
        final Object other$creatorId = other.getCreatorId();
        if (this$creatorId == null ? other$creatorId != null : !this$creatorId.equals(other$creatorId)) return false;
        final Object this$creatorName = this.getCreatorName();
        final Object other$creatorName = other.getCreatorName();
        if (this$creatorName == null ? other$creatorName != null : !this$creatorName.equals(other$creatorName))
            return false;
        final Object this$shiftCreateTime = this.getShiftCreateTime();
        final Object other$shiftCreateTime = other.getShiftCreateTime();
        if (this$shiftCreateTime == null ?
                other$shiftCreateTime != null : !this$shiftCreateTime.equals(other$shiftCreateTime))
            return false;
        final Object this$shiftStartTime = this.getShiftStartTime();
        final Object other$shiftStartTime = other.getShiftStartTime();
        if (this$shiftStartTime == null ?
                other$shiftStartTime != null : !this$shiftStartTime.equals(other$shiftStartTime))
            return false;
        final Object this$shiftEndTime = this.getShiftEndTime();
        final Object other$shiftEndTime = other.getShiftEndTime();
        if (this$shiftEndTime == null ? other$shiftEndTime != null : !this$shiftEndTime.equals(other$shiftEndTime))
            return false;
        final Object this$isNotimeLimit = this.getIsNotimeLimit();
        final Object other$isNotimeLimit = other.getIsNotimeLimit();
        if (this$isNotimeLimit == null ? other$isNotimeLimit != null : !this$isNotimeLimit.equals(other$isNotimeLimit))
            return false;
        // The term compared here is recomputed from shiftCreateTime, isNotimeLimit and
        // shiftEndTime whenever shiftCreateTime is set. It is the stored field only when
        // shiftCreateTime is null.
        final Object this$shiftTermOfValidity = this.getShiftTermOfValidity();
        final Object other$shiftTermOfValidity = other.getShiftTermOfValidity();
        if (this$shiftTermOfValidity == null ?
                other$shiftTermOfValidity != null : !this$shiftTermOfValidity.equals(other$shiftTermOfValidity))
            return false;
        final Object this$shiftStatus = this.getShiftStatus();
        final Object other$shiftStatus = other.getShiftStatus();
        if (this$shiftStatus == null ? other$shiftStatus != null : !this$shiftStatus.equals(other$shiftStatus))
            return false;
        final Object this$shiftStatuses = this.getShiftStatuses();
        final Object other$shiftStatuses = other.getShiftStatuses();
        if (this$shiftStatuses == null ? other$shiftStatuses != null : !this$shiftStatuses.equals(other$shiftStatuses))
            return false;
        // Compares the displayed value, so null and empty descriptions both appear as "-" and
        // match each other.
        final Object this$shiftStatusDesc = this.getShiftStatusDesc();
        final Object other$shiftStatusDesc = other.getShiftStatusDesc();
        if (this$shiftStatusDesc == null ?
                other$shiftStatusDesc != null : !this$shiftStatusDesc.equals(other$shiftStatusDesc))
            return false;
        final Object this$projectId = this.getProjectId();
        final Object other$projectId = other.getProjectId();
        if (this$projectId == null ? other$projectId != null : !this$projectId.equals(other$projectId)) return false;
        final Object this$projectName = this.getProjectName();
        final Object other$projectName = other.getProjectName();
        if (this$projectName == null ? other$projectName != null : !this$projectName.equals(other$projectName))
            return false;
        final Object this$dutiesId = this.getDutiesId();
        final Object other$dutiesId = other.getDutiesId();
        if (this$dutiesId == null ? other$dutiesId != null : !this$dutiesId.equals(other$dutiesId)) return false;
        final Object this$dutiesName = this.getDutiesName();
        final Object other$dutiesName = other.getDutiesName();
        if (this$dutiesName == null ? other$dutiesName != null : !this$dutiesName.equals(other$dutiesName))
            return false;
        final Object this$organizeName = this.getOrganizeName();
        final Object other$organizeName = other.getOrganizeName();
        if (this$organizeName == null ? other$organizeName != null : !this$organizeName.equals(other$organizeName))
            return false;
        // Double.equals compares bit patterns, so NaN scores match each other while 0.0 and -0.0
        // do not, the reverse of the == operator on double.
        final Object this$score = this.getScore();
        final Object other$score = other.getScore();
        if (this$score == null ? other$score != null : !this$score.equals(other$score)) return false;
        final Object this$xsScore = this.getXsScore();
        final Object other$xsScore = other.getXsScore();
        if (this$xsScore == null ? other$xsScore != null : !this$xsScore.equals(other$xsScore)) return false;
        final Object this$xxScore = this.getXxScore();
        final Object other$xxScore = other.getXxScore();
        if (this$xxScore == null ? other$xxScore != null : !this$xxScore.equals(other$xxScore)) return false;
        final Object this$shiftStartCreateTime = this.getShiftStartCreateTime();
        final Object other$shiftStartCreateTime = other.getShiftStartCreateTime();
        if (this$shiftStartCreateTime == null ?
                other$shiftStartCreateTime != null : !this$shiftStartCreateTime.equals(other$shiftStartCreateTime))
            return false;
        final Object this$shiftEndCreateTime = this.getShiftEndCreateTime();
        final Object other$shiftEndCreateTime = other.getShiftEndCreateTime();
        if (this$shiftEndCreateTime == null ?
                other$shiftEndCreateTime != null : !this$shiftEndCreateTime.equals(other$shiftEndCreateTime))
            return false;
        // List equality goes element by element in order, so the same creator ids in a different
        // order make the rows unequal.
        final Object this$creatorIds = this.getCreatorIds();
        final Object other$creatorIds = other.getCreatorIds();
        if (this$creatorIds == null ? other$creatorIds != null : !this$creatorIds.equals(other$creatorIds))
            return false;
        final Object this$organizeIds = this.getOrganizeIds();
        final Object other$organizeIds = other.getOrganizeIds();
        if (this$organizeIds == null ? other$organizeIds != null : !this$organizeIds.equals(other$organizeIds))
            return false;
        final Object this$keyWord = this.getKeyWord();
        final Object other$keyWord = other.getKeyWord();
        if (this$keyWord == null ? other$keyWord != null : !this$keyWord.equals(other$keyWord)) return false;
        final Object this$startLearnTime = this.getStartLearnTime();
        final Object other$startLearnTime = other.getStartLearnTime();
        if (this$startLearnTime == null ?
                other$startLearnTime != null : !this$startLearnTime.equals(other$startLearnTime))
            return false;
        final Object this$endLearnTime = this.getEndLearnTime();
        final Object other$endLearnTime = other.getEndLearnTime();
        if (this$endLearnTime == null ? other$endLearnTime != null : !this$endLearnTime.equals(other$endLearnTime))
            return false;
        // Reaching this step means shiftName, groupName and supplemenName already matched above,
        // so the built texts match as well.
        final Object this$shiftInfoDesc = this.getShiftInfoDesc();
        final Object other$shiftInfoDesc = other.getShiftInfoDesc();
        if (this$shiftInfoDesc == null ?
                other$shiftInfoDesc != null : !this$shiftInfoDesc.equals(other$shiftInfoDesc))
            return false;
        final Object this$sourceId = this.getSourceId();
        final Object other$sourceId = other.getSourceId();
        if (this$sourceId == null ? other$sourceId != null : !this$sourceId.equals(other$sourceId)) return false;
        // Every compared field matched.
        return true;
    }

    /**
     * Returns true for any instance of this class or a subclass. equals calls it on the other
     * object so that object's type must also agree.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof StudentReportVo;
    }

    /**
     * Folds each field that equals compares, read through the same getters, into result as result
     * * 59 + fieldHash, with 43 for a null value. Objects equal under equals therefore get equal
     * hashes. With enterpriseId and createTime both null, the first step gives 1*59+43 = 102 and
     * the second 102*59+43 = 6061. Later steps wrap on int overflow, which Java arithmetic permits
     * silently.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $enterpriseId = this.getEnterpriseId();
        result = result * PRIME + ($enterpriseId == null ? 43 : $enterpriseId.hashCode());
        final Object $createTime = this.getCreateTime();
        result = result * PRIME + ($createTime == null ? 43 : $createTime.hashCode());
        final Object $jobNumber = this.getJobNumber();
        result = result * PRIME + ($jobNumber == null ? 43 : $jobNumber.hashCode());
        final Object $userName = this.getUserName();
        result = result * PRIME + ($userName == null ? 43 : $userName.hashCode());
        final Object $parentName = this.getParentName();
        result = result * PRIME + ($parentName == null ? 43 : $parentName.hashCode());
        final Object $userId = this.getUserId();
        result = result * PRIME + ($userId == null ? 43 : $userId.hashCode());
        final Object $learnUserId = this.getLearnUserId();
        result = result * PRIME + ($learnUserId == null ? 43 : $learnUserId.hashCode());
        final Object $post = this.getPost();
        result = result * PRIME + ($post == null ? 43 : $post.hashCode());
        final Object $finishTask = this.getFinishTask();
        result = result * PRIME + ($finishTask == null ? 43 : $finishTask.hashCode());
        final Object $learnTask = this.getLearnTask();
        result = result * PRIME + ($learnTask == null ? 43 : $learnTask.hashCode());
        final Object $learnStatus = this.getLearnStatus();
        result = result * PRIME + ($learnStatus == null ? 43 : $learnStatus.hashCode());
        // Hashes the computed learning description and, as in equals, writes it back into
        // learnStatusDesc. So learnStatus must be null or a mapped code here too.
        final Object $learnStatusDesc = this.getLearnStatusDesc();
        result = result * PRIME + ($learnStatusDesc == null ? 43 : $learnStatusDesc.hashCode());
        final Object $taskStatus = this.getTaskStatus();
        result = result * PRIME + ($taskStatus == null ? 43 : $taskStatus.hashCode());
        final Object $passStatus = this.getPassStatus();
        result = result * PRIME + ($passStatus == null ? 43 : $passStatus.hashCode());
        final Object $passStatusDesc = this.getPassStatusDesc();
        result = result * PRIME + ($passStatusDesc == null ? 43 : $passStatusDesc.hashCode());
        final Object $projectTaskScheduleId = this.getProjectTaskScheduleId();
        result = result * PRIME + ($projectTaskScheduleId == null ? 43 : $projectTaskScheduleId.hashCode());
        final Object $shiftId = this.getShiftId();
        result = result * PRIME + ($shiftId == null ? 43 : $shiftId.hashCode());
        final Object $shiftName = this.getShiftName();
        result = result * PRIME + ($shiftName == null ? 43 : $shiftName.hashCode());
        final Object $groupName = this.getGroupName();
        result = result * PRIME + ($groupName == null ? 43 : $groupName.hashCode());
        final Object $supplemenName = this.getSupplemenName();
        result = result * PRIME + ($supplemenName == null ? 43 : $supplemenName.hashCode());
        final Object $taskType = this.getTaskType();
        result = result * PRIME + ($taskType == null ? 43 : $taskType.hashCode());
        final Object $creatorId = this.getCreatorId();
        result = result * PRIME + ($creatorId == null ? 43 : $creatorId.hashCode());
        final Object $creatorName = this.getCreatorName();
        result = result * PRIME + ($creatorName == null ? 43 : $creatorName.hashCode());
        final Object $shiftCreateTime = this.getShiftCreateTime();
        result = result * PRIME + ($shiftCreateTime == null ? 43 : $shiftCreateTime.hashCode());
        final Object $shiftStartTime = this.getShiftStartTime();
        result = result * PRIME + ($shiftStartTime == null ? 43 : $shiftStartTime.hashCode());
        final Object $shiftEndTime = this.getShiftEndTime();
        result = result * PRIME + ($shiftEndTime == null ? 43 : $shiftEndTime.hashCode());
        final Object $isNotimeLimit = this.getIsNotimeLimit();
        result = result * PRIME + ($isNotimeLimit == null ? 43 : $isNotimeLimit.hashCode());
        // Reading the term through its getter keeps the hash consistent with equals, which
        // compares the same computed text.
        final Object $shiftTermOfValidity = this.getShiftTermOfValidity();
        result = result * PRIME + ($shiftTermOfValidity == null ? 43 : $shiftTermOfValidity.hashCode());
        final Object $shiftStatus = this.getShiftStatus();
        result = result * PRIME + ($shiftStatus == null ? 43 : $shiftStatus.hashCode());
        final Object $shiftStatuses = this.getShiftStatuses();
        result = result * PRIME + ($shiftStatuses == null ? 43 : $shiftStatuses.hashCode());
        // Hashes the displayed value, so a null description contributes the hash of "-" rather
        // than 43.
        final Object $shiftStatusDesc = this.getShiftStatusDesc();
        result = result * PRIME + ($shiftStatusDesc == null ? 43 : $shiftStatusDesc.hashCode());
        final Object $projectId = this.getProjectId();
        result = result * PRIME + ($projectId == null ? 43 : $projectId.hashCode());
        final Object $projectName = this.getProjectName();
        result = result * PRIME + ($projectName == null ? 43 : $projectName.hashCode());
        final Object $dutiesId = this.getDutiesId();
        result = result * PRIME + ($dutiesId == null ? 43 : $dutiesId.hashCode());
        final Object $dutiesName = this.getDutiesName();
        result = result * PRIME + ($dutiesName == null ? 43 : $dutiesName.hashCode());
        final Object $organizeName = this.getOrganizeName();
        result = result * PRIME + ($organizeName == null ? 43 : $organizeName.hashCode());
        final Object $score = this.getScore();
        result = result * PRIME + ($score == null ? 43 : $score.hashCode());
        final Object $xsScore = this.getXsScore();
        result = result * PRIME + ($xsScore == null ? 43 : $xsScore.hashCode());
        final Object $xxScore = this.getXxScore();
        result = result * PRIME + ($xxScore == null ? 43 : $xxScore.hashCode());
        final Object $shiftStartCreateTime = this.getShiftStartCreateTime();
        result = result * PRIME + ($shiftStartCreateTime == null ? 43 : $shiftStartCreateTime.hashCode());
        final Object $shiftEndCreateTime = this.getShiftEndCreateTime();
        result = result * PRIME + ($shiftEndCreateTime == null ? 43 : $shiftEndCreateTime.hashCode());
        final Object $creatorIds = this.getCreatorIds();
        result = result * PRIME + ($creatorIds == null ? 43 : $creatorIds.hashCode());
        final Object $organizeIds = this.getOrganizeIds();
        result = result * PRIME + ($organizeIds == null ? 43 : $organizeIds.hashCode());
        final Object $keyWord = this.getKeyWord();
        result = result * PRIME + ($keyWord == null ? 43 : $keyWord.hashCode());
        final Object $startLearnTime = this.getStartLearnTime();
        result = result * PRIME + ($startLearnTime == null ? 43 : $startLearnTime.hashCode());
        final Object $endLearnTime = this.getEndLearnTime();
        result = result * PRIME + ($endLearnTime == null ? 43 : $endLearnTime.hashCode());
        // The built shift info text depends only on three parts already hashed above, so rows that
        // agree on those parts agree here too.
        final Object $shiftInfoDesc = this.getShiftInfoDesc();
        result = result * PRIME + ($shiftInfoDesc == null ? 43 : $shiftInfoDesc.hashCode());
        final Object $sourceId = this.getSourceId();
        result = result * PRIME + ($sourceId == null ? 43 : $sourceId.hashCode());
        // The hash reads mutable fields, so changing any of them while the object is a key in a
        // hash map or set leaves it filed under the old hash.
        return result;
    }

    /**
     * Lists the same fields as equals, in the same order and through the getters. It therefore
     * prints the computed descriptions and the built shift info text, and performs the same
     * description write-back. LocalDateTime values appear in their ISO-8601 toString form, not in
     * the export pattern.
     */
    @Override
    public String toString() {
        return "StudentReportVo(enterpriseId=" + this.getEnterpriseId() + ", createTime=" + this.getCreateTime() + ", jobNumber=" + this.getJobNumber() + ", userName=" + this.getUserName() + ", parentName=" + this.getParentName() + ", userId=" + this.getUserId() + ", learnUserId=" + this.getLearnUserId() + ", post=" + this.getPost() + ", finishTask=" + this.getFinishTask() + ", learnTask=" + this.getLearnTask() + ", learnStatus=" + this.getLearnStatus() + ", learnStatusDesc=" + this.getLearnStatusDesc() + ", taskStatus=" + this.getTaskStatus() + ", passStatus=" + this.getPassStatus() + ", passStatusDesc=" + this.getPassStatusDesc() + ", projectTaskScheduleId=" + this.getProjectTaskScheduleId() + ", shiftId=" + this.getShiftId() + ", shiftName=" + this.getShiftName() + ", groupName=" + this.getGroupName() + ", supplemenName=" + this.getSupplemenName() + ", taskType=" + this.getTaskType() + ", creatorId=" + this.getCreatorId() + ", creatorName=" + this.getCreatorName() + ", shiftCreateTime=" + this.getShiftCreateTime() + ", shiftStartTime=" + this.getShiftStartTime() + ", shiftEndTime=" + this.getShiftEndTime() + ", isNotimeLimit=" + this.getIsNotimeLimit() + ", shiftTermOfValidity=" + this.getShiftTermOfValidity() + ", shiftStatus=" + this.getShiftStatus() + ", shiftStatuses=" + this.getShiftStatuses() + ", shiftStatusDesc=" + this.getShiftStatusDesc() + ", projectId=" + this.getProjectId() + ", projectName=" + this.getProjectName() + ", dutiesId=" + this.getDutiesId() + ", dutiesName=" + this.getDutiesName() + ", organizeName=" + this.getOrganizeName() + ", score=" + this.getScore() + ", xsScore=" + this.getXsScore() + ", xxScore=" + this.getXxScore() + ", shiftStartCreateTime=" + this.getShiftStartCreateTime() + ", shiftEndCreateTime=" + this.getShiftEndCreateTime() + ", creatorIds=" + this.getCreatorIds() + ", organizeIds=" + this.getOrganizeIds() + ", keyWord=" + this.getKeyWord() + ", startLearnTime=" + this.getStartLearnTime() + ", endLearnTime=" + this.getEndLearnTime() + ", shiftInfoDesc=" + this.getShiftInfoDesc() + ", sourceId=" + this.getSourceId() + ")";
    }
}
