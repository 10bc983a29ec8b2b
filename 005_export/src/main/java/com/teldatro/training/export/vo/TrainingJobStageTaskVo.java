/*
 * Holds one stage task together with the extra data a caller reads back beside it: related
 * documents, lecturers and managers, head counts by study state, a linked course and material,
 * exam figures, and one learner's own status, lock flag and score. It extends TrainingJobStageTask
 * and adds its own fields, reached only through plain getters and setters that store and return
 * values as given, with no validation and nothing derived. equals, hashCode and toString each walk
 * every field declared in this class, in declaration order and through the getters. Fields
 * inherited from the superclass take no part in any of the three. Instances are mutable and
 * Serializable, so a caller fills one field by field, reads it back, and may write it to a stream.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.Training;
import com.teldatro.training.export.model.TrainingJobDocument;
import com.teldatro.training.export.model.TrainingJobStageTask;
import com.teldatro.training.export.model.TrainingLecturer;
import com.teldatro.training.export.model.TrainingMaterial;
import com.teldatro.training.export.model.Users;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * @description: 岗位阶段任务Vo
 */
public class TrainingJobStageTaskVo extends TrainingJobStageTask implements Serializable {

    /**
     * Fixed stream version id for Java serialization; streams written under a different value fail
     * to read back with InvalidClassException, so keep it unchanged while stored or transmitted
     * forms must stay readable. Serializing an instance also writes the referenced lists and model
     * objects, so each of those must be serializable too or writeObject throws
     * NotSerializableException.
     */
    private static final long serialVersionUID = -3032482885986339407L;

    /**
     * Null until setDocumentList runs. Equality, hashing and printing go through List.equals,
     * List.hashCode and List.toString, so the result depends on element contents and element
     * order.
     */
    private List<TrainingJobDocument> documentList ;

    /**
     * Compared by position like the other lists: lecturers [a, b] and [b, a] make two otherwise
     * identical objects unequal.
     */
    private List<TrainingLecturer> lecturerList;

    /**
     * Stored exactly as passed to setManagerList. A list changed after this object has been used
     * as a hash key changes hashCode, and the object can no longer be found under its old bucket.
     */
    private List<Users> managerList;
    /**
     * 学员已学习人数
     */

    private Integer studyNum;

    /**
     * 所有人数
     */

    private Integer organizeNum;

    /**
     * 正常完成人数
     */
    private Integer finishNum;

    /**
     *  总人数
     */
    private Integer totalNum;

    /**
     * 学习中人数
     */
    private Integer goingNum;

    /**
     * 未学习人数
     */
    private Integer notStartNum;

    /**
     * 等待人数
     */
    private Integer waitNum;

    /**
     *  岗位id
     */

    private Integer postId;

    /**
     * 岗位名称
     */
    private String name;

    /**
     *  任务状态
     */
    private Integer taskStatus = 0;

    /**
     *  课程
     */
    private Training training;

    /**
     *  资料
     */
    private TrainingMaterial material;

    /**
     *  试卷数量
     */
    private Integer paperCount;

    /**
     *  试卷时长
     */
    private Integer paperTime;

    /**
     *  附件数量
     */
    private Integer trainingAttachCount;

    /**
     *  学习进度
     */
    private Integer trainingProgress;

    /**
     *  分数
     */
    private BigDecimal score;

    /**
     *  是否锁定（0：解锁，1：锁定）
     */
    private Integer isLock;

    /**
     *  班次ID
     */
    private Integer shiftId;

    /**
     *  任务表ID
     */
    private Integer taskScheduleId;

    /**
     * 是否达标（0：未达标；1：达标）
     */
    private Integer isThrough;

    /**
     *  图片地址
     */
    private String path;

    /**
     *  阶段任务是否存在 0 不存在  1 存在
     */
    private Integer isTaskExist;

    /**
     * 阶段任务班组
     */
    private String taskOrganize;

    /**
     * 改变内容
     */
    private String addContent;

    /**
     * 完成状态 0 未完成 1 已完成
     */
    private Integer taskSelfStatus;
    /**
     * Text form kept beside taskSelfStatus. Nothing in this class derives one from the other, so a
     * caller that changes one and reads both has to set both.
     */
    private String taskSelfStatusStr;

    /**
     * 岗位人数
     */
    private Integer userNum;


    /**
     * 阶段任务标题
     */

    private String title;

    /**
     * 阶段任务是否过期 0过期 1未过期
     */
    private Integer isOverdue;

    /**
     * 考试id
     */
    private Integer examId;

    /**
     * 取证名称
     */
    private String certificationName;


    /**
     * 班组名称
     */
    private String mapName;

    /**
     * 是否班组
     */
    private Integer isOrganizePower;

    /**
     * 阶段排序
     */
    private Integer stageSort;

    /**
     * Returns the stored list itself, so adding or removing elements through the result changes
     * this object's state, its equality with others and its hash code.
     */
    public List<TrainingJobDocument> getDocumentList() {
        return this.documentList;
    }

    public List<TrainingLecturer> getLecturerList() {
        return this.lecturerList;
    }

    public List<Users> getManagerList() {
        return this.managerList;
    }

    /**
     * Each count getter returns the boxed Integer as stored, which is null when it was never set;
     * unboxing that result into an int throws NullPointerException.
     */
    public Integer getStudyNum() {
        return this.studyNum;
    }

    public Integer getOrganizeNum() {
        return this.organizeNum;
    }

    public Integer getFinishNum() {
        return this.finishNum;
    }

    /**
     * No code here sums or checks finishNum, goingNum, notStartNum and waitNum against this total.
     * Every count holds only what a caller set, so they can disagree.
     */
    public Integer getTotalNum() {
        return this.totalNum;
    }

    public Integer getGoingNum() {
        return this.goingNum;
    }

    public Integer getNotStartNum() {
        return this.notStartNum;
    }

    public Integer getWaitNum() {
        return this.waitNum;
    }

    public Integer getPostId() {
        return this.postId;
    }

    public String getName() {
        return this.name;
    }

    /**
     * A fresh instance returns 0 here because the field starts at 0, unlike the other Integer
     * fields, which start null. A caller can still get null after setTaskStatus(null).
     */
    public Integer getTaskStatus() {
        return this.taskStatus;
    }

    public Training getTraining() {
        return this.training;
    }

    public TrainingMaterial getMaterial() {
        return this.material;
    }

    public Integer getPaperCount() {
        return this.paperCount;
    }

    public Integer getPaperTime() {
        return this.paperTime;
    }

    public Integer getTrainingAttachCount() {
        return this.trainingAttachCount;
    }

    public Integer getTrainingProgress() {
        return this.trainingProgress;
    }

    /**
     * Returned with whatever scale it was set with; no rounding happens in this class.
     */
    public BigDecimal getScore() {
        return this.score;
    }

    /**
     * Whatever Integer setIsLock stored, including null or values outside the two the field
     * comment names.
     */
    public Integer getIsLock() {
        return this.isLock;
    }

    public Integer getShiftId() {
        return this.shiftId;
    }

    public Integer getTaskScheduleId() {
        return this.taskScheduleId;
    }

    public Integer getIsThrough() {
        return this.isThrough;
    }

    /**
     * Replaces the inherited accessor and reads this class's own path field. Code holding this
     * object as a TrainingJobStageTask therefore also sees only the value stored here.
     */
    @Override
    public String getPath() {
        return this.path;
    }

    public Integer getIsTaskExist() {
        return this.isTaskExist;
    }

    public String getTaskOrganize() {
        return this.taskOrganize;
    }

    public String getAddContent() {
        return this.addContent;
    }

    public Integer getTaskSelfStatus() {
        return this.taskSelfStatus;
    }

    public String getTaskSelfStatusStr() {
        return this.taskSelfStatusStr;
    }

    public Integer getUserNum() {
        return this.userNum;
    }

    public String getTitle() {
        return this.title;
    }

    public Integer getIsOverdue() {
        return this.isOverdue;
    }

    public Integer getExamId() {
        return this.examId;
    }

    public String getCertificationName() {
        return this.certificationName;
    }

    public String getMapName() {
        return this.mapName;
    }

    public Integer getIsOrganizePower() {
        return this.isOrganizePower;
    }

    public Integer getStageSort() {
        return this.stageSort;
    }

    /**
     * Stores the caller's reference directly, null included, so later changes the caller makes to
     * that list show through this object.
     */
    public void setDocumentList(final List<TrainingJobDocument> documentList) {
        this.documentList = documentList;
    }

    public void setLecturerList(final List<TrainingLecturer> lecturerList) {
        this.lecturerList = lecturerList;
    }

    public void setManagerList(final List<Users> managerList) {
        this.managerList = managerList;
    }

    public void setStudyNum(final Integer studyNum) {
        this.studyNum = studyNum;
    }

    public void setOrganizeNum(final Integer organizeNum) {
        this.organizeNum = organizeNum;
    }

    public void setFinishNum(final Integer finishNum) {
        this.finishNum = finishNum;
    }

    public void setTotalNum(final Integer totalNum) {
        this.totalNum = totalNum;
    }

    public void setGoingNum(final Integer goingNum) {
        this.goingNum = goingNum;
    }

    public void setNotStartNum(final Integer notStartNum) {
        this.notStartNum = notStartNum;
    }

    public void setWaitNum(final Integer waitNum) {
        this.waitNum = waitNum;
    }

    public void setPostId(final Integer postId) {
        this.postId = postId;
    }

    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Passing null replaces the initial 0, and getTaskStatus then returns null.
     */
    public void setTaskStatus(final Integer taskStatus) {
        this.taskStatus = taskStatus;
    }

    public void setTraining(final Training training) {
        this.training = training;
    }

    public void setMaterial(final TrainingMaterial material) {
        this.material = material;
    }

    public void setPaperCount(final Integer paperCount) {
        this.paperCount = paperCount;
    }

    public void setPaperTime(final Integer paperTime) {
        this.paperTime = paperTime;
    }

    public void setTrainingAttachCount(final Integer trainingAttachCount) {
        this.trainingAttachCount = trainingAttachCount;
    }

    public void setTrainingProgress(final Integer trainingProgress) {
        this.trainingProgress = trainingProgress;
    }

    /**
     * Keeps the scale of the value passed. Setting 80.0 instead of 80 makes this object unequal to
     * one holding 80, because equals uses BigDecimal.equals.
     */
    public void setScore(final BigDecimal score) {
        this.score = score;
    }

    public void setIsLock(final Integer isLock) {
        this.isLock = isLock;
    }

    public void setShiftId(final Integer shiftId) {
        this.shiftId = shiftId;
    }

    public void setTaskScheduleId(final Integer taskScheduleId) {
        this.taskScheduleId = taskScheduleId;
    }

    public void setIsThrough(final Integer isThrough) {
        this.isThrough = isThrough;
    }

    /**
     * Writes this class's own path field and leaves any inherited state alone, pairing with the
     * overriding getPath.
     */
    @Override
    public void setPath(final String path) {
        this.path = path;
    }

    public void setIsTaskExist(final Integer isTaskExist) {
        this.isTaskExist = isTaskExist;
    }

    public void setTaskOrganize(final String taskOrganize) {
        this.taskOrganize = taskOrganize;
    }

    public void setAddContent(final String addContent) {
        this.addContent = addContent;
    }

    public void setTaskSelfStatus(final Integer taskSelfStatus) {
        this.taskSelfStatus = taskSelfStatus;
    }

    public void setTaskSelfStatusStr(final String taskSelfStatusStr) {
        this.taskSelfStatusStr = taskSelfStatusStr;
    }

    public void setUserNum(final Integer userNum) {
        this.userNum = userNum;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setIsOverdue(final Integer isOverdue) {
        this.isOverdue = isOverdue;
    }

    public void setExamId(final Integer examId) {
        this.examId = examId;
    }

    public void setCertificationName(final String certificationName) {
        this.certificationName = certificationName;
    }

    public void setMapName(final String mapName) {
        this.mapName = mapName;
    }

    public void setIsOrganizePower(final Integer isOrganizePower) {
        this.isOrganizePower = isOrganizePower;
    }

    /**
     * Only stored. No ordering of instances is defined here, so sorting stages needs an explicit
     * comparator over getStageSort, with a decision on where nulls go.
     */
    public void setStageSort(final Integer stageSort) {
        this.stageSort = stageSort;
    }

    /**
     * True only when o is a TrainingJobStageTaskVo, o's canEqual accepts this object, and every
     * field declared here matches pairwise by null-safe equals. Inherited fields are not compared,
     * so two objects that differ only in superclass state count as equal.
     */
    @Override
    public boolean equals(final Object o) {
        // The same reference is equal without reading any field.
        if (o == this) return true;
        // Rejects null, since instanceof is false for null, and any type outside this hierarchy.
        if (!(o instanceof TrainingJobStageTaskVo)) return false;
        final TrainingJobStageTaskVo other = (TrainingJobStageTaskVo) o;
        // Asks the other side whether it accepts this type. A subclass whose canEqual rejects
        // plain instances then makes equality fail in both directions, keeping equals symmetric.
        if (!other.canEqual((Object) this)) return false;
        // Null-safe comparison used for every field: two nulls match, null against non-null does
        // not, and otherwise this side's equals decides. For example, studyNum null against
        // studyNum 0 returns false.
        final Object this$documentList = this.getDocumentList();
        final Object other$documentList = other.getDocumentList();
        if (this$documentList == null ? other$documentList != null : !this$documentList.equals(other$documentList))
            return false;
        final Object this$lecturerList = this.getLecturerList();
        final Object other$lecturerList = other.getLecturerList();
        if (this$lecturerList == null ? other$lecturerList != null : !this$lecturerList.equals(other$lecturerList))
            return false;
        final Object this$managerList = this.getManagerList();
        final Object other$managerList = other.getManagerList();
        if (this$managerList == null ? other$managerList != null : !this$managerList.equals(other$managerList))
            return false;
        // Integer.equals compares numeric values, so two separately boxed 1000 values match here
        // even though == on the boxes could be false.
        final Object this$studyNum = this.getStudyNum();
        final Object other$studyNum = other.getStudyNum();
        if (this$studyNum == null ? other$studyNum != null : !this$studyNum.equals(other$studyNum)) return false;
        final Object this$organizeNum = this.getOrganizeNum();
        final Object other$organizeNum = other.getOrganizeNum();
        if (this$organizeNum == null ? other$organizeNum != null : !this$organizeNum.equals(other$organizeNum))
            return false;
        final Object this$finishNum = this.getFinishNum();
        final Object other$finishNum = other.getFinishNum();
        if (this$finishNum == null ? other$finishNum != null : !this$finishNum.equals(other$finishNum)) return false;
        final Object this$totalNum = this.getTotalNum();
        final Object other$totalNum = other.getTotalNum();
        if (this$totalNum == null ? other$totalNum != null : !this$totalNum.equals(other$totalNum)) return false;
        final Object this$goingNum = this.getGoingNum();
        final Object other$goingNum = other.getGoingNum();
        if (this$goingNum == null ? other$goingNum != null : !this$goingNum.equals(other$goingNum)) return false;
        final Object this$notStartNum = this.getNotStartNum();
        final Object other$notStartNum = other.getNotStartNum();
        if (this$notStartNum == null ? other$notStartNum != null : !this$notStartNum.equals(other$notStartNum))
            return false;
        final Object this$waitNum = this.getWaitNum();
        final Object other$waitNum = other.getWaitNum();
        if (this$waitNum == null ? other$waitNum != null : !this$waitNum.equals(other$waitNum)) return false;
        final Object this$postId = this.getPostId();
        final Object other$postId = other.getPostId();
        if (this$postId == null ? other$postId != null : !this$postId.equals(other$postId)) return false;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        final Object this$taskStatus = this.getTaskStatus();
        final Object other$taskStatus = other.getTaskStatus();
        if (this$taskStatus == null ? other$taskStatus != null : !this$taskStatus.equals(other$taskStatus))
            return false;
        // Delegates to Training.equals and, next, TrainingMaterial.equals. Where a type keeps
        // Object.equals, only the same instance matches.
        final Object this$training = this.getTraining();
        final Object other$training = other.getTraining();
        if (this$training == null ? other$training != null : !this$training.equals(other$training)) return false;
        final Object this$material = this.getMaterial();
        final Object other$material = other.getMaterial();
        if (this$material == null ? other$material != null : !this$material.equals(other$material)) return false;
        final Object this$paperCount = this.getPaperCount();
        final Object other$paperCount = other.getPaperCount();
        if (this$paperCount == null ? other$paperCount != null : !this$paperCount.equals(other$paperCount))
            return false;
        final Object this$paperTime = this.getPaperTime();
        final Object other$paperTime = other.getPaperTime();
        if (this$paperTime == null ? other$paperTime != null : !this$paperTime.equals(other$paperTime)) return false;
        final Object this$trainingAttachCount = this.getTrainingAttachCount();
        final Object other$trainingAttachCount = other.getTrainingAttachCount();
        if (this$trainingAttachCount == null ? other$trainingAttachCount != null : !this$trainingAttachCount.equals(other$trainingAttachCount))
            return false;
        final Object this$trainingProgress = this.getTrainingProgress();
        final Object other$trainingProgress = other.getTrainingProgress();
        if (this$trainingProgress == null ? other$trainingProgress != null : !this$trainingProgress.equals(other$trainingProgress))
            return false;
        final Object this$score = this.getScore();
        final Object other$score = other.getScore();
        // BigDecimal.equals includes scale: 1.0 and 1.00 are unequal here although compareTo
        // returns 0 for them.
        if (this$score == null ? other$score != null : !this$score.equals(other$score)) return false;
        final Object this$isLock = this.getIsLock();
        final Object other$isLock = other.getIsLock();
        if (this$isLock == null ? other$isLock != null : !this$isLock.equals(other$isLock)) return false;
        final Object this$shiftId = this.getShiftId();
        final Object other$shiftId = other.getShiftId();
        if (this$shiftId == null ? other$shiftId != null : !this$shiftId.equals(other$shiftId)) return false;
        final Object this$taskScheduleId = this.getTaskScheduleId();
        final Object other$taskScheduleId = other.getTaskScheduleId();
        if (this$taskScheduleId == null ? other$taskScheduleId != null : !this$taskScheduleId.equals(other$taskScheduleId))
            return false;
        final Object this$isThrough = this.getIsThrough();
        final Object other$isThrough = other.getIsThrough();
        if (this$isThrough == null ? other$isThrough != null : !this$isThrough.equals(other$isThrough)) return false;
        // Reads through the overriding getPath, so only this class's path field is compared.
        final Object this$path = this.getPath();
        final Object other$path = other.getPath();
        if (this$path == null ? other$path != null : !this$path.equals(other$path)) return false;
        final Object this$isTaskExist = this.getIsTaskExist();
        final Object other$isTaskExist = other.getIsTaskExist();
        if (this$isTaskExist == null ? other$isTaskExist != null : !this$isTaskExist.equals(other$isTaskExist))
            return false;
        final Object this$taskOrganize = this.getTaskOrganize();
        final Object other$taskOrganize = other.getTaskOrganize();
        if (this$taskOrganize == null ? other$taskOrganize != null : !this$taskOrganize.equals(other$taskOrganize))
            return false;
        final Object this$addContent = this.getAddContent();
        final Object other$addContent = other.getAddContent();
        if (this$addContent == null ? other$addContent != null : !this$addContent.equals(other$addContent))
            return false;
        final Object this$taskSelfStatus = this.getTaskSelfStatus();
        final Object other$taskSelfStatus = other.getTaskSelfStatus();
        if (this$taskSelfStatus == null ? other$taskSelfStatus != null : !this$taskSelfStatus.equals(other$taskSelfStatus))
            return false;
        final Object this$taskSelfStatusStr = this.getTaskSelfStatusStr();
        final Object other$taskSelfStatusStr = other.getTaskSelfStatusStr();
        if (this$taskSelfStatusStr == null ? other$taskSelfStatusStr != null : !this$taskSelfStatusStr.equals(other$taskSelfStatusStr))
            return false;
        final Object this$userNum = this.getUserNum();
        final Object other$userNum = other.getUserNum();
        if (this$userNum == null ? other$userNum != null : !this$userNum.equals(other$userNum)) return false;
        final Object this$title = this.getTitle();
        final Object other$title = other.getTitle();
        if (this$title == null ? other$title != null : !this$title.equals(other$title)) return false;
        final Object this$isOverdue = this.getIsOverdue();
        final Object other$isOverdue = other.getIsOverdue();
        if (this$isOverdue == null ? other$isOverdue != null : !this$isOverdue.equals(other$isOverdue)) return false;
        final Object this$examId = this.getExamId();
        final Object other$examId = other.getExamId();
        if (this$examId == null ? other$examId != null : !this$examId.equals(other$examId)) return false;
        final Object this$certificationName = this.getCertificationName();
        final Object other$certificationName = other.getCertificationName();
        if (this$certificationName == null ? other$certificationName != null : !this$certificationName.equals(other$certificationName))
            return false;
        final Object this$mapName = this.getMapName();
        final Object other$mapName = other.getMapName();
        if (this$mapName == null ? other$mapName != null : !this$mapName.equals(other$mapName)) return false;
        final Object this$isOrganizePower = this.getIsOrganizePower();
        final Object other$isOrganizePower = other.getIsOrganizePower();
        if (this$isOrganizePower == null ? other$isOrganizePower != null : !this$isOrganizePower.equals(other$isOrganizePower))
            return false;
        final Object this$stageSort = this.getStageSort();
        final Object other$stageSort = other.getStageSort();
        if (this$stageSort == null ? other$stageSort != null : !this$stageSort.equals(other$stageSort)) return false;
        // Reached only when every field matched. The order of the checks changes only how early a
        // mismatch returns, not the result.
        return true;
    }

    /**
     * Part of the equality contract with equals. A subclass that adds fields should override both
     * so that comparisons with a plain instance fail both ways.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingJobStageTaskVo;
    }

    /**
     * Consistent with equals: the same fields in the same order, each contributing its own
     * hashCode, so objects that are equal under equals produce the same hash.
     */
    @Override
    public int hashCode() {
        // 59 multiplies the running result before each field is added, and 43 is the value added
        // for a null field.
        final int PRIME = 59;
        int result = 1;
        final Object $documentList = this.getDocumentList();
        // Worked case: result starts at 1, and a null documentList gives 1*59+43 = 102. A null
        // lecturerList next gives 102*59+43 = 6061. Larger values wrap around in int arithmetic
        // without any exception.
        result = result * PRIME + ($documentList == null ? 43 : $documentList.hashCode());
        final Object $lecturerList = this.getLecturerList();
        result = result * PRIME + ($lecturerList == null ? 43 : $lecturerList.hashCode());
        final Object $managerList = this.getManagerList();
        result = result * PRIME + ($managerList == null ? 43 : $managerList.hashCode());
        final Object $studyNum = this.getStudyNum();
        result = result * PRIME + ($studyNum == null ? 43 : $studyNum.hashCode());
        final Object $organizeNum = this.getOrganizeNum();
        result = result * PRIME + ($organizeNum == null ? 43 : $organizeNum.hashCode());
        final Object $finishNum = this.getFinishNum();
        result = result * PRIME + ($finishNum == null ? 43 : $finishNum.hashCode());
        final Object $totalNum = this.getTotalNum();
        result = result * PRIME + ($totalNum == null ? 43 : $totalNum.hashCode());
        final Object $goingNum = this.getGoingNum();
        result = result * PRIME + ($goingNum == null ? 43 : $goingNum.hashCode());
        final Object $notStartNum = this.getNotStartNum();
        result = result * PRIME + ($notStartNum == null ? 43 : $notStartNum.hashCode());
        final Object $waitNum = this.getWaitNum();
        result = result * PRIME + ($waitNum == null ? 43 : $waitNum.hashCode());
        final Object $postId = this.getPostId();
        result = result * PRIME + ($postId == null ? 43 : $postId.hashCode());
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final Object $taskStatus = this.getTaskStatus();
        // The default taskStatus of 0 adds Integer.hashCode(0) = 0, not the 43 used for null, so a
        // fresh instance and one with taskStatus set to null hash differently.
        result = result * PRIME + ($taskStatus == null ? 43 : $taskStatus.hashCode());
        final Object $training = this.getTraining();
        result = result * PRIME + ($training == null ? 43 : $training.hashCode());
        final Object $material = this.getMaterial();
        result = result * PRIME + ($material == null ? 43 : $material.hashCode());
        final Object $paperCount = this.getPaperCount();
        result = result * PRIME + ($paperCount == null ? 43 : $paperCount.hashCode());
        final Object $paperTime = this.getPaperTime();
        result = result * PRIME + ($paperTime == null ? 43 : $paperTime.hashCode());
        final Object $trainingAttachCount = this.getTrainingAttachCount();
        result = result * PRIME + ($trainingAttachCount == null ? 43 : $trainingAttachCount.hashCode());
        final Object $trainingProgress = this.getTrainingProgress();
        result = result * PRIME + ($trainingProgress == null ? 43 : $trainingProgress.hashCode());
        final Object $score = this.getScore();
        // BigDecimal.hashCode depends on scale just as its equals does, so 1.0 and 1.00 hash
        // differently, matching the comparison in equals.
        result = result * PRIME + ($score == null ? 43 : $score.hashCode());
        final Object $isLock = this.getIsLock();
        result = result * PRIME + ($isLock == null ? 43 : $isLock.hashCode());
        final Object $shiftId = this.getShiftId();
        result = result * PRIME + ($shiftId == null ? 43 : $shiftId.hashCode());
        final Object $taskScheduleId = this.getTaskScheduleId();
        result = result * PRIME + ($taskScheduleId == null ? 43 : $taskScheduleId.hashCode());
        final Object $isThrough = this.getIsThrough();
        result = result * PRIME + ($isThrough == null ? 43 : $isThrough.hashCode());
        final Object $path = this.getPath();
        result = result * PRIME + ($path == null ? 43 : $path.hashCode());
        final Object $isTaskExist = this.getIsTaskExist();
        result = result * PRIME + ($isTaskExist == null ? 43 : $isTaskExist.hashCode());
        final Object $taskOrganize = this.getTaskOrganize();
        result = result * PRIME + ($taskOrganize == null ? 43 : $taskOrganize.hashCode());
        final Object $addContent = this.getAddContent();
        result = result * PRIME + ($addContent == null ? 43 : $addContent.hashCode());
        final Object $taskSelfStatus = this.getTaskSelfStatus();
        result = result * PRIME + ($taskSelfStatus == null ? 43 : $taskSelfStatus.hashCode());
        final Object $taskSelfStatusStr = this.getTaskSelfStatusStr();
        result = result * PRIME + ($taskSelfStatusStr == null ? 43 : $taskSelfStatusStr.hashCode());
        final Object $userNum = this.getUserNum();
        result = result * PRIME + ($userNum == null ? 43 : $userNum.hashCode());
        final Object $title = this.getTitle();
        result = result * PRIME + ($title == null ? 43 : $title.hashCode());
        final Object $isOverdue = this.getIsOverdue();
        result = result * PRIME + ($isOverdue == null ? 43 : $isOverdue.hashCode());
        final Object $examId = this.getExamId();
        result = result * PRIME + ($examId == null ? 43 : $examId.hashCode());
        final Object $certificationName = this.getCertificationName();
        result = result * PRIME + ($certificationName == null ? 43 : $certificationName.hashCode());
        final Object $mapName = this.getMapName();
        result = result * PRIME + ($mapName == null ? 43 : $mapName.hashCode());
        final Object $isOrganizePower = this.getIsOrganizePower();
        result = result * PRIME + ($isOrganizePower == null ? 43 : $isOrganizePower.hashCode());
        final Object $stageSort = this.getStageSort();
        result = result * PRIME + ($stageSort == null ? 43 : $stageSort.hashCode());
        // All fields are mutable, so any setter call, or any change to a held list, after the
        // object is placed in a HashSet or used as a HashMap key changes this value and breaks
        // lookups.
        return result;
    }

    /**
     * Builds the text from every field declared here, in declaration order, through the getters.
     * Nulls print as "null", and lists and model objects print through their own toString, so the
     * output grows with list sizes. Inherited fields are not included.
     */
    @Override
    public String toString() {
        // For a fresh instance this yields "TrainingJobStageTaskVo(documentList=null,
        // lecturerList=null, ..." with every field null except taskStatus=0.
        return "TrainingJobStageTaskVo(documentList=" + this.getDocumentList() + ", lecturerList=" + this.getLecturerList() + ", managerList=" + this.getManagerList() + ", studyNum=" + this.getStudyNum() + ", organizeNum=" + this.getOrganizeNum() + ", finishNum=" + this.getFinishNum() + ", totalNum=" + this.getTotalNum() + ", goingNum=" + this.getGoingNum() + ", notStartNum=" + this.getNotStartNum() + ", waitNum=" + this.getWaitNum() + ", postId=" + this.getPostId() + ", name=" + this.getName() + ", taskStatus=" + this.getTaskStatus() + ", training=" + this.getTraining() + ", material=" + this.getMaterial() + ", paperCount=" + this.getPaperCount() + ", paperTime=" + this.getPaperTime() + ", trainingAttachCount=" + this.getTrainingAttachCount() + ", trainingProgress=" + this.getTrainingProgress() + ", score=" + this.getScore() + ", isLock=" + this.getIsLock() + ", shiftId=" + this.getShiftId() + ", taskScheduleId=" + this.getTaskScheduleId() + ", isThrough=" + this.getIsThrough() + ", path=" + this.getPath() + ", isTaskExist=" + this.getIsTaskExist() + ", taskOrganize=" + this.getTaskOrganize() + ", addContent=" + this.getAddContent() + ", taskSelfStatus=" + this.getTaskSelfStatus() + ", taskSelfStatusStr=" + this.getTaskSelfStatusStr() + ", userNum=" + this.getUserNum() + ", title=" + this.getTitle() + ", isOverdue=" + this.getIsOverdue() + ", examId=" + this.getExamId() + ", certificationName=" + this.getCertificationName() + ", mapName=" + this.getMapName() + ", isOrganizePower=" + this.getIsOrganizePower() + ", stageSort=" + this.getStageSort() + ")";
    }
}
