/*
 * Holds one user's row for a training job task, adding account, department, post, shift, paper and
 * timing fields to the inherited TrainingJobUserTask data. Callers fill it through the setters and
 * read it through the getters. No method derives one field from another, so a formatted value such
 * as useTimeFormal has to be set together with the raw durations it describes. equals, canEqual
 * and hashCode together define value equality over the fields declared here, and toString prints
 * the same fields.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingJobUserTask;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * @ClassName TrainingJobUserTaskVo
 */
public class TrainingJobUserTaskVo extends TrainingJobUserTask implements Serializable {
    /**
     * Fixed serial version for Java serialization: a stream written earlier can be read back only
     * while this value matches, so change it only when old serialized objects should be rejected.
     */
    private static final long serialVersionUID = 2510345739969391078L;
    //用户账号
    private String employeeNumber;
    //用户名称
    private String userName;
    //所属部门
    private String organizeName;
    //岗位ID
    private Integer dutiesId;
    //岗位名称
    private String dutiesName;
    //组织ID
    private List<String> organizeIds;
    //任务时长 格式化成 XX小时XX分钟
    private String useTimeFormal;
    //出卷次数张
    private Integer paperCount;
    //任务完成度
    private BigDecimal outRate;
    //任务时长 最原始的时长 包括秒
    private BigDecimal useTimeVo;
    //执行时长 时长展示单位分钟
    private BigDecimal cutTimeVo;
    //开始时间
    private Date taskStartTime;
    //结束时间
    private Date taskEndTime;
    //是否是全程时长的任务 标记前端显示样式 0为普通样式 1为次数样式  2为次数类型的x1次
    private Integer isAllTime;
    //执行时长（秒）
    private BigDecimal actTime;
    //班次名称
    private String shiftName;
    //试卷ID
    private int paperId;
    //任务提交时间
    private Date submitTime;

    //用户账号
    private String userAccount;

    //显示用户类型
    private String role;

    //用户岗位
    private String post;

    //所属部门
    private String parentName;

    //主要部门ID
    private Integer parentUserId;

    public String getEmployeeNumber() {
        return this.employeeNumber;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getOrganizeName() {
        return this.organizeName;
    }

    public Integer getDutiesId() {
        return this.dutiesId;
    }

    public String getDutiesName() {
        return this.dutiesName;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes ids changes
     * this object, its equality and its hashCode result.
     */
    public List<String> getOrganizeIds() {
        return this.organizeIds;
    }

    public String getUseTimeFormal() {
        return this.useTimeFormal;
    }

    public Integer getPaperCount() {
        return this.paperCount;
    }

    public BigDecimal getOutRate() {
        return this.outRate;
    }

    public BigDecimal getUseTimeVo() {
        return this.useTimeVo;
    }

    public BigDecimal getCutTimeVo() {
        return this.cutTimeVo;
    }

    public Date getTaskStartTime() {
        return this.taskStartTime;
    }

    public Date getTaskEndTime() {
        return this.taskEndTime;
    }

    public Integer getIsAllTime() {
        return this.isAllTime;
    }

    public BigDecimal getActTime() {
        return this.actTime;
    }

    public String getShiftName() {
        return this.shiftName;
    }

    /**
     * paperId is a primitive int, so it reads 0 when never set and can never be null, unlike the
     * Integer fields beside it.
     */
    public int getPaperId() {
        return this.paperId;
    }

    public Date getSubmitTime() {
        return this.submitTime;
    }

    public String getUserAccount() {
        return this.userAccount;
    }

    public String getRole() {
        return this.role;
    }

    public String getPost() {
        return this.post;
    }

    public String getParentName() {
        return this.parentName;
    }

    public Integer getParentUserId() {
        return this.parentUserId;
    }

    public void setEmployeeNumber(final String employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public void setOrganizeName(final String organizeName) {
        this.organizeName = organizeName;
    }

    public void setDutiesId(final Integer dutiesId) {
        this.dutiesId = dutiesId;
    }

    public void setDutiesName(final String dutiesName) {
        this.dutiesName = dutiesName;
    }

    /**
     * Stores the caller's list reference as given. A null list and an empty list are not equal
     * under equals, so choose one convention when filling this field.
     */
    public void setOrganizeIds(final List<String> organizeIds) {
        this.organizeIds = organizeIds;
    }

    public void setUseTimeFormal(final String useTimeFormal) {
        this.useTimeFormal = useTimeFormal;
    }

    public void setPaperCount(final Integer paperCount) {
        this.paperCount = paperCount;
    }

    /**
     * The BigDecimal is kept exactly as passed. equals relies on BigDecimal.equals, which also
     * compares scale, so an outRate of 0.5 and one of 0.50 make two otherwise identical objects
     * unequal; the same holds for useTimeVo, cutTimeVo and actTime.
     */
    public void setOutRate(final BigDecimal outRate) {
        this.outRate = outRate;
    }

    public void setUseTimeVo(final BigDecimal useTimeVo) {
        this.useTimeVo = useTimeVo;
    }

    public void setCutTimeVo(final BigDecimal cutTimeVo) {
        this.cutTimeVo = cutTimeVo;
    }

    public void setTaskStartTime(final Date taskStartTime) {
        this.taskStartTime = taskStartTime;
    }

    public void setTaskEndTime(final Date taskEndTime) {
        this.taskEndTime = taskEndTime;
    }

    /**
     * Any Integer is accepted here; nothing in this class limits the value to the display codes
     * listed on the field.
     */
    public void setIsAllTime(final Integer isAllTime) {
        this.isAllTime = isAllTime;
    }

    public void setActTime(final BigDecimal actTime) {
        this.actTime = actTime;
    }

    public void setShiftName(final String shiftName) {
        this.shiftName = shiftName;
    }

    public void setPaperId(final int paperId) {
        this.paperId = paperId;
    }

    /**
     * Date is mutable and kept by reference, so changing the passed Date later also changes this
     * object's equality and hash.
     */
    public void setSubmitTime(final Date submitTime) {
        this.submitTime = submitTime;
    }

    public void setUserAccount(final String userAccount) {
        this.userAccount = userAccount;
    }

    public void setRole(final String role) {
        this.role = role;
    }

    public void setPost(final String post) {
        this.post = post;
    }

    public void setParentName(final String parentName) {
        this.parentName = parentName;
    }

    public void setParentUserId(final Integer parentUserId) {
        this.parentUserId = parentUserId;
    }

    /**
     * Compares the fields declared in this class one by one and returns false at the first
     * difference. No inherited TrainingJobUserTask field is compared, so two objects that differ
     * only in inherited fields count as equal.
     */
    @Override
    public boolean equals(final Object o) {
        // Identity shortcut: an object always equals itself, and the field checks are skipped.
        if (o == this) return true;
        // instanceof is false for null, so a null argument returns false here without any extra
        // check.
        if (!(o instanceof TrainingJobUserTaskVo)) return false;
        final TrainingJobUserTaskVo other = (TrainingJobUserTaskVo) o;
        // Asks the other object whether it accepts this one. A subclass that overrides canEqual to
        // require its own type makes the comparison fail in both directions, which keeps equals
        // symmetric.
        if (!other.canEqual((Object) this)) return false;
        // The primitive int is compared with != first; the boxed and object fields below need
        // null-aware comparison.
        if (this.getPaperId() != other.getPaperId()) return false;
        final Object this$dutiesId = this.getDutiesId();
        final Object other$dutiesId = other.getDutiesId();
        // Null-safe rule used for every object field below: two nulls match, exactly one null is a
        // mismatch, otherwise the values' own equals decides.
        if (this$dutiesId == null ? other$dutiesId != null : !this$dutiesId.equals(other$dutiesId)) return false;
        final Object this$paperCount = this.getPaperCount();
        final Object other$paperCount = other.getPaperCount();
        if (this$paperCount == null ? other$paperCount != null : !this$paperCount.equals(other$paperCount))
            return false;
        final Object this$isAllTime = this.getIsAllTime();
        final Object other$isAllTime = other.getIsAllTime();
        if (this$isAllTime == null ? other$isAllTime != null : !this$isAllTime.equals(other$isAllTime)) return false;
        final Object this$parentUserId = this.getParentUserId();
        final Object other$parentUserId = other.getParentUserId();
        if (this$parentUserId == null ? other$parentUserId != null : !this$parentUserId.equals(other$parentUserId))
            return false;
        final Object this$employeeNumber = this.getEmployeeNumber();
        final Object other$employeeNumber = other.getEmployeeNumber();
        if (this$employeeNumber == null ? other$employeeNumber != null : !this$employeeNumber.equals(other$employeeNumber))
            return false;
        final Object this$userName = this.getUserName();
        final Object other$userName = other.getUserName();
        if (this$userName == null ? other$userName != null : !this$userName.equals(other$userName)) return false;
        final Object this$organizeName = this.getOrganizeName();
        final Object other$organizeName = other.getOrganizeName();
        if (this$organizeName == null ? other$organizeName != null : !this$organizeName.equals(other$organizeName))
            return false;
        final Object this$dutiesName = this.getDutiesName();
        final Object other$dutiesName = other.getDutiesName();
        if (this$dutiesName == null ? other$dutiesName != null : !this$dutiesName.equals(other$dutiesName))
            return false;
        final Object this$organizeIds = this.getOrganizeIds();
        final Object other$organizeIds = other.getOrganizeIds();
        // List.equals requires the same elements in the same order, so ["1","2"] and ["2","1"]
        // make the objects unequal.
        if (this$organizeIds == null ? other$organizeIds != null : !this$organizeIds.equals(other$organizeIds))
            return false;
        final Object this$useTimeFormal = this.getUseTimeFormal();
        final Object other$useTimeFormal = other.getUseTimeFormal();
        if (this$useTimeFormal == null ? other$useTimeFormal != null : !this$useTimeFormal.equals(other$useTimeFormal))
            return false;
        final Object this$outRate = this.getOutRate();
        final Object other$outRate = other.getOutRate();
        if (this$outRate == null ? other$outRate != null : !this$outRate.equals(other$outRate)) return false;
        final Object this$useTimeVo = this.getUseTimeVo();
        final Object other$useTimeVo = other.getUseTimeVo();
        if (this$useTimeVo == null ? other$useTimeVo != null : !this$useTimeVo.equals(other$useTimeVo)) return false;
        final Object this$cutTimeVo = this.getCutTimeVo();
        final Object other$cutTimeVo = other.getCutTimeVo();
        if (this$cutTimeVo == null ? other$cutTimeVo != null : !this$cutTimeVo.equals(other$cutTimeVo)) return false;
        final Object this$taskStartTime = this.getTaskStartTime();
        final Object other$taskStartTime = other.getTaskStartTime();
        // Date.equals compares millisecond timestamps, so two start times a single millisecond
        // apart are a mismatch.
        if (this$taskStartTime == null ? other$taskStartTime != null : !this$taskStartTime.equals(other$taskStartTime))
            return false;
        final Object this$taskEndTime = this.getTaskEndTime();
        final Object other$taskEndTime = other.getTaskEndTime();
        if (this$taskEndTime == null ? other$taskEndTime != null : !this$taskEndTime.equals(other$taskEndTime))
            return false;
        final Object this$actTime = this.getActTime();
        final Object other$actTime = other.getActTime();
        if (this$actTime == null ? other$actTime != null : !this$actTime.equals(other$actTime)) return false;
        final Object this$shiftName = this.getShiftName();
        final Object other$shiftName = other.getShiftName();
        if (this$shiftName == null ? other$shiftName != null : !this$shiftName.equals(other$shiftName)) return false;
        final Object this$submitTime = this.getSubmitTime();
        final Object other$submitTime = other.getSubmitTime();
        if (this$submitTime == null ? other$submitTime != null : !this$submitTime.equals(other$submitTime))
            return false;
        final Object this$userAccount = this.getUserAccount();
        final Object other$userAccount = other.getUserAccount();
        if (this$userAccount == null ? other$userAccount != null : !this$userAccount.equals(other$userAccount))
            return false;
        final Object this$role = this.getRole();
        final Object other$role = other.getRole();
        if (this$role == null ? other$role != null : !this$role.equals(other$role)) return false;
        final Object this$post = this.getPost();
        final Object other$post = other.getPost();
        if (this$post == null ? other$post != null : !this$post.equals(other$post)) return false;
        final Object this$parentName = this.getParentName();
        final Object other$parentName = other.getParentName();
        if (this$parentName == null ? other$parentName != null : !this$parentName.equals(other$parentName))
            return false;
        // Reached only when every declared field has matched.
        return true;
    }

    /**
     * Lets equals reject an object whose class declares itself incompatible. Any subclass that
     * adds fields to equals should override this as well.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingJobUserTaskVo;
    }

    /**
     * Combines the same fields that equals compares, so equal objects always get equal hashes. The
     * value changes whenever a field changes, so do not modify an object while it is a key in a
     * hash map or a member of a hash set.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // Starts from 1 and folds each field in as result * 59 + fieldHash. Example: paperId 7
        // gives 1 * 59 + 7 = 66; a null dutiesId then gives 66 * 59 + 43 = 3937.
        result = result * PRIME + this.getPaperId();
        final Object $dutiesId = this.getDutiesId();
        // 43 stands in for a null field, so a null field and a field whose hash is 0 still produce
        // different results.
        result = result * PRIME + ($dutiesId == null ? 43 : $dutiesId.hashCode());
        final Object $paperCount = this.getPaperCount();
        result = result * PRIME + ($paperCount == null ? 43 : $paperCount.hashCode());
        final Object $isAllTime = this.getIsAllTime();
        result = result * PRIME + ($isAllTime == null ? 43 : $isAllTime.hashCode());
        final Object $parentUserId = this.getParentUserId();
        result = result * PRIME + ($parentUserId == null ? 43 : $parentUserId.hashCode());
        final Object $employeeNumber = this.getEmployeeNumber();
        result = result * PRIME + ($employeeNumber == null ? 43 : $employeeNumber.hashCode());
        final Object $userName = this.getUserName();
        result = result * PRIME + ($userName == null ? 43 : $userName.hashCode());
        final Object $organizeName = this.getOrganizeName();
        result = result * PRIME + ($organizeName == null ? 43 : $organizeName.hashCode());
        final Object $dutiesName = this.getDutiesName();
        result = result * PRIME + ($dutiesName == null ? 43 : $dutiesName.hashCode());
        final Object $organizeIds = this.getOrganizeIds();
        result = result * PRIME + ($organizeIds == null ? 43 : $organizeIds.hashCode());
        final Object $useTimeFormal = this.getUseTimeFormal();
        result = result * PRIME + ($useTimeFormal == null ? 43 : $useTimeFormal.hashCode());
        final Object $outRate = this.getOutRate();
        result = result * PRIME + ($outRate == null ? 43 : $outRate.hashCode());
        final Object $useTimeVo = this.getUseTimeVo();
        result = result * PRIME + ($useTimeVo == null ? 43 : $useTimeVo.hashCode());
        final Object $cutTimeVo = this.getCutTimeVo();
        result = result * PRIME + ($cutTimeVo == null ? 43 : $cutTimeVo.hashCode());
        final Object $taskStartTime = this.getTaskStartTime();
        result = result * PRIME + ($taskStartTime == null ? 43 : $taskStartTime.hashCode());
        final Object $taskEndTime = this.getTaskEndTime();
        result = result * PRIME + ($taskEndTime == null ? 43 : $taskEndTime.hashCode());
        final Object $actTime = this.getActTime();
        result = result * PRIME + ($actTime == null ? 43 : $actTime.hashCode());
        final Object $shiftName = this.getShiftName();
        result = result * PRIME + ($shiftName == null ? 43 : $shiftName.hashCode());
        final Object $submitTime = this.getSubmitTime();
        result = result * PRIME + ($submitTime == null ? 43 : $submitTime.hashCode());
        final Object $userAccount = this.getUserAccount();
        result = result * PRIME + ($userAccount == null ? 43 : $userAccount.hashCode());
        final Object $role = this.getRole();
        result = result * PRIME + ($role == null ? 43 : $role.hashCode());
        final Object $post = this.getPost();
        result = result * PRIME + ($post == null ? 43 : $post.hashCode());
        final Object $parentName = this.getParentName();
        result = result * PRIME + ($parentName == null ? 43 : $parentName.hashCode());
        // The int arithmetic wraps silently on overflow. Only equal hashes for equal objects is
        // required, so wrapping is harmless.
        return result;
    }

    /**
     * Concatenates every declared field in declaration order. A null field prints as "null", the
     * list prints its elements in brackets, and the Dates print through Date.toString in the
     * default time zone.
     */
    @Override
    public String toString() {
        return "TrainingJobUserTaskVo(employeeNumber=" + this.getEmployeeNumber() + ", userName=" + this.getUserName() + ", organizeName=" + this.getOrganizeName() + ", dutiesId=" + this.getDutiesId() + ", dutiesName=" + this.getDutiesName() + ", organizeIds=" + this.getOrganizeIds() + ", useTimeFormal=" + this.getUseTimeFormal() + ", paperCount=" + this.getPaperCount() + ", outRate=" + this.getOutRate() + ", useTimeVo=" + this.getUseTimeVo() + ", cutTimeVo=" + this.getCutTimeVo() + ", taskStartTime=" + this.getTaskStartTime() + ", taskEndTime=" + this.getTaskEndTime() + ", isAllTime=" + this.getIsAllTime() + ", actTime=" + this.getActTime() + ", shiftName=" + this.getShiftName() + ", paperId=" + this.getPaperId() + ", submitTime=" + this.getSubmitTime() + ", userAccount=" + this.getUserAccount() + ", role=" + this.getRole() + ", post=" + this.getPost() + ", parentName=" + this.getParentName() + ", parentUserId=" + this.getParentUserId() + ")";
    }
}
