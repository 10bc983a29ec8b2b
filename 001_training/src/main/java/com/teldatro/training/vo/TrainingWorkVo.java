/*
 * Extends the TrainingWork model with data gathered around one training work: its documents,
 * assigned users, reviewers, exam answers and flow nodes, plus the id, name and start and end
 * times of a source project, task and shift. Beyond accessors the class holds no logic; each
 * setter stores the reference it is given and each getter hands that same reference back.
 * Equality, hashing and the string form are each built field by field from the getters over the
 * fields declared in this class, so all three must be updated together when a field is added.
 * Because it is Serializable, every list element type must also be serializable for an instance to
 * serialize.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingWork;
import com.teldatro.training.model.TrainingWorkDocument;

import java.io.Serializable;
import java.util.List;

/**
 * Inherits the work's own columns from TrainingWork and adds only the fields below; callers fill
 * them through the setters before the object is passed on.
 */
public class TrainingWorkVo extends TrainingWork implements Serializable {

    /**
     * A fixed id keeps the serialized form readable after recompiling; changing it makes instances
     * serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -98525423539501098L;

	/**
     * 资料列表
     */
    private List<TrainingWorkDocument> workDocumentList;

    /**
     * 用户列表
     */
    private List<TrainingWorkUsersVo> workUsersVoList;

    /**
     * 审核人列表
     */
    private List<TrainingWorkReviewerVo> workReviewerVoList;

    /**
     * 考试列表
     */
    private List<TrainingWorkUserAnswerVo> workUserAnswerVoList;

    /**
     * 考试次数
     */
    private Integer turns;

    /**
     * 来源项目id
     */
    private Integer sourceProjectId;

    /**
     * 项目名称
     */
    private String sourceProjectName;

    /**
     * 来源项目任务 id
     */
    private Integer sourceTaskId;

    /**
     * 来源项目时间 id
     */
    private Integer sourceShiftId;

    /**
     * 考试人表id
     */
    private Integer userAnswerId;

    /**
     * 考试人表 状态
     */
    private Integer userAnswerStatus;

    /**
     * 当前节点
     */
    private List<TrainingWorkFlowNodeVo> workFlowNodes;

    /**
     * 来源项目开始时间
     */
    private String sourceProjectStartTime;

    /**
     * 来源项目结束时间
     */
    private String sourceProjectEndTime;

    /**
     * The list getters return the stored reference itself, so a caller that adds to or clears the
     * returned list changes this object and, with it, its hash code.
     */
    public List<TrainingWorkDocument> getWorkDocumentList() {
        return workDocumentList;
    }

    public List<TrainingWorkUsersVo> getWorkUsersVoList() {
        return workUsersVoList;
    }

    public List<TrainingWorkReviewerVo> getWorkReviewerVoList() {
        return workReviewerVoList;
    }

    public List<TrainingWorkUserAnswerVo> getWorkUserAnswerVoList() {
        return workUserAnswerVoList;
    }

    /**
     * Boxed Integer getters may return null when the setter was never called, so callers that
     * unbox to int must check first.
     */
    public Integer getTurns() {
        return turns;
    }

    public Integer getSourceProjectId() {
        return sourceProjectId;
    }

    public String getSourceProjectName() {
        return sourceProjectName;
    }

    public Integer getSourceTaskId() {
        return sourceTaskId;
    }

    public Integer getSourceShiftId() {
        return sourceShiftId;
    }

    public Integer getUserAnswerId() {
        return userAnswerId;
    }

    public Integer getUserAnswerStatus() {
        return userAnswerStatus;
    }

    public List<TrainingWorkFlowNodeVo> getWorkFlowNodes() {
        return workFlowNodes;
    }

    /**
     * The source project times are kept as plain strings and are neither parsed nor checked here,
     * so any format set is returned unchanged.
     */
    public String getSourceProjectStartTime() {
        return sourceProjectStartTime;
    }

    public String getSourceProjectEndTime() {
        return sourceProjectEndTime;
    }

    /**
     * Stores the caller's list without copying, so later changes the caller makes to that list are
     * seen through this object.
     */
    public void setWorkDocumentList(List<TrainingWorkDocument> workDocumentList) {
        this.workDocumentList = workDocumentList;
    }

    public void setWorkUsersVoList(List<TrainingWorkUsersVo> workUsersVoList) {
        this.workUsersVoList = workUsersVoList;
    }

    public void setWorkReviewerVoList(List<TrainingWorkReviewerVo> workReviewerVoList) {
        this.workReviewerVoList = workReviewerVoList;
    }

    public void setWorkUserAnswerVoList(List<TrainingWorkUserAnswerVo> workUserAnswerVoList) {
        this.workUserAnswerVoList = workUserAnswerVoList;
    }

    public void setTurns(Integer turns) {
        this.turns = turns;
    }

    public void setSourceProjectId(Integer sourceProjectId) {
        this.sourceProjectId = sourceProjectId;
    }

    public void setSourceProjectName(String sourceProjectName) {
        this.sourceProjectName = sourceProjectName;
    }

    public void setSourceTaskId(Integer sourceTaskId) {
        this.sourceTaskId = sourceTaskId;
    }

    public void setSourceShiftId(Integer sourceShiftId) {
        this.sourceShiftId = sourceShiftId;
    }

    public void setUserAnswerId(Integer userAnswerId) {
        this.userAnswerId = userAnswerId;
    }

    public void setUserAnswerStatus(Integer userAnswerStatus) {
        this.userAnswerStatus = userAnswerStatus;
    }

    public void setWorkFlowNodes(List<TrainingWorkFlowNodeVo> workFlowNodes) {
        this.workFlowNodes = workFlowNodes;
    }

    public void setSourceProjectStartTime(String sourceProjectStartTime) {
        this.sourceProjectStartTime = sourceProjectStartTime;
    }

    public void setSourceProjectEndTime(String sourceProjectEndTime) {
        this.sourceProjectEndTime = sourceProjectEndTime;
    }

    /**
     * Compares the fields declared in this class one pair at a time and returns false at the first
     * pair that differs.
     */
    @Override
    public boolean equals(final Object o) {
        // Same reference is equal at once, which skips all the field comparisons.
        if (o == this) return true;
        // Rejects null and unrelated types, since instanceof is false for null.
        if (!(o instanceof TrainingWorkVo)) return false;
        final TrainingWorkVo other = (TrainingWorkVo) o;
        // Asks the other object whether it accepts this one; a subclass that overrides canEqual
        // can refuse here, which keeps a.equals(b) and b.equals(a) in agreement.
        if (!other.canEqual((Object) this)) return false;
        final Object this$turns = this.getTurns();
        final Object other$turns = other.getTurns();
        // Two nulls count as equal, null against a value counts as different, and otherwise the
        // value's own equals decides; every following field uses the same three cases.
        if (this$turns == null ? other$turns != null : !this$turns.equals(other$turns)) return false;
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
        final Object this$userAnswerId = this.getUserAnswerId();
        final Object other$userAnswerId = other.getUserAnswerId();
        if (this$userAnswerId == null ? other$userAnswerId != null : !this$userAnswerId.equals(other$userAnswerId))
            return false;
        final Object this$userAnswerStatus = this.getUserAnswerStatus();
        final Object other$userAnswerStatus = other.getUserAnswerStatus();
        if (this$userAnswerStatus == null ? other$userAnswerStatus != null : !this$userAnswerStatus.equals(other$userAnswerStatus))
            return false;
        final Object this$workDocumentList = this.getWorkDocumentList();
        final Object other$workDocumentList = other.getWorkDocumentList();
        // List equality follows List.equals, so the lists must hold equal elements in the same
        // order; the same items in another order make the objects unequal.
        if (this$workDocumentList == null ? other$workDocumentList != null : !this$workDocumentList.equals(other$workDocumentList))
            return false;
        final Object this$workUsersVoList = this.getWorkUsersVoList();
        final Object other$workUsersVoList = other.getWorkUsersVoList();
        if (this$workUsersVoList == null ? other$workUsersVoList != null : !this$workUsersVoList.equals(other$workUsersVoList))
            return false;
        final Object this$workReviewerVoList = this.getWorkReviewerVoList();
        final Object other$workReviewerVoList = other.getWorkReviewerVoList();
        if (this$workReviewerVoList == null ? other$workReviewerVoList != null : !this$workReviewerVoList.equals(other$workReviewerVoList))
            return false;
        final Object this$workUserAnswerVoList = this.getWorkUserAnswerVoList();
        final Object other$workUserAnswerVoList = other.getWorkUserAnswerVoList();
        if (this$workUserAnswerVoList == null ? other$workUserAnswerVoList != null : !this$workUserAnswerVoList.equals(other$workUserAnswerVoList))
            return false;
        final Object this$sourceProjectName = this.getSourceProjectName();
        final Object other$sourceProjectName = other.getSourceProjectName();
        if (this$sourceProjectName == null ? other$sourceProjectName != null : !this$sourceProjectName.equals(other$sourceProjectName))
            return false;
        final Object this$workFlowNodes = this.getWorkFlowNodes();
        final Object other$workFlowNodes = other.getWorkFlowNodes();
        if (this$workFlowNodes == null ? other$workFlowNodes != null : !this$workFlowNodes.equals(other$workFlowNodes))
            return false;
        final Object this$sourceProjectStartTime = this.getSourceProjectStartTime();
        final Object other$sourceProjectStartTime = other.getSourceProjectStartTime();
        if (this$sourceProjectStartTime == null ? other$sourceProjectStartTime != null : !this$sourceProjectStartTime.equals(other$sourceProjectStartTime))
            return false;
        final Object this$sourceProjectEndTime = this.getSourceProjectEndTime();
        final Object other$sourceProjectEndTime = other.getSourceProjectEndTime();
        if (this$sourceProjectEndTime == null ? other$sourceProjectEndTime != null : !this$sourceProjectEndTime.equals(other$sourceProjectEndTime))
            return false;
        // Reached only when every compared field matched.
        return true;
    }

    /**
     * Overrides the TrainingWork hook used at the instanceof check in equals, so a TrainingWorkVo
     * accepts only other TrainingWorkVo instances or subclasses.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingWorkVo;
    }

    @Override
    public int hashCode() {
        // Mixes every field into one int in the same order equals compares them, so objects that
        // are equal by equals get the same hash.
        final int PRIME = 59;
        // Starts from 1 so an all-null object still gets a value: the first null field gives 1 *
        // 59 + 43 = 102, the second 102 * 59 + 43 = 6061.
        int result = 1;
        final Object $turns = this.getTurns();
        // A null field adds the constant 43, while a set Integer adds its own value; for example
        // turns = 3 makes the first step 1 * 59 + 3 = 62.
        result = result * PRIME + ($turns == null ? 43 : $turns.hashCode());
        final Object $sourceProjectId = this.getSourceProjectId();
        result = result * PRIME + ($sourceProjectId == null ? 43 : $sourceProjectId.hashCode());
        final Object $sourceTaskId = this.getSourceTaskId();
        result = result * PRIME + ($sourceTaskId == null ? 43 : $sourceTaskId.hashCode());
        final Object $sourceShiftId = this.getSourceShiftId();
        result = result * PRIME + ($sourceShiftId == null ? 43 : $sourceShiftId.hashCode());
        final Object $userAnswerId = this.getUserAnswerId();
        result = result * PRIME + ($userAnswerId == null ? 43 : $userAnswerId.hashCode());
        final Object $userAnswerStatus = this.getUserAnswerStatus();
        result = result * PRIME + ($userAnswerStatus == null ? 43 : $userAnswerStatus.hashCode());
        final Object $workDocumentList = this.getWorkDocumentList();
        // The list hash depends on every element's hash, so changing an element after the object
        // is put in a HashSet or used as a HashMap key leaves it filed under a stale hash.
        result = result * PRIME + ($workDocumentList == null ? 43 : $workDocumentList.hashCode());
        final Object $workUsersVoList = this.getWorkUsersVoList();
        result = result * PRIME + ($workUsersVoList == null ? 43 : $workUsersVoList.hashCode());
        final Object $workReviewerVoList = this.getWorkReviewerVoList();
        result = result * PRIME + ($workReviewerVoList == null ? 43 : $workReviewerVoList.hashCode());
        final Object $workUserAnswerVoList = this.getWorkUserAnswerVoList();
        result = result * PRIME + ($workUserAnswerVoList == null ? 43 : $workUserAnswerVoList.hashCode());
        final Object $sourceProjectName = this.getSourceProjectName();
        result = result * PRIME + ($sourceProjectName == null ? 43 : $sourceProjectName.hashCode());
        final Object $workFlowNodes = this.getWorkFlowNodes();
        result = result * PRIME + ($workFlowNodes == null ? 43 : $workFlowNodes.hashCode());
        final Object $sourceProjectStartTime = this.getSourceProjectStartTime();
        result = result * PRIME + ($sourceProjectStartTime == null ? 43 : $sourceProjectStartTime.hashCode());
        final Object $sourceProjectEndTime = this.getSourceProjectEndTime();
        result = result * PRIME + ($sourceProjectEndTime == null ? 43 : $sourceProjectEndTime.hashCode());
        // Repeated multiplying by 59 overflows int and wraps silently, which is fine for a hash
        // and may give a negative result.
        return result;
    }

    @Override
    public String toString() {
        // Writes the fields as name=value pairs, with the lists printed by their own toString, so
        // the output grows with the element count and null fields print as "null".
        return "TrainingWorkVo(workDocumentList=" + this.getWorkDocumentList() + ", workUsersVoList=" + this.getWorkUsersVoList() + ", workReviewerVoList=" + this.getWorkReviewerVoList() + ", workUserAnswerVoList=" + this.getWorkUserAnswerVoList() + ", turns=" + this.getTurns() + ", sourceProjectId=" + this.getSourceProjectId() + ", sourceProjectName=" + this.getSourceProjectName() + ", sourceTaskId=" + this.getSourceTaskId() + ", sourceShiftId=" + this.getSourceShiftId() + ", userAnswerId=" + this.getUserAnswerId() + ", userAnswerStatus=" + this.getUserAnswerStatus() + ", workFlowNodes=" + this.getWorkFlowNodes() + ", sourceProjectStartTime=" + this.getSourceProjectStartTime() + ", sourceProjectEndTime=" + this.getSourceProjectEndTime() + ")";
    }
}
