/*
 * Extends the TrainingJobMap model with display data: a user name, a creator, an upper map name,
 * counters, a string of certification ids and a nested list of TrainingJobCertificationVo. Values
 * arrive only through setters, and nothing here derives one from another. equals, hashCode and
 * toString use the nine fields declared here, so comparing two instances also compares the 23
 * fields of every nested certification, while inherited fields are ignored.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.TrainingJobMap;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class's shape; adding,
 * removing or retyping a member changes it and stops forms serialized earlier from reading back.
 */
public class TrainingJobMapVo extends TrainingJobMap implements Serializable {

	private String userName;

	/**
	 * 资格证书绑定的作战等级数量 和 对应绑定的作战等级下面绑定的用户
	 */
	private Integer jobNumber = 0;
	private Integer peopleNumber = 0;
	/**
	 * Stored as the setter received it, not copied; each element's equals, hashCode and toString
	 * run whenever this object's do, so their cost grows with the list size.
	 */
	private List<TrainingJobCertificationVo> trainingJobCertifications;
	/**
	 * Held and compared as one whole String; nothing here splits it into separate ids.
	 */
	private String certificationIds;
	private String creator;


	/**
	 * Starts at 1, while jobNumber and peopleNumber start at 0 and the other fields start null.
	 */
	private Integer status = 1;

	/**
	 * Null until set, so unboxing getFinishNumber to int before a setter call throws
	 * NullPointerException.
	 */
	private Integer finishNumber;

	/**
	 * 阵地上级部门
	 */
	private String upperMapName;

	public String getUserName() {
		return userName;
	}

	public Integer getJobNumber() {
		return jobNumber;
	}

	public Integer getPeopleNumber() {
		return peopleNumber;
	}

	public List<TrainingJobCertificationVo> getTrainingJobCertifications() {
		return trainingJobCertifications;
	}

	public String getCertificationIds() {
		return certificationIds;
	}

	public String getCreator() {
		return creator;
	}

	public Integer getStatus() {
		return status;
	}

	public Integer getFinishNumber() {
		return finishNumber;
	}

	public String getUpperMapName() {
		return upperMapName;
	}

	public void setUserName(final String userName) {
		this.userName = userName;
	}

	public void setJobNumber(final Integer jobNumber) {
		this.jobNumber = jobNumber;
	}

	public void setPeopleNumber(final Integer peopleNumber) {
		this.peopleNumber = peopleNumber;
	}

	public void setTrainingJobCertifications(final List<TrainingJobCertificationVo> trainingJobCertifications) {
		this.trainingJobCertifications = trainingJobCertifications;
	}

	public void setCertificationIds(final String certificationIds) {
		this.certificationIds = certificationIds;
	}

	public void setCreator(final String creator) {
		this.creator = creator;
	}

	public void setStatus(final Integer status) {
		this.status = status;
	}

	public void setFinishNumber(final Integer finishNumber) {
		this.finishNumber = finishNumber;
	}

	public void setUpperMapName(final String upperMapName) {
		this.upperMapName = upperMapName;
	}

	@Override
	public boolean equals(final Object o) {
		if (o == this) return true;
		if (!(o instanceof TrainingJobMapVo)) return false;
		final TrainingJobMapVo other = (TrainingJobMapVo) o;
		// Checks the other side's canEqual, so a subclass that narrows it cannot be equal to this
		// class in one direction only.
		if (!other.canEqual(this)) return false;
		final Object this$userName = this.getUserName();
		final Object other$userName = other.getUserName();
		if (this$userName == null ? other$userName != null : !this$userName.equals(other$userName)) return false;
		final Object this$jobNumber = this.getJobNumber();
		final Object other$jobNumber = other.getJobNumber();
		if (this$jobNumber == null ? other$jobNumber != null : !this$jobNumber.equals(other$jobNumber)) return false;
		final Object this$peopleNumber = this.getPeopleNumber();
		final Object other$peopleNumber = other.getPeopleNumber();
		if (this$peopleNumber == null ? other$peopleNumber != null : !this$peopleNumber.equals(other$peopleNumber))
			return false;
		final Object this$trainingJobCertifications = this.getTrainingJobCertifications();
		final Object other$trainingJobCertifications = other.getTrainingJobCertifications();
		// List.equals requires the same size and pairwise-equal elements in the same order, each
		// compared by TrainingJobCertificationVo.equals.
		if (this$trainingJobCertifications == null ? other$trainingJobCertifications != null : !this$trainingJobCertifications.equals(other$trainingJobCertifications))
			return false;
		final Object this$certificationIds = this.getCertificationIds();
		final Object other$certificationIds = other.getCertificationIds();
		if (this$certificationIds == null ? other$certificationIds != null : !this$certificationIds.equals(other$certificationIds))
			return false;
		final Object this$creator = this.getCreator();
		final Object other$creator = other.getCreator();
		if (this$creator == null ? other$creator != null : !this$creator.equals(other$creator)) return false;
		final Object this$status = this.getStatus();
		final Object other$status = other.getStatus();
		if (this$status == null ? other$status != null : !this$status.equals(other$status)) return false;
		final Object this$finishNumber = this.getFinishNumber();
		final Object other$finishNumber = other.getFinishNumber();
		if (this$finishNumber == null ? other$finishNumber != null : !this$finishNumber.equals(other$finishNumber))
			return false;
		final Object this$upperMapName = this.getUpperMapName();
		final Object other$upperMapName = other.getUpperMapName();
		if (this$upperMapName == null ? other$upperMapName != null : !this$upperMapName.equals(other$upperMapName))
			return false;
		// Reached only when all nine fields match.
		return true;
	}

	@Override
	protected boolean canEqual(final Object other) {
		return other instanceof TrainingJobMapVo;
	}

	@Override
	public int hashCode() {
		// Trace for a fresh instance: start at 1; userName null gives 102; jobNumber 0 adds its
		// hash of 0, giving 102*59 = 6018; peopleNumber 0 gives 6018*59 = 355062; later overflow
		// wraps silently.
		final int PRIME = 59;
		int result = 1;
		final Object $userName = this.getUserName();
		result = result * PRIME + ($userName == null ? 43 : $userName.hashCode());
		final Object $jobNumber = this.getJobNumber();
		result = result * PRIME + ($jobNumber == null ? 43 : $jobNumber.hashCode());
		final Object $peopleNumber = this.getPeopleNumber();
		result = result * PRIME + ($peopleNumber == null ? 43 : $peopleNumber.hashCode());
		final Object $trainingJobCertifications = this.getTrainingJobCertifications();
		result = result * PRIME + ($trainingJobCertifications == null ? 43 : $trainingJobCertifications.hashCode());
		final Object $certificationIds = this.getCertificationIds();
		result = result * PRIME + ($certificationIds == null ? 43 : $certificationIds.hashCode());
		final Object $creator = this.getCreator();
		result = result * PRIME + ($creator == null ? 43 : $creator.hashCode());
		final Object $status = this.getStatus();
		result = result * PRIME + ($status == null ? 43 : $status.hashCode());
		final Object $finishNumber = this.getFinishNumber();
		result = result * PRIME + ($finishNumber == null ? 43 : $finishNumber.hashCode());
		final Object $upperMapName = this.getUpperMapName();
		result = result * PRIME + ($upperMapName == null ? 43 : $upperMapName.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Includes the full toString of each nested certification, so the text grows with the
		// list.
		return "TrainingJobMapVo(userName=" + this.getUserName() + ", jobNumber=" + this.getJobNumber() + ", peopleNumber=" + this.getPeopleNumber() + ", trainingJobCertifications=" + this.getTrainingJobCertifications() + ", certificationIds=" + this.getCertificationIds() + ", creator=" + this.getCreator() + ", status=" + this.getStatus() + ", finishNumber=" + this.getFinishNumber() + ", upperMapName=" + this.getUpperMapName() + ")";
	}
}
