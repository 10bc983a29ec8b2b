/*
 * Carries one training module's reminder settings as a plain mutable holder that Jackson reads
 * from and writes to JSON. The fields fall into three groups: project-end reminders (enable flag,
 * mode, days, repeat type, week or month days, time of day), fixed-time reminders with their list
 * of timestamps, and send-lead reminders (project status, assignees, lead type and send schedule).
 * Both timestamp lists use a minute-precision JSON pattern. Equality, hashing and the text form
 * cover all twenty-one fields, so two instances match only when every field matches.
 */
package com.teldatro.training.vo.module;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.teldatro.training.model.Users;
import lombok.Data;

import java.time.LocalDateTime;
import java.util.List;

/**
 * Lombok generates only the members not already written out, so the explicit accessors, equals,
 * hashCode and toString below are the ones in effect. A change to them changes behaviour directly.
 */
@Data
public class TrainingModuleRemindConfigVo {

    /**
     * Like every field here, it takes part in equality and hashing, and nothing in this class
     * checks that it is set.
     */
    private Integer moduleId;

    /**
     * 是否启用项目即将结束提醒
     */
    private Integer projectEndRemindEnable;

    /**
     * 1: 结束几天前 2:结束时间
     */
    private Integer projectEndRemindMode;

    private Integer projectEndRemindDays;

    /**
     * 1:每天，2：每周，3：每月
     */
    private Integer projectEndRemindType;

    /**
     * equals compares this with List.equals, so element order counts: [1, 3] and [3, 1] make two
     * otherwise identical configs unequal.
     */
    private List<Integer> weekDayOrMonthDays;

    /**
     * Held as free text rather than a parsed time, so equality compares the exact characters, and
     * two spellings of the same clock time count as different.
     */
    private String remindTime;

    /**
     * 是否启用定时时间提醒
     */
    private Integer fixedTimeRemindEnable;

    /**
     * Jackson reads and writes these values with a year-month-day hour:minute pattern. Seconds and
     * fractions are left out of the JSON form, and, unlike fixedSendTimes, no time zone is given
     * here.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private List<LocalDateTime> fixedTimeRemindTimeList;

    /**
     * 是否启用培训开展提醒
     */
    private Integer sendLeadEnable;

    /**
     * 项目状态：-1：全部 0：未开始 1：进行中
     */
    private Integer projectStatus;
    /**
     * 指派对象类型：1：所有下级员工
     */
    private Integer assignUserType;
    /**
     * 任务领取类型,1需领取 2无需领取 3只自己需要领取 4只自己无需领取
     */
    private Integer leadType;

    /**
     * The setters do not keep this list in step with assignUsers, so either may be filled without
     * the other. Both take part in equality and hashing independently.
     */
    private List<Integer> assignUserIds;

    /**
     * Equality, hashing and toString go through each element's own Users methods, so their
     * behaviour depends on how Users defines them.
     */
    private List<Users> assignUsers;

    /**
     * 1：既定时间提醒 2：开始前 3：开始后
     */
    private Integer sendMode;

    /**
     * 1:天 2:周 3:月 4:手机机型
     */
    private Integer sendType;

    /**
     * sendType为天的时候，表示前或者后多少天
     */
    private List<Integer> sendDays;

    /**
     * 提醒具体时间
     */
    private String sendTime;

    /**
     * Uses the same minute pattern as fixedTimeRemindTimeList, but also passes the time zone GMT+8
     * to Jackson.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm", timezone = "GMT+8")
    private List<LocalDateTime> fixedSendTimes;

    /**
     * Compared like every other field, so two configs with the same settings but a different
     * version are unequal and usually hash differently.
     */
    private Integer version;

    /**
     * Getters return the stored references themselves, so a caller that modifies a returned list
     * changes this object's state and its hash code.
     */
    public Integer getModuleId() {
        return moduleId;
    }

    public Integer getProjectEndRemindEnable() {
        return projectEndRemindEnable;
    }

    public Integer getProjectEndRemindMode() {
        return projectEndRemindMode;
    }

    public Integer getProjectEndRemindDays() {
        return projectEndRemindDays;
    }

    public Integer getProjectEndRemindType() {
        return projectEndRemindType;
    }

    public List<Integer> getWeekDayOrMonthDays() {
        return weekDayOrMonthDays;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public Integer getFixedTimeRemindEnable() {
        return fixedTimeRemindEnable;
    }

    public List<LocalDateTime> getFixedTimeRemindTimeList() {
        return fixedTimeRemindTimeList;
    }

    public Integer getSendLeadEnable() {
        return sendLeadEnable;
    }

    public Integer getProjectStatus() {
        return projectStatus;
    }

    public Integer getAssignUserType() {
        return assignUserType;
    }

    public Integer getLeadType() {
        return leadType;
    }

    public List<Integer> getAssignUserIds() {
        return assignUserIds;
    }

    public List<Users> getAssignUsers() {
        return assignUsers;
    }

    public Integer getSendMode() {
        return sendMode;
    }

    public Integer getSendType() {
        return sendType;
    }

    public List<Integer> getSendDays() {
        return sendDays;
    }

    public String getSendTime() {
        return sendTime;
    }

    public List<LocalDateTime> getFixedSendTimes() {
        return fixedSendTimes;
    }

    public Integer getVersion() {
        return version;
    }

    /**
     * Setters store the given value as is, with no null check and no check that coded values fall
     * within the documented ranges.
     */
    public void setModuleId(final Integer moduleId) {
        this.moduleId = moduleId;
    }

    public void setProjectEndRemindEnable(final Integer projectEndRemindEnable) {
        this.projectEndRemindEnable = projectEndRemindEnable;
    }

    public void setProjectEndRemindMode(final Integer projectEndRemindMode) {
        this.projectEndRemindMode = projectEndRemindMode;
    }

    public void setProjectEndRemindDays(final Integer projectEndRemindDays) {
        this.projectEndRemindDays = projectEndRemindDays;
    }

    public void setProjectEndRemindType(final Integer projectEndRemindType) {
        this.projectEndRemindType = projectEndRemindType;
    }

    public void setWeekDayOrMonthDays(final List<Integer> weekDayOrMonthDays) {
        this.weekDayOrMonthDays = weekDayOrMonthDays;
    }

    public void setRemindTime(final String remindTime) {
        this.remindTime = remindTime;
    }

    public void setFixedTimeRemindEnable(final Integer fixedTimeRemindEnable) {
        this.fixedTimeRemindEnable = fixedTimeRemindEnable;
    }

    /**
     * Repeating the pattern on the setter makes Jackson apply the same minute format when it fills
     * the list through this method during deserialization.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    public void setFixedTimeRemindTimeList(final List<LocalDateTime> fixedTimeRemindTimeList) {
        this.fixedTimeRemindTimeList = fixedTimeRemindTimeList;
    }

    public void setSendLeadEnable(final Integer sendLeadEnable) {
        this.sendLeadEnable = sendLeadEnable;
    }

    public void setProjectStatus(final Integer projectStatus) {
        this.projectStatus = projectStatus;
    }

    public void setAssignUserType(final Integer assignUserType) {
        this.assignUserType = assignUserType;
    }

    public void setLeadType(final Integer leadType) {
        this.leadType = leadType;
    }

    public void setAssignUserIds(final List<Integer> assignUserIds) {
        this.assignUserIds = assignUserIds;
    }

    public void setAssignUsers(final List<Users> assignUsers) {
        this.assignUsers = assignUsers;
    }

    public void setSendMode(final Integer sendMode) {
        this.sendMode = sendMode;
    }

    public void setSendType(final Integer sendType) {
        this.sendType = sendType;
    }

    public void setSendDays(final List<Integer> sendDays) {
        this.sendDays = sendDays;
    }

    public void setSendTime(final String sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * Mirrors the field's annotation so that deserialization through this setter uses the same
     * pattern and time zone.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm", timezone = "GMT+8")
    public void setFixedSendTimes(final List<LocalDateTime> fixedSendTimes) {
        this.fixedSendTimes = fixedSendTimes;
    }

    public void setVersion(final Integer version) {
        this.version = version;
    }

    /**
     * Checks identity, then type, then canEqual on the other object, then compares fields one by
     * one with null-safe equals. The thirteen Integer fields come first, then the list and String
     * fields, and the first mismatch returns false.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof TrainingModuleRemindConfigVo)) return false;
        final TrainingModuleRemindConfigVo other = (TrainingModuleRemindConfigVo) o;
        // The other object is asked, not this one, so a subclass that overrides canEqual can
        // refuse equality with a plain instance, which keeps equals symmetric.
        if (!other.canEqual((Object) this)) return false;
        final Object this$moduleId = this.getModuleId();
        final Object other$moduleId = other.getModuleId();
        // A null field equals only another null: moduleId null against moduleId 0 returns false
        // here.
        if (this$moduleId == null ? other$moduleId != null : !this$moduleId.equals(other$moduleId)) return false;
        final Object this$projectEndRemindEnable = this.getProjectEndRemindEnable();
        final Object other$projectEndRemindEnable = other.getProjectEndRemindEnable();
        if (this$projectEndRemindEnable == null ? other$projectEndRemindEnable != null : !this$projectEndRemindEnable.equals(other$projectEndRemindEnable))
            return false;
        final Object this$projectEndRemindMode = this.getProjectEndRemindMode();
        final Object other$projectEndRemindMode = other.getProjectEndRemindMode();
        if (this$projectEndRemindMode == null ? other$projectEndRemindMode != null : !this$projectEndRemindMode.equals(other$projectEndRemindMode))
            return false;
        final Object this$projectEndRemindDays = this.getProjectEndRemindDays();
        final Object other$projectEndRemindDays = other.getProjectEndRemindDays();
        if (this$projectEndRemindDays == null ? other$projectEndRemindDays != null : !this$projectEndRemindDays.equals(other$projectEndRemindDays))
            return false;
        final Object this$projectEndRemindType = this.getProjectEndRemindType();
        final Object other$projectEndRemindType = other.getProjectEndRemindType();
        if (this$projectEndRemindType == null ? other$projectEndRemindType != null : !this$projectEndRemindType.equals(other$projectEndRemindType))
            return false;
        final Object this$fixedTimeRemindEnable = this.getFixedTimeRemindEnable();
        final Object other$fixedTimeRemindEnable = other.getFixedTimeRemindEnable();
        if (this$fixedTimeRemindEnable == null ? other$fixedTimeRemindEnable != null : !this$fixedTimeRemindEnable.equals(other$fixedTimeRemindEnable))
            return false;
        final Object this$sendLeadEnable = this.getSendLeadEnable();
        final Object other$sendLeadEnable = other.getSendLeadEnable();
        if (this$sendLeadEnable == null ? other$sendLeadEnable != null : !this$sendLeadEnable.equals(other$sendLeadEnable))
            return false;
        final Object this$projectStatus = this.getProjectStatus();
        final Object other$projectStatus = other.getProjectStatus();
        if (this$projectStatus == null ? other$projectStatus != null : !this$projectStatus.equals(other$projectStatus))
            return false;
        final Object this$assignUserType = this.getAssignUserType();
        final Object other$assignUserType = other.getAssignUserType();
        if (this$assignUserType == null ? other$assignUserType != null : !this$assignUserType.equals(other$assignUserType))
            return false;
        final Object this$leadType = this.getLeadType();
        final Object other$leadType = other.getLeadType();
        if (this$leadType == null ? other$leadType != null : !this$leadType.equals(other$leadType)) return false;
        final Object this$sendMode = this.getSendMode();
        final Object other$sendMode = other.getSendMode();
        if (this$sendMode == null ? other$sendMode != null : !this$sendMode.equals(other$sendMode)) return false;
        final Object this$sendType = this.getSendType();
        final Object other$sendType = other.getSendType();
        if (this$sendType == null ? other$sendType != null : !this$sendType.equals(other$sendType)) return false;
        final Object this$version = this.getVersion();
        final Object other$version = other.getVersion();
        if (this$version == null ? other$version != null : !this$version.equals(other$version)) return false;
        final Object this$weekDayOrMonthDays = this.getWeekDayOrMonthDays();
        final Object other$weekDayOrMonthDays = other.getWeekDayOrMonthDays();
        if (this$weekDayOrMonthDays == null ? other$weekDayOrMonthDays != null : !this$weekDayOrMonthDays.equals(other$weekDayOrMonthDays))
            return false;
        final Object this$remindTime = this.getRemindTime();
        final Object other$remindTime = other.getRemindTime();
        if (this$remindTime == null ? other$remindTime != null : !this$remindTime.equals(other$remindTime))
            return false;
        final Object this$fixedTimeRemindTimeList = this.getFixedTimeRemindTimeList();
        final Object other$fixedTimeRemindTimeList = other.getFixedTimeRemindTimeList();
        if (this$fixedTimeRemindTimeList == null ? other$fixedTimeRemindTimeList != null : !this$fixedTimeRemindTimeList.equals(other$fixedTimeRemindTimeList))
            return false;
        final Object this$assignUserIds = this.getAssignUserIds();
        final Object other$assignUserIds = other.getAssignUserIds();
        if (this$assignUserIds == null ? other$assignUserIds != null : !this$assignUserIds.equals(other$assignUserIds))
            return false;
        final Object this$assignUsers = this.getAssignUsers();
        final Object other$assignUsers = other.getAssignUsers();
        if (this$assignUsers == null ? other$assignUsers != null : !this$assignUsers.equals(other$assignUsers))
            return false;
        final Object this$sendDays = this.getSendDays();
        final Object other$sendDays = other.getSendDays();
        if (this$sendDays == null ? other$sendDays != null : !this$sendDays.equals(other$sendDays)) return false;
        final Object this$sendTime = this.getSendTime();
        final Object other$sendTime = other.getSendTime();
        if (this$sendTime == null ? other$sendTime != null : !this$sendTime.equals(other$sendTime)) return false;
        final Object this$fixedSendTimes = this.getFixedSendTimes();
        final Object other$fixedSendTimes = other.getFixedSendTimes();
        if (this$fixedSendTimes == null ? other$fixedSendTimes != null : !this$fixedSendTimes.equals(other$fixedSendTimes))
            return false;
        return true;
    }

    /**
     * Protected hook used by equals. A subclass that adds fields should override both this and
     * equals so that instances of the two types never compare equal.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingModuleRemindConfigVo;
    }

    /**
     * Folds the fields into one int with multiplier 59, using 43 for null, in the same order as
     * equals, so equal objects get equal hashes. For example, moduleId 5 turns the starting 1 into
     * 1*59+5 = 64. Overflow wraps silently. Because every field is mutable, changing one after the
     * object is used as a key in a hash-based set or map leaves it filed under the old hash.
     */
    @Override
    public int hashCode() {
        // Multiplier for each folding step; changing it or the null constant 43 changes every hash
        // but not equality.
        final int PRIME = 59;
        int result = 1;
        final Object $moduleId = this.getModuleId();
        result = result * PRIME + ($moduleId == null ? 43 : $moduleId.hashCode());
        final Object $projectEndRemindEnable = this.getProjectEndRemindEnable();
        result = result * PRIME + ($projectEndRemindEnable == null ? 43 : $projectEndRemindEnable.hashCode());
        final Object $projectEndRemindMode = this.getProjectEndRemindMode();
        result = result * PRIME + ($projectEndRemindMode == null ? 43 : $projectEndRemindMode.hashCode());
        final Object $projectEndRemindDays = this.getProjectEndRemindDays();
        result = result * PRIME + ($projectEndRemindDays == null ? 43 : $projectEndRemindDays.hashCode());
        final Object $projectEndRemindType = this.getProjectEndRemindType();
        result = result * PRIME + ($projectEndRemindType == null ? 43 : $projectEndRemindType.hashCode());
        final Object $fixedTimeRemindEnable = this.getFixedTimeRemindEnable();
        result = result * PRIME + ($fixedTimeRemindEnable == null ? 43 : $fixedTimeRemindEnable.hashCode());
        final Object $sendLeadEnable = this.getSendLeadEnable();
        result = result * PRIME + ($sendLeadEnable == null ? 43 : $sendLeadEnable.hashCode());
        final Object $projectStatus = this.getProjectStatus();
        result = result * PRIME + ($projectStatus == null ? 43 : $projectStatus.hashCode());
        final Object $assignUserType = this.getAssignUserType();
        result = result * PRIME + ($assignUserType == null ? 43 : $assignUserType.hashCode());
        final Object $leadType = this.getLeadType();
        result = result * PRIME + ($leadType == null ? 43 : $leadType.hashCode());
        final Object $sendMode = this.getSendMode();
        result = result * PRIME + ($sendMode == null ? 43 : $sendMode.hashCode());
        final Object $sendType = this.getSendType();
        result = result * PRIME + ($sendType == null ? 43 : $sendType.hashCode());
        final Object $version = this.getVersion();
        result = result * PRIME + ($version == null ? 43 : $version.hashCode());
        final Object $weekDayOrMonthDays = this.getWeekDayOrMonthDays();
        result = result * PRIME + ($weekDayOrMonthDays == null ? 43 : $weekDayOrMonthDays.hashCode());
        final Object $remindTime = this.getRemindTime();
        result = result * PRIME + ($remindTime == null ? 43 : $remindTime.hashCode());
        final Object $fixedTimeRemindTimeList = this.getFixedTimeRemindTimeList();
        result = result * PRIME + ($fixedTimeRemindTimeList == null ? 43 : $fixedTimeRemindTimeList.hashCode());
        final Object $assignUserIds = this.getAssignUserIds();
        result = result * PRIME + ($assignUserIds == null ? 43 : $assignUserIds.hashCode());
        final Object $assignUsers = this.getAssignUsers();
        result = result * PRIME + ($assignUsers == null ? 43 : $assignUsers.hashCode());
        final Object $sendDays = this.getSendDays();
        result = result * PRIME + ($sendDays == null ? 43 : $sendDays.hashCode());
        final Object $sendTime = this.getSendTime();
        result = result * PRIME + ($sendTime == null ? 43 : $sendTime.hashCode());
        final Object $fixedSendTimes = this.getFixedSendTimes();
        result = result * PRIME + ($fixedSendTimes == null ? 43 : $fixedSendTimes.hashCode());
        return result;
    }

    /**
     * Builds the text by calling each getter. Lists print through their own toString, so the
     * output grows with the size of assignUsers and the other lists.
     */
    @Override
    public String toString() {
        return "TrainingModuleRemindConfigVo(moduleId=" + this.getModuleId() + ", projectEndRemindEnable=" + this.getProjectEndRemindEnable() + ", projectEndRemindMode=" + this.getProjectEndRemindMode() + ", projectEndRemindDays=" + this.getProjectEndRemindDays() + ", projectEndRemindType=" + this.getProjectEndRemindType() + ", weekDayOrMonthDays=" + this.getWeekDayOrMonthDays() + ", remindTime=" + this.getRemindTime() + ", fixedTimeRemindEnable=" + this.getFixedTimeRemindEnable() + ", fixedTimeRemindTimeList=" + this.getFixedTimeRemindTimeList() + ", sendLeadEnable=" + this.getSendLeadEnable() + ", projectStatus=" + this.getProjectStatus() + ", assignUserType=" + this.getAssignUserType() + ", leadType=" + this.getLeadType() + ", assignUserIds=" + this.getAssignUserIds() + ", assignUsers=" + this.getAssignUsers() + ", sendMode=" + this.getSendMode() + ", sendType=" + this.getSendType() + ", sendDays=" + this.getSendDays() + ", sendTime=" + this.getSendTime() + ", fixedSendTimes=" + this.getFixedSendTimes() + ", version=" + this.getVersion() + ")";
    }
}
