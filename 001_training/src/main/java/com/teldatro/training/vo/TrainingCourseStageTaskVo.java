/*
 * Extends a course stage task with data for viewing it. It holds up to one each of TrainingsVo,
 * TrainingPapersVo, TrainingMaterialVo and TrainingWorkVo, three Integer counts, lock and status
 * codes, readRate and score as BigDecimal, and userId, turns, needReadTimes, fileType, url and
 * statusException. Accessors store and return references without checks or copies. equals,
 * hashCode and toString cover the eighteen fields declared here, reaching into the nested objects
 * through those types' own methods. Fields of TrainingCourseStageTask are left out of all three.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingCourseStageTask;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Declaring Serializable means the nested view objects and BigDecimal values are written along
 * with this one, so each nested type must be serializable whenever it is set.
 */
public class TrainingCourseStageTaskVo extends TrainingCourseStageTask implements Serializable {

	/**
	 * Fixed stream version id; changing it makes earlier serialized instances fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 3851955920556092727L;
	
	/**
	 * The four nested references are independent and each may be null; nothing here requires any
	 * particular one to be set.
	 */
	private TrainingsVo trainingsVo;
	
	private TrainingPapersVo trainingPapersVo;
	
	private TrainingMaterialVo trainingMaterialsVo;
	
	private TrainingWorkVo trainingWorkVo;
	
	/**
	 * The counts are boxed, so null stays distinct from 0: in hashCode null adds 43 while 0 adds
	 * 0.
	 */
	private Integer notCount;
	
	private Integer goingCount;
	
	private Integer finishCount;
	
	private Integer isLock;
	
	private Integer taskStatus;
	
	/**
	 * BigDecimal keeps its scale, and that scale matters to equals and hashCode further down.
	 */
	private BigDecimal readRate;
	
	private BigDecimal score;
	
	private Integer isLastView;
	
	private Integer userId;
	
	private Integer turns;
	
	private Integer needReadTimes;
	
	private Integer fileType;
	
	private String url;
	
	private Integer statusException;

	public TrainingsVo getTrainingsVo() {
		return trainingsVo;
	}

	public TrainingPapersVo getTrainingPapersVo() {
		return trainingPapersVo;
	}

	public TrainingMaterialVo getTrainingMaterialsVo() {
		return trainingMaterialsVo;
	}

	public TrainingWorkVo getTrainingWorkVo() {
		return trainingWorkVo;
	}

	public Integer getNotCount() {
		return notCount;
	}

	public Integer getGoingCount() {
		return goingCount;
	}

	public Integer getFinishCount() {
		return finishCount;
	}

	public Integer getIsLock() {
		return isLock;
	}

	public Integer getTaskStatus() {
		return taskStatus;
	}

	public BigDecimal getReadRate() {
		return readRate;
	}

	public BigDecimal getScore() {
		return score;
	}

	public Integer getIsLastView() {
		return isLastView;
	}

	public Integer getUserId() {
		return userId;
	}

	public Integer getTurns() {
		return turns;
	}

	public Integer getNeedReadTimes() {
		return needReadTimes;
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
	 * Setters keep the given reference itself, so a nested object changed later by its holder also
	 * changes this instance's equals and hashCode results.
	 */
	public void setTrainingsVo(final TrainingsVo trainingsVo) {
		this.trainingsVo = trainingsVo;
	}

	public void setTrainingPapersVo(final TrainingPapersVo trainingPapersVo) {
		this.trainingPapersVo = trainingPapersVo;
	}

	public void setTrainingMaterialsVo(final TrainingMaterialVo trainingMaterialsVo) {
		this.trainingMaterialsVo = trainingMaterialsVo;
	}

	public void setTrainingWorkVo(final TrainingWorkVo trainingWorkVo) {
		this.trainingWorkVo = trainingWorkVo;
	}

	public void setNotCount(final Integer notCount) {
		this.notCount = notCount;
	}

	public void setGoingCount(final Integer goingCount) {
		this.goingCount = goingCount;
	}

	public void setFinishCount(final Integer finishCount) {
		this.finishCount = finishCount;
	}

	public void setIsLock(final Integer isLock) {
		this.isLock = isLock;
	}

	public void setTaskStatus(final Integer taskStatus) {
		this.taskStatus = taskStatus;
	}

	public void setReadRate(final BigDecimal readRate) {
		this.readRate = readRate;
	}

	public void setScore(final BigDecimal score) {
		this.score = score;
	}

	public void setIsLastView(final Integer isLastView) {
		this.isLastView = isLastView;
	}

	public void setUserId(final Integer userId) {
		this.userId = userId;
	}

	public void setTurns(final Integer turns) {
		this.turns = turns;
	}

	public void setNeedReadTimes(final Integer needReadTimes) {
		this.needReadTimes = needReadTimes;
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
	 * Compares the eleven Integer fields first, then the four nested objects, then readRate, score
	 * and url; the first mismatch returns false. Superclass fields are never compared, so tasks
	 * that differ only there count as equal.
	 */
	@Override
	public boolean equals(final Object o) {
		if (o == this) return true;
		if (!(o instanceof TrainingCourseStageTaskVo)) return false;
		final TrainingCourseStageTaskVo other = (TrainingCourseStageTaskVo) o;
		// Checking the other side's canEqual keeps equals symmetric when a subclass narrows that
		// hook.
		if (!other.canEqual((Object) this)) return false;
		final Object this$notCount = this.getNotCount();
		final Object other$notCount = other.getNotCount();
		if (this$notCount == null ? other$notCount != null : !((Object) this$notCount).equals(other$notCount)) return false;
		final Object this$goingCount = this.getGoingCount();
		final Object other$goingCount = other.getGoingCount();
		if (this$goingCount == null ? other$goingCount != null : !((Object) this$goingCount).equals(other$goingCount)) return false;
		final Object this$finishCount = this.getFinishCount();
		final Object other$finishCount = other.getFinishCount();
		if (this$finishCount == null ? other$finishCount != null : !((Object) this$finishCount).equals(other$finishCount)) return false;
		final Object this$isLock = this.getIsLock();
		final Object other$isLock = other.getIsLock();
		if (this$isLock == null ? other$isLock != null : !((Object) this$isLock).equals(other$isLock)) return false;
		final Object this$taskStatus = this.getTaskStatus();
		final Object other$taskStatus = other.getTaskStatus();
		if (this$taskStatus == null ? other$taskStatus != null : !((Object) this$taskStatus).equals(other$taskStatus)) return false;
		final Object this$isLastView = this.getIsLastView();
		final Object other$isLastView = other.getIsLastView();
		if (this$isLastView == null ? other$isLastView != null : !((Object) this$isLastView).equals(other$isLastView)) return false;
		final Object this$userId = this.getUserId();
		final Object other$userId = other.getUserId();
		if (this$userId == null ? other$userId != null : !((Object) this$userId).equals(other$userId)) return false;
		final Object this$turns = this.getTurns();
		final Object other$turns = other.getTurns();
		if (this$turns == null ? other$turns != null : !((Object) this$turns).equals(other$turns)) return false;
		final Object this$needReadTimes = this.getNeedReadTimes();
		final Object other$needReadTimes = other.getNeedReadTimes();
		if (this$needReadTimes == null ? other$needReadTimes != null : !((Object) this$needReadTimes).equals(other$needReadTimes)) return false;
		final Object this$fileType = this.getFileType();
		final Object other$fileType = other.getFileType();
		if (this$fileType == null ? other$fileType != null : !((Object) this$fileType).equals(other$fileType)) return false;
		final Object this$statusException = this.getStatusException();
		final Object other$statusException = other.getStatusException();
		if (this$statusException == null ? other$statusException != null : !((Object) this$statusException).equals(other$statusException))
			return false;
		final Object this$trainingsVo = this.getTrainingsVo();
		final Object other$trainingsVo = other.getTrainingsVo();
		// Nested objects are compared with their own equals, so what counts as a match for them is
		// decided by those types, not here.
		if (this$trainingsVo == null ? other$trainingsVo != null : !((Object) this$trainingsVo).equals(other$trainingsVo)) return false;
		final Object this$trainingPapersVo = this.getTrainingPapersVo();
		final Object other$trainingPapersVo = other.getTrainingPapersVo();
		if (this$trainingPapersVo == null ? other$trainingPapersVo != null : !((Object) this$trainingPapersVo).equals(other$trainingPapersVo))
			return false;
		final Object this$trainingMaterialsVo = this.getTrainingMaterialsVo();
		final Object other$trainingMaterialsVo = other.getTrainingMaterialsVo();
		if (this$trainingMaterialsVo == null ? other$trainingMaterialsVo != null : !((Object) this$trainingMaterialsVo).equals(other$trainingMaterialsVo))
			return false;
		final Object this$trainingWorkVo = this.getTrainingWorkVo();
		final Object other$trainingWorkVo = other.getTrainingWorkVo();
		if (this$trainingWorkVo == null ? other$trainingWorkVo != null : !((Object) this$trainingWorkVo).equals(other$trainingWorkVo)) return false;
		final Object this$readRate = this.getReadRate();
		final Object other$readRate = other.getReadRate();
		// BigDecimal.equals includes scale, so readRate or score of 0.5 and 0.50 make otherwise
		// identical tasks unequal, even though compareTo would call them the same number.
		if (this$readRate == null ? other$readRate != null : !((Object) this$readRate).equals(other$readRate)) return false;
		final Object this$score = this.getScore();
		final Object other$score = other.getScore();
		if (this$score == null ? other$score != null : !((Object) this$score).equals(other$score)) return false;
		final Object this$url = this.getUrl();
		final Object other$url = other.getUrl();
		if (this$url == null ? other$url != null : !((Object) this$url).equals(other$url)) return false;
		return true;
	}

	/**
	 * Overrides the hook the superclass declares; equals calls it on the other object.
	 */
	@Override
	protected boolean canEqual(final Object other) {
		return other instanceof TrainingCourseStageTaskVo;
	}

	/**
	 * Folds the eighteen fields in the same order as equals, multiplying by 59 and adding each
	 * hash, or 43 for null. With notCount 2, goingCount 0 and finishCount null, the first three
	 * steps give ((1*59+2)*59+0)*59+43 = 212384. Overflow across the later steps wraps without
	 * error.
	 */
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		final Object $notCount = this.getNotCount();
		result = result * PRIME + ($notCount == null ? 43 : ((Object) $notCount).hashCode());
		final Object $goingCount = this.getGoingCount();
		result = result * PRIME + ($goingCount == null ? 43 : ((Object) $goingCount).hashCode());
		final Object $finishCount = this.getFinishCount();
		result = result * PRIME + ($finishCount == null ? 43 : ((Object) $finishCount).hashCode());
		final Object $isLock = this.getIsLock();
		result = result * PRIME + ($isLock == null ? 43 : ((Object) $isLock).hashCode());
		final Object $taskStatus = this.getTaskStatus();
		result = result * PRIME + ($taskStatus == null ? 43 : ((Object) $taskStatus).hashCode());
		final Object $isLastView = this.getIsLastView();
		result = result * PRIME + ($isLastView == null ? 43 : ((Object) $isLastView).hashCode());
		final Object $userId = this.getUserId();
		result = result * PRIME + ($userId == null ? 43 : ((Object) $userId).hashCode());
		final Object $turns = this.getTurns();
		result = result * PRIME + ($turns == null ? 43 : ((Object) $turns).hashCode());
		final Object $needReadTimes = this.getNeedReadTimes();
		result = result * PRIME + ($needReadTimes == null ? 43 : ((Object) $needReadTimes).hashCode());
		final Object $fileType = this.getFileType();
		result = result * PRIME + ($fileType == null ? 43 : ((Object) $fileType).hashCode());
		final Object $statusException = this.getStatusException();
		result = result * PRIME + ($statusException == null ? 43 : ((Object) $statusException).hashCode());
		// Nested objects contribute whatever their own hashCode returns, and that must agree with
		// their equals for this method to stay consistent with this class's equals.
		final Object $trainingsVo = this.getTrainingsVo();
		result = result * PRIME + ($trainingsVo == null ? 43 : ((Object) $trainingsVo).hashCode());
		final Object $trainingPapersVo = this.getTrainingPapersVo();
		result = result * PRIME + ($trainingPapersVo == null ? 43 : ((Object) $trainingPapersVo).hashCode());
		final Object $trainingMaterialsVo = this.getTrainingMaterialsVo();
		result = result * PRIME + ($trainingMaterialsVo == null ? 43 : ((Object) $trainingMaterialsVo).hashCode());
		final Object $trainingWorkVo = this.getTrainingWorkVo();
		result = result * PRIME + ($trainingWorkVo == null ? 43 : ((Object) $trainingWorkVo).hashCode());
		final Object $readRate = this.getReadRate();
		// BigDecimal hashes also depend on scale, so 0.5 and 0.50 land on different hashes,
		// matching the equals result above.
		result = result * PRIME + ($readRate == null ? 43 : ((Object) $readRate).hashCode());
		final Object $score = this.getScore();
		result = result * PRIME + ($score == null ? 43 : ((Object) $score).hashCode());
		final Object $url = this.getUrl();
		result = result * PRIME + ($url == null ? 43 : ((Object) $url).hashCode());
		return result;
	}

	/**
	 * Embeds each nested object's own toString output, so the length of the result depends on
	 * those types; url and every other field are printed as stored.
	 */
	@Override
	public String toString() {
		return "TrainingCourseStageTaskVo(trainingsVo=" + this.getTrainingsVo() + ", trainingPapersVo=" + this.getTrainingPapersVo() + ", trainingMaterialsVo=" + this.getTrainingMaterialsVo() + ", trainingWorkVo=" + this.getTrainingWorkVo() + ", notCount=" + this.getNotCount() + ", goingCount=" + this.getGoingCount() + ", finishCount=" + this.getFinishCount() + ", isLock=" + this.getIsLock() + ", taskStatus=" + this.getTaskStatus() + ", readRate=" + this.getReadRate() + ", score=" + this.getScore() + ", isLastView=" + this.getIsLastView() + ", userId=" + this.getUserId() + ", turns=" + this.getTurns() + ", needReadTimes=" + this.getNeedReadTimes() + ", fileType=" + this.getFileType() + ", url=" + this.getUrl() + ", statusException=" + this.getStatusException() + ")";
	}
}
