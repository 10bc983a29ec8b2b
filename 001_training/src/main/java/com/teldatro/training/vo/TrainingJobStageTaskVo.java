/*
 * Holds one training job stage task together with the extra values a caller attaches for display
 * or transfer: three related lists, a set of counters, the linked Training and TrainingMaterial, a
 * score, Integer flags and several strings. Because it extends TrainingJobStageTask, it can be
 * passed wherever the parent type is expected, and it adds its own private fields that are reached
 * only through the accessors here. There is no logic between the fields: values go in through
 * setters and come out through getters, with no checks, no copies and no rules linking one field
 * to another. equals, hashCode and toString all read every field declared in this class through
 * its getter, which keeps the three consistent with each other. Fields kept only by the parent
 * take part only where a getter is overridden here, as with path.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingJobDocument;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingLecturer;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.Users;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Serializable is declared here as well, so Java serialization writes this class's fields. Writing
 * fails at run time with NotSerializableException if a stored list element, Training,
 * TrainingMaterial or Users object is of a type that does not implement Serializable. If
 * TrainingJobStageTask is not itself Serializable, its fields are not written, and reading an
 * object back needs an accessible no-argument constructor on the parent.
 */
public class TrainingJobStageTaskVo extends TrainingJobStageTask implements Serializable {

    /**
     * A fixed serialVersionUID stops the runtime from computing one from the class shape, so
     * adding or removing a field does not by itself make older serialized copies unreadable.
     * Fields missing from an older stream come back as null, because field initializers such as
     * the 0 defaults below are not run when a Serializable class is read back.
     */
    private static final long serialVersionUID = -3032482885986339407L;

    /**
     * The setter stores the caller's list reference and the getter returns that same reference,
     * with no copy or wrapper in between. Changes made through either side are seen by both, and
     * they also change the results of equals, hashCode and toString.
     */
    private List<TrainingJobDocument> documentList;

    private List<TrainingLecturer> lecturerList;

    /**
     * Like the other two lists, this one may be null. equals and hashCode treat null as a value of
     * its own, so a null managerList never equals an empty one, and the two hash to different
     * values.
     */
    private List<Users> managerList;

    /**
     * studyNum through waitNum are independent Integer values. Nothing here computes or checks
     * them against each other, so totalNum, for example, need not equal finishNum + goingNum +
     * notStartNum unless the code that fills this object keeps it that way.
     */
    private Integer studyNum;

    private Integer organizeNum;

    private Integer finishNum;

    private Integer totalNum;

    private Integer goingNum;

    private Integer notStartNum;

    private Integer waitNum;

    private Integer postId;

    private String name;

    //任务的状态
    private Integer taskStatus = 0;

    /**
     * Held by reference. equals, hashCode and toString each call into Training's own methods, so
     * their results for this field depend entirely on how Training defines them.
     */
    private Training training;

    /**
     * Handled the same way as training: compared, hashed and printed through TrainingMaterial's
     * own methods.
     */
    private TrainingMaterial material;

    private Integer paperCount;

    private Integer paperTime;

    private Integer trainingAttachCount;

    private Integer trainingProgress;

    /**
     * Stored exactly as set, with no rounding or change of scale. That matters because equals and
     * hashCode below are sensitive to scale.
     */
    private BigDecimal score;

    /**
     * isLock, isThrough, isTaskExist, isOverdue and isOrganizePower are Integer, not boolean, so
     * each can hold null or any number. No code here limits them to 0 or 1 or replaces null with a
     * default.
     */
    private Integer isLock;

    private Integer shiftId;

    private Integer taskScheduleId;

    private Integer isThrough;

    /**
     * The overridden getPath and setPath read and write only this field, so any storage the parent
     * keeps for path is bypassed on a Vo instance. Even callers holding the object through a
     * TrainingJobStageTask reference reach this field. equals and hashCode also compare this
     * field.
     */
    private String path;

    private Integer isTaskExist;

    private String taskOrganize;

    private String addContent;

    /**
     * taskSelfStatus and taskSelfStatusStr are two independent values. Setting one does not update
     * the other, so a caller that changes the number must also set the text if the two are meant
     * to match.
     */
    private Integer taskSelfStatus;

    private String taskSelfStatusStr;

    private Integer userNum;

    private String title;

    private Integer isOverdue;

    private Integer examId;

    private String certificationName;

    private String mapName;

    private Integer mapId;

    private Integer isOrganizePower;

    private Integer stageSort;

    //填写过检查内容
    private Integer hasCheckExaminer = 0;

    //必读次数
    private Integer needReadTimes;

    //排序字段
    private Integer sort;

    //公告文件类型
    private Integer fileType;

    private String url;

    //异常处理时任务的状态
    private Integer statusException;

    public List<TrainingJobDocument> getDocumentList() {
        return documentList;
    }

    public List<TrainingLecturer> getLecturerList() {
        return lecturerList;
    }

    public List<Users> getManagerList() {
        return managerList;
    }

    public Integer getStudyNum() {
        return studyNum;
    }

    public Integer getOrganizeNum() {
        return organizeNum;
    }

    public Integer getFinishNum() {
        return finishNum;
    }

    public Integer getTotalNum() {
        return totalNum;
    }

    public Integer getGoingNum() {
        return goingNum;
    }

    public Integer getNotStartNum() {
        return notStartNum;
    }

    public Integer getWaitNum() {
        return waitNum;
    }

    public Integer getPostId() {
        return postId;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns 0 for a newly built object because of the field initializer. It returns null after
     * setTaskStatus(null), or after reading back a serialized stream that lacked the field. Any
     * unboxing to int by a caller then throws NullPointerException.
     */
    public Integer getTaskStatus() {
        return taskStatus;
    }

    public Training getTraining() {
        return training;
    }

    public TrainingMaterial getMaterial() {
        return material;
    }

    public Integer getPaperCount() {
        return paperCount;
    }

    public Integer getPaperTime() {
        return paperTime;
    }

    public Integer getTrainingAttachCount() {
        return trainingAttachCount;
    }

    public Integer getTrainingProgress() {
        return trainingProgress;
    }

    public BigDecimal getScore() {
        return score;
    }

    public Integer getIsLock() {
        return isLock;
    }

    public Integer getShiftId() {
        return shiftId;
    }

    public Integer getTaskScheduleId() {
        return taskScheduleId;
    }

    public Integer getIsThrough() {
        return isThrough;
    }

    /**
     * Overrides the parent accessor, so every caller gets this class's path field regardless of
     * the declared type it uses.
     */
    @Override
    public String getPath() {
        return path;
    }

    public Integer getIsTaskExist() {
        return isTaskExist;
    }

    public String getTaskOrganize() {
        return taskOrganize;
    }

    public String getAddContent() {
        return addContent;
    }

    public Integer getTaskSelfStatus() {
        return taskSelfStatus;
    }

    public String getTaskSelfStatusStr() {
        return taskSelfStatusStr;
    }

    public Integer getUserNum() {
        return userNum;
    }

    public String getTitle() {
        return title;
    }

    public Integer getIsOverdue() {
        return isOverdue;
    }

    public Integer getExamId() {
        return examId;
    }

    public String getCertificationName() {
        return certificationName;
    }

    public String getMapName() {
        return mapName;
    }

    public Integer getMapId() {
        return mapId;
    }

    public Integer getIsOrganizePower() {
        return isOrganizePower;
    }

    public Integer getStageSort() {
        return stageSort;
    }

    /**
     * Like getTaskStatus: 0 for a fresh object, but it can return null once it is set to null or
     * after deserialization.
     */
    public Integer getHasCheckExaminer() {
        return hasCheckExaminer;
    }

    public Integer getNeedReadTimes() {
        return needReadTimes;
    }

    public Integer getSort() {
        return sort;
    }

    public Integer getFileType() {
        return fileType;
    }

    public String getUrl() {
        return url;
    }

    public Integer getStatusException() {
        return statusException;
    }

    /**
     * Keeps the given list itself, not a copy. Adding elements to that list later changes this
     * object's equality, hash and printed form.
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
     * Accepts null with no check. Null replaces the 0 default and is then compared and hashed as
     * null, which makes the object unequal to an otherwise identical one still holding 0.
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
     * The value keeps whatever scale the caller gave it. Setting 1.0 rather than 1.00 changes the
     * results of equals and hashCode.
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
     * Writes only this class's field and does not call the parent's setPath, so any work the
     * parent's setter does is skipped.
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

    public void setMapId(final Integer mapId) {
        this.mapId = mapId;
    }

    public void setIsOrganizePower(final Integer isOrganizePower) {
        this.isOrganizePower = isOrganizePower;
    }

    public void setStageSort(final Integer stageSort) {
        this.stageSort = stageSort;
    }

    /**
     * As with setTaskStatus, passing null here replaces the 0 default without any check.
     */
    public void setHasCheckExaminer(final Integer hasCheckExaminer) {
        this.hasCheckExaminer = hasCheckExaminer;
    }

    public void setNeedReadTimes(final Integer needReadTimes) {
        this.needReadTimes = needReadTimes;
    }

    public void setSort(final Integer sort) {
        this.sort = sort;
    }

    public void setFileType(final Integer fileType) {
        this.fileType = fileType;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public void setStatusException(final Integer statusException) {
        this.statusException = statusException;
    }

    /**
     * Two objects are equal only when every field declared in this class matches. Numbers, strings
     * and BigDecimal are compared with their own equals, lists element by element, and Training
     * and TrainingMaterial with their own equals. super.equals is never called, so state held only
     * in TrainingJobStageTask is not compared, apart from path, which is read through the
     * overridden getter.
     */
    @Override
    public boolean equals(final Object o) {
        // The same instance is equal at once, which skips the whole field walk.
        if (o == this) return true;
        // The instanceof test also rejects null, so equals(null) returns false without a
        // NullPointerException. A plain TrainingJobStageTask is never equal to a Vo.
        if (!(o instanceof TrainingJobStageTaskVo)) return false;
        final TrainingJobStageTaskVo other = (TrainingJobStageTaskVo) o;
        // Asking the other object whether it accepts this one keeps equality symmetric with
        // subclasses. If a subclass's canEqual requires its own type, then a.equals(b) and
        // b.equals(a) are both false for a mixed pair.
        if (!other.canEqual((Object) this)) return false;
        final Object this$studyNum = this.getStudyNum();
        final Object other$studyNum = other.getStudyNum();
        // Each step checks one field and returns false on the first mismatch. Two nulls count as
        // equal, but a null on one side only is a mismatch: studyNum null against 0 returns false
        // here.
        if (this$studyNum == null ? other$studyNum != null : !this$studyNum.equals(other$studyNum)) return false;
        // Integer.equals compares values, not identity, so two separately boxed Integer 1000
        // objects still match here even though == on them could be false.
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
        // For two fresh objects, taskStatus is 0 on both sides, so it differs here only when one
        // of them was set, to another number or to null.
        final Object this$taskStatus = this.getTaskStatus();
        final Object other$taskStatus = other.getTaskStatus();
        if (this$taskStatus == null ? other$taskStatus != null : !this$taskStatus.equals(other$taskStatus))
            return false;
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
        final Object this$isTaskExist = this.getIsTaskExist();
        final Object other$isTaskExist = other.getIsTaskExist();
        if (this$isTaskExist == null ? other$isTaskExist != null : !this$isTaskExist.equals(other$isTaskExist))
            return false;
        final Object this$taskSelfStatus = this.getTaskSelfStatus();
        final Object other$taskSelfStatus = other.getTaskSelfStatus();
        if (this$taskSelfStatus == null ? other$taskSelfStatus != null : !this$taskSelfStatus.equals(other$taskSelfStatus))
            return false;
        final Object this$userNum = this.getUserNum();
        final Object other$userNum = other.getUserNum();
        if (this$userNum == null ? other$userNum != null : !this$userNum.equals(other$userNum)) return false;
        final Object this$isOverdue = this.getIsOverdue();
        final Object other$isOverdue = other.getIsOverdue();
        if (this$isOverdue == null ? other$isOverdue != null : !this$isOverdue.equals(other$isOverdue)) return false;
        final Object this$examId = this.getExamId();
        final Object other$examId = other.getExamId();
        if (this$examId == null ? other$examId != null : !this$examId.equals(other$examId)) return false;
        final Object this$mapId = this.getMapId();
        final Object other$mapId = other.getMapId();
        if (this$mapId == null ? other$mapId != null : !this$mapId.equals(other$mapId)) return false;
        final Object this$isOrganizePower = this.getIsOrganizePower();
        final Object other$isOrganizePower = other.getIsOrganizePower();
        if (this$isOrganizePower == null ? other$isOrganizePower != null : !this$isOrganizePower.equals(other$isOrganizePower))
            return false;
        final Object this$stageSort = this.getStageSort();
        final Object other$stageSort = other.getStageSort();
        if (this$stageSort == null ? other$stageSort != null : !this$stageSort.equals(other$stageSort)) return false;
        // hasCheckExaminer also starts at 0, so it behaves like taskStatus in this comparison.
        final Object this$hasCheckExaminer = this.getHasCheckExaminer();
        final Object other$hasCheckExaminer = other.getHasCheckExaminer();
        if (this$hasCheckExaminer == null ? other$hasCheckExaminer != null : !this$hasCheckExaminer.equals(other$hasCheckExaminer))
            return false;
        final Object this$needReadTimes = this.getNeedReadTimes();
        final Object other$needReadTimes = other.getNeedReadTimes();
        if (this$needReadTimes == null ? other$needReadTimes != null : !this$needReadTimes.equals(other$needReadTimes))
            return false;
        final Object this$sort = this.getSort();
        final Object other$sort = other.getSort();
        if (this$sort == null ? other$sort != null : !this$sort.equals(other$sort)) return false;
        final Object this$fileType = this.getFileType();
        final Object other$fileType = other.getFileType();
        if (this$fileType == null ? other$fileType != null : !this$fileType.equals(other$fileType)) return false;
        final Object this$statusException = this.getStatusException();
        final Object other$statusException = other.getStatusException();
        if (this$statusException == null ? other$statusException != null : !this$statusException.equals(other$statusException))
            return false;
        // List.equals requires the same size and equal elements at the same positions. [a, b] and
        // [b, a] are unequal, and an empty list does not equal null.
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
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        // Relies on Training.equals. If that class uses Object's identity equality, two Vo objects
        // pointing at separate but identical Training copies compare unequal.
        final Object this$training = this.getTraining();
        final Object other$training = other.getTraining();
        if (this$training == null ? other$training != null : !this$training.equals(other$training)) return false;
        final Object this$material = this.getMaterial();
        final Object other$material = other.getMaterial();
        if (this$material == null ? other$material != null : !this$material.equals(other$material)) return false;
        // BigDecimal.equals counts scale: scores of 1.0 and 1.00 make two otherwise identical
        // objects unequal here, even though compareTo would report them as the same number.
        final Object this$score = this.getScore();
        final Object other$score = other.getScore();
        if (this$score == null ? other$score != null : !this$score.equals(other$score)) return false;
        // Goes through the overridden getPath, so this compares this class's own path field.
        final Object this$path = this.getPath();
        final Object other$path = other.getPath();
        if (this$path == null ? other$path != null : !this$path.equals(other$path)) return false;
        final Object this$taskOrganize = this.getTaskOrganize();
        final Object other$taskOrganize = other.getTaskOrganize();
        if (this$taskOrganize == null ? other$taskOrganize != null : !this$taskOrganize.equals(other$taskOrganize))
            return false;
        final Object this$addContent = this.getAddContent();
        final Object other$addContent = other.getAddContent();
        if (this$addContent == null ? other$addContent != null : !this$addContent.equals(other$addContent))
            return false;
        final Object this$taskSelfStatusStr = this.getTaskSelfStatusStr();
        final Object other$taskSelfStatusStr = other.getTaskSelfStatusStr();
        if (this$taskSelfStatusStr == null ? other$taskSelfStatusStr != null : !this$taskSelfStatusStr.equals(other$taskSelfStatusStr))
            return false;
        final Object this$title = this.getTitle();
        final Object other$title = other.getTitle();
        if (this$title == null ? other$title != null : !this$title.equals(other$title)) return false;
        final Object this$certificationName = this.getCertificationName();
        final Object other$certificationName = other.getCertificationName();
        if (this$certificationName == null ? other$certificationName != null : !this$certificationName.equals(other$certificationName))
            return false;
        final Object this$mapName = this.getMapName();
        final Object other$mapName = other.getMapName();
        if (this$mapName == null ? other$mapName != null : !this$mapName.equals(other$mapName)) return false;
        final Object this$url = this.getUrl();
        final Object other$url = other.getUrl();
        if (this$url == null ? other$url != null : !this$url.equals(other$url)) return false;
        // Reached only when all fields in the chain above have matched.
        return true;
    }

    /**
     * Returns true for this class and any subclass of it. The parent's version of this method is
     * replaced, so the parent type cannot accept a Vo through this check.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingJobStageTaskVo;
    }

    /**
     * Uses the same fields as equals, in the same order, so objects that are equal always get
     * equal hashes. Adding a field to equals without adding it here, or the reverse, breaks
     * HashMap and HashSet lookups.
     */
    @Override
    public int hashCode() {
        // Each step multiplies the running value by 59 and adds the field's hash, or 43 when the
        // field is null. With studyNum and organizeNum both null, the value goes 1*59+43 = 102,
        // then 102*59+43 = 6061.
        final int PRIME = 59;
        int result = 1;
        final Object $studyNum = this.getStudyNum();
        // int arithmetic wraps silently on overflow after a few fields. That is harmless, because
        // only the resulting bit pattern is used.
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
        final Object $taskStatus = this.getTaskStatus();
        // For a fresh object, taskStatus contributes Integer 0's hash, which is 0, rather than the
        // 43 used for null. An object whose taskStatus was set to null therefore hashes
        // differently from a fresh one.
        result = result * PRIME + ($taskStatus == null ? 43 : $taskStatus.hashCode());
        final Object $paperCount = this.getPaperCount();
        result = result * PRIME + ($paperCount == null ? 43 : $paperCount.hashCode());
        final Object $paperTime = this.getPaperTime();
        result = result * PRIME + ($paperTime == null ? 43 : $paperTime.hashCode());
        final Object $trainingAttachCount = this.getTrainingAttachCount();
        result = result * PRIME + ($trainingAttachCount == null ? 43 : $trainingAttachCount.hashCode());
        final Object $trainingProgress = this.getTrainingProgress();
        result = result * PRIME + ($trainingProgress == null ? 43 : $trainingProgress.hashCode());
        final Object $isLock = this.getIsLock();
        result = result * PRIME + ($isLock == null ? 43 : $isLock.hashCode());
        final Object $shiftId = this.getShiftId();
        result = result * PRIME + ($shiftId == null ? 43 : $shiftId.hashCode());
        final Object $taskScheduleId = this.getTaskScheduleId();
        result = result * PRIME + ($taskScheduleId == null ? 43 : $taskScheduleId.hashCode());
        final Object $isThrough = this.getIsThrough();
        result = result * PRIME + ($isThrough == null ? 43 : $isThrough.hashCode());
        final Object $isTaskExist = this.getIsTaskExist();
        result = result * PRIME + ($isTaskExist == null ? 43 : $isTaskExist.hashCode());
        final Object $taskSelfStatus = this.getTaskSelfStatus();
        result = result * PRIME + ($taskSelfStatus == null ? 43 : $taskSelfStatus.hashCode());
        final Object $userNum = this.getUserNum();
        result = result * PRIME + ($userNum == null ? 43 : $userNum.hashCode());
        final Object $isOverdue = this.getIsOverdue();
        result = result * PRIME + ($isOverdue == null ? 43 : $isOverdue.hashCode());
        final Object $examId = this.getExamId();
        result = result * PRIME + ($examId == null ? 43 : $examId.hashCode());
        final Object $mapId = this.getMapId();
        result = result * PRIME + ($mapId == null ? 43 : $mapId.hashCode());
        final Object $isOrganizePower = this.getIsOrganizePower();
        result = result * PRIME + ($isOrganizePower == null ? 43 : $isOrganizePower.hashCode());
        final Object $stageSort = this.getStageSort();
        result = result * PRIME + ($stageSort == null ? 43 : $stageSort.hashCode());
        final Object $hasCheckExaminer = this.getHasCheckExaminer();
        // Same as taskStatus: the default 0 contributes 0 and null contributes 43.
        result = result * PRIME + ($hasCheckExaminer == null ? 43 : $hasCheckExaminer.hashCode());
        final Object $needReadTimes = this.getNeedReadTimes();
        result = result * PRIME + ($needReadTimes == null ? 43 : $needReadTimes.hashCode());
        final Object $sort = this.getSort();
        result = result * PRIME + ($sort == null ? 43 : $sort.hashCode());
        final Object $fileType = this.getFileType();
        result = result * PRIME + ($fileType == null ? 43 : $fileType.hashCode());
        final Object $statusException = this.getStatusException();
        result = result * PRIME + ($statusException == null ? 43 : $statusException.hashCode());
        // The hash depends on mutable values, including list contents. Changing any of them after
        // the object is placed in a HashSet, or used as a HashMap key, leaves it filed under the
        // old hash, and lookups stop finding it.
        final Object $documentList = this.getDocumentList();
        result = result * PRIME + ($documentList == null ? 43 : $documentList.hashCode());
        final Object $lecturerList = this.getLecturerList();
        result = result * PRIME + ($lecturerList == null ? 43 : $lecturerList.hashCode());
        final Object $managerList = this.getManagerList();
        result = result * PRIME + ($managerList == null ? 43 : $managerList.hashCode());
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final Object $training = this.getTraining();
        result = result * PRIME + ($training == null ? 43 : $training.hashCode());
        final Object $material = this.getMaterial();
        result = result * PRIME + ($material == null ? 43 : $material.hashCode());
        final Object $score = this.getScore();
        // BigDecimal's hash also depends on scale, so 1.0 and 1.00 hash differently. This is
        // consistent with the equals check above.
        result = result * PRIME + ($score == null ? 43 : $score.hashCode());
        final Object $path = this.getPath();
        result = result * PRIME + ($path == null ? 43 : $path.hashCode());
        final Object $taskOrganize = this.getTaskOrganize();
        result = result * PRIME + ($taskOrganize == null ? 43 : $taskOrganize.hashCode());
        final Object $addContent = this.getAddContent();
        result = result * PRIME + ($addContent == null ? 43 : $addContent.hashCode());
        final Object $taskSelfStatusStr = this.getTaskSelfStatusStr();
        result = result * PRIME + ($taskSelfStatusStr == null ? 43 : $taskSelfStatusStr.hashCode());
        final Object $title = this.getTitle();
        result = result * PRIME + ($title == null ? 43 : $title.hashCode());
        final Object $certificationName = this.getCertificationName();
        result = result * PRIME + ($certificationName == null ? 43 : $certificationName.hashCode());
        final Object $mapName = this.getMapName();
        result = result * PRIME + ($mapName == null ? 43 : $mapName.hashCode());
        final Object $url = this.getUrl();
        result = result * PRIME + ($url == null ? 43 : $url.hashCode());
        return result;
    }

    /**
     * Prints fields in declaration order, which differs from the order equals and hashCode use.
     * String concatenation turns a null value into the text null. Lists print through their own
     * toString, which calls toString on each element, and Training and TrainingMaterial print the
     * same way, so the output reflects those classes and can get long.
     */
    @Override
    public String toString() {
        // Includes every field declared in this class, but nothing from the parent except path,
        // through getPath. A fresh object prints as TrainingJobStageTaskVo(documentList=null,
        // lecturerList=null, … taskStatus=0, …), since only taskStatus and hasCheckExaminer start
        // non-null.
        return "TrainingJobStageTaskVo(documentList=" + this.getDocumentList() + ", lecturerList=" + this.getLecturerList() + ", managerList=" + this.getManagerList() + ", studyNum=" + this.getStudyNum() + ", organizeNum=" + this.getOrganizeNum() + ", finishNum=" + this.getFinishNum() + ", totalNum=" + this.getTotalNum() + ", goingNum=" + this.getGoingNum() + ", notStartNum=" + this.getNotStartNum() + ", waitNum=" + this.getWaitNum() + ", postId=" + this.getPostId() + ", name=" + this.getName() + ", taskStatus=" + this.getTaskStatus() + ", training=" + this.getTraining() + ", material=" + this.getMaterial() + ", paperCount=" + this.getPaperCount() + ", paperTime=" + this.getPaperTime() + ", trainingAttachCount=" + this.getTrainingAttachCount() + ", trainingProgress=" + this.getTrainingProgress() + ", score=" + this.getScore() + ", isLock=" + this.getIsLock() + ", shiftId=" + this.getShiftId() + ", taskScheduleId=" + this.getTaskScheduleId() + ", isThrough=" + this.getIsThrough() + ", path=" + this.getPath() + ", isTaskExist=" + this.getIsTaskExist() + ", taskOrganize=" + this.getTaskOrganize() + ", addContent=" + this.getAddContent() + ", taskSelfStatus=" + this.getTaskSelfStatus() + ", taskSelfStatusStr=" + this.getTaskSelfStatusStr() + ", userNum=" + this.getUserNum() + ", title=" + this.getTitle() + ", isOverdue=" + this.getIsOverdue() + ", examId=" + this.getExamId() + ", certificationName=" + this.getCertificationName() + ", mapName=" + this.getMapName() + ", mapId=" + this.getMapId() + ", isOrganizePower=" + this.getIsOrganizePower() + ", stageSort=" + this.getStageSort() + ", hasCheckExaminer=" + this.getHasCheckExaminer() + ", needReadTimes=" + this.getNeedReadTimes() + ", sort=" + this.getSort() + ", fileType=" + this.getFileType() + ", url=" + this.getUrl() + ", statusException=" + this.getStatusException() + ")";
    }
}
