/*
 * Holds one certification record for export, together with display data the parent model lacks: a
 * creator name, four lists of Users, a list of TrainingJobStageVo stages, map names and ids, and
 * several progress counters. Callers fill it through setters and read it back through getters, and
 * nothing here computes or checks a value. equals, hashCode and toString are built from the 23
 * fields declared in this class alone, so inherited fields never affect equality, hashing or the
 * printed text. getStatus and setStatus replace the parent's accessors with ones backed by this
 * class's own status field.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.TrainingJobCertification;
import com.teldatro.training.export.model.Users;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable needs every non-transient field to be serializable when an instance is written, so
 * each Users and TrainingJobStageVo element in the lists must be serializable too, or writing
 * throws NotSerializableException.
 */
public class TrainingJobCertificationVo extends TrainingJobCertification implements Serializable {

	/**
	 * Fixed stream identifier for Java serialization; changing it makes instances serialized
	 * earlier fail to read back with InvalidClassException.
	 */
	private static final long serialVersionUID = 855908564242664574L;

	private String createName;

	/**
	 * Like the other list fields, this holds whatever list the setter received, with no copy made,
	 * so later edits the caller makes to that list change what the getters return and what equals
	 * and hashCode see.
	 */
	private List<Users> managerList;

	private List<Users> examinerList;

	private List<Users> offlineList;

	private List<Users> offlineRoleList;

	/**
	 * equals compares this list with List.equals, so the same stages in a different order make two
	 * instances unequal.
	 */
	private List<TrainingJobStageVo> jobStageList;

	private Integer readyNum;

	private Integer goNum;

	//是否绑定阵地
	private Integer isGetMap;

	private String mapName;

	/**
	 * Backs the overriding getStatus and setStatus below, so a status set on this object is what
	 * every caller reads, including one holding a TrainingJobCertification reference; it starts
	 * null, unlike passStatus.
	 */
	private Integer status;

	/**
	 * Starts at 0 instead of null, so a new instance already reports 0 and two fresh instances
	 * match on this field in equals.
	 */
	private Integer passStatus = 0;

	//已完成任务数
	private Integer taskCount;
    //超期答题总数
	private Integer finishCount;

	//历史最大sort值
	private Integer sort;
	/**
	 * APP端 用户认证证书地址
	 */
	private String userCertificatePath;

	/**
	 * 阵地上级部门
	 */
	private String upperMapName;

	/**
	 * 资格证书绑定的作战等级数量 和 对应绑定的作战等级下面绑定的用户
	 */
	private Integer jobNumber = 0;
	/**
	 * Also starts at 0, like jobNumber above, while finishNumber below starts null; readers of
	 * these Integers must still handle null, since the setters accept it.
	 */
	private Integer peopleNumber = 0;

	/**
	 * No default, so getFinishNumber returns null until set, and unboxing it to int before then
	 * throws NullPointerException.
	 */
	private Integer finishNumber;
	private Integer mapId;

	/**
	 * 最大联系人数
	 */
	private Integer limitNum;

	/**
	 * 阵地近期最大线条数
	 */
	private Integer lastSort;

	public String getCreateName() {
		return createName;
	}

	public List<Users> getManagerList() {
		return managerList;
	}

	public List<Users> getExaminerList() {
		return examinerList;
	}

	public List<Users> getOfflineList() {
		return offlineList;
	}

	public List<Users> getOfflineRoleList() {
		return offlineRoleList;
	}

	public List<TrainingJobStageVo> getJobStageList() {
		return jobStageList;
	}

	public Integer getReadyNum() {
		return readyNum;
	}

	public Integer getGoNum() {
		return goNum;
	}

	public Integer getIsGetMap() {
		return isGetMap;
	}

	public String getMapName() {
		return mapName;
	}

	@Override
	public Integer getStatus() {
		return status;
	}

	public Integer getPassStatus() {
		return passStatus;
	}

	public Integer getTaskCount() {
		return taskCount;
	}

	public Integer getFinishCount() {
		return finishCount;
	}

	public Integer getSort() {
		return sort;
	}

	public String getUserCertificatePath() {
		return userCertificatePath;
	}

	public String getUpperMapName() {
		return upperMapName;
	}

	public Integer getJobNumber() {
		return jobNumber;
	}

	public Integer getPeopleNumber() {
		return peopleNumber;
	}

	public Integer getFinishNumber() {
		return finishNumber;
	}

	public Integer getMapId() {
		return mapId;
	}

	public Integer getLimitNum() {
		return limitNum;
	}

	public Integer getLastSort() {
		return lastSort;
	}

	public void setCreateName(final String createName) {
		this.createName = createName;
	}

	public void setManagerList(final List<Users> managerList) {
		this.managerList = managerList;
	}

	public void setExaminerList(final List<Users> examinerList) {
		this.examinerList = examinerList;
	}

	public void setOfflineList(final List<Users> offlineList) {
		this.offlineList = offlineList;
	}

	public void setOfflineRoleList(final List<Users> offlineRoleList) {
		this.offlineRoleList = offlineRoleList;
	}

	public void setJobStageList(final List<TrainingJobStageVo> jobStageList) {
		this.jobStageList = jobStageList;
	}

	public void setReadyNum(final Integer readyNum) {
		this.readyNum = readyNum;
	}

	public void setGoNum(final Integer goNum) {
		this.goNum = goNum;
	}

	public void setIsGetMap(final Integer isGetMap) {
		this.isGetMap = isGetMap;
	}

	public void setMapName(final String mapName) {
		this.mapName = mapName;
	}

	/**
	 * Writes only the field declared here and does not call super.setStatus, so the parent's own
	 * setter never runs for this object.
	 */
	@Override
	public void setStatus(final Integer status) {
		this.status = status;
	}

	public void setPassStatus(final Integer passStatus) {
		this.passStatus = passStatus;
	}

	public void setTaskCount(final Integer taskCount) {
		this.taskCount = taskCount;
	}

	public void setFinishCount(final Integer finishCount) {
		this.finishCount = finishCount;
	}

	public void setSort(final Integer sort) {
		this.sort = sort;
	}

	public void setUserCertificatePath(final String userCertificatePath) {
		this.userCertificatePath = userCertificatePath;
	}

	public void setUpperMapName(final String upperMapName) {
		this.upperMapName = upperMapName;
	}

	public void setJobNumber(final Integer jobNumber) {
		this.jobNumber = jobNumber;
	}

	public void setPeopleNumber(final Integer peopleNumber) {
		this.peopleNumber = peopleNumber;
	}

	public void setFinishNumber(final Integer finishNumber) {
		this.finishNumber = finishNumber;
	}

	public void setMapId(final Integer mapId) {
		this.mapId = mapId;
	}

	public void setLimitNum(final Integer limitNum) {
		this.limitNum = limitNum;
	}

	public void setLastSort(final Integer lastSort) {
		this.lastSort = lastSort;
	}

	/**
	 * Two instances are equal when all 23 fields declared in this class match; there is no
	 * super.equals call, so the parent's fields are not checked.
	 */
	@Override
	public boolean equals(final Object o) {
		// The same reference skips all the field checks.
		if (o == this) return true;
		// Rejects null and any object that is neither this class nor a subclass, including a plain
		// TrainingJobCertification.
		if (!(o instanceof TrainingJobCertificationVo)) return false;
		final TrainingJobCertificationVo other = (TrainingJobCertificationVo) o;
		// Asking the other object lets a subclass that narrows canEqual refuse the match, so
		// a.equals(b) and b.equals(a) give the same answer.
		if (!other.canEqual(this)) return false;
		final Object this$createName = this.getCreateName();
		final Object other$createName = other.getCreateName();
		// Each field is compared the same null-safe way: both null counts as a match and exactly
		// one null as a mismatch; otherwise the value's own equals decides, which for the lists
		// means the same size and pairwise-equal elements in the same order.
		if (this$createName == null ? other$createName != null : !this$createName.equals(other$createName))
			return false;
		final Object this$managerList = this.getManagerList();
		final Object other$managerList = other.getManagerList();
		if (this$managerList == null ? other$managerList != null : !this$managerList.equals(other$managerList))
			return false;
		final Object this$examinerList = this.getExaminerList();
		final Object other$examinerList = other.getExaminerList();
		if (this$examinerList == null ? other$examinerList != null : !this$examinerList.equals(other$examinerList))
			return false;
		final Object this$offlineList = this.getOfflineList();
		final Object other$offlineList = other.getOfflineList();
		if (this$offlineList == null ? other$offlineList != null : !this$offlineList.equals(other$offlineList))
			return false;
		final Object this$offlineRoleList = this.getOfflineRoleList();
		final Object other$offlineRoleList = other.getOfflineRoleList();
		if (this$offlineRoleList == null ? other$offlineRoleList != null : !this$offlineRoleList.equals(other$offlineRoleList))
			return false;
		final Object this$jobStageList = this.getJobStageList();
		final Object other$jobStageList = other.getJobStageList();
		if (this$jobStageList == null ? other$jobStageList != null : !this$jobStageList.equals(other$jobStageList))
			return false;
		final Object this$readyNum = this.getReadyNum();
		final Object other$readyNum = other.getReadyNum();
		// Integer fields compare by value through Integer.equals, so two separately boxed equal
		// numbers still match.
		if (this$readyNum == null ? other$readyNum != null : !this$readyNum.equals(other$readyNum)) return false;
		final Object this$goNum = this.getGoNum();
		final Object other$goNum = other.getGoNum();
		if (this$goNum == null ? other$goNum != null : !this$goNum.equals(other$goNum)) return false;
		final Object this$isGetMap = this.getIsGetMap();
		final Object other$isGetMap = other.getIsGetMap();
		if (this$isGetMap == null ? other$isGetMap != null : !this$isGetMap.equals(other$isGetMap)) return false;
		final Object this$mapName = this.getMapName();
		final Object other$mapName = other.getMapName();
		if (this$mapName == null ? other$mapName != null : !this$mapName.equals(other$mapName)) return false;
		final Object this$status = this.getStatus();
		final Object other$status = other.getStatus();
		if (this$status == null ? other$status != null : !this$status.equals(other$status)) return false;
		final Object this$passStatus = this.getPassStatus();
		final Object other$passStatus = other.getPassStatus();
		if (this$passStatus == null ? other$passStatus != null : !this$passStatus.equals(other$passStatus))
			return false;
		final Object this$taskCount = this.getTaskCount();
		final Object other$taskCount = other.getTaskCount();
		if (this$taskCount == null ? other$taskCount != null : !this$taskCount.equals(other$taskCount)) return false;
		final Object this$finishCount = this.getFinishCount();
		final Object other$finishCount = other.getFinishCount();
		if (this$finishCount == null ? other$finishCount != null : !this$finishCount.equals(other$finishCount))
			return false;
		final Object this$sort = this.getSort();
		final Object other$sort = other.getSort();
		if (this$sort == null ? other$sort != null : !this$sort.equals(other$sort)) return false;
		final Object this$userCertificatePath = this.getUserCertificatePath();
		final Object other$userCertificatePath = other.getUserCertificatePath();
		if (this$userCertificatePath == null ? other$userCertificatePath != null : !this$userCertificatePath.equals(other$userCertificatePath))
			return false;
		final Object this$upperMapName = this.getUpperMapName();
		final Object other$upperMapName = other.getUpperMapName();
		if (this$upperMapName == null ? other$upperMapName != null : !this$upperMapName.equals(other$upperMapName))
			return false;
		final Object this$jobNumber = this.getJobNumber();
		final Object other$jobNumber = other.getJobNumber();
		if (this$jobNumber == null ? other$jobNumber != null : !this$jobNumber.equals(other$jobNumber)) return false;
		final Object this$peopleNumber = this.getPeopleNumber();
		final Object other$peopleNumber = other.getPeopleNumber();
		if (this$peopleNumber == null ? other$peopleNumber != null : !this$peopleNumber.equals(other$peopleNumber))
			return false;
		final Object this$finishNumber = this.getFinishNumber();
		final Object other$finishNumber = other.getFinishNumber();
		if (this$finishNumber == null ? other$finishNumber != null : !this$finishNumber.equals(other$finishNumber))
			return false;
		final Object this$mapId = this.getMapId();
		final Object other$mapId = other.getMapId();
		if (this$mapId == null ? other$mapId != null : !this$mapId.equals(other$mapId)) return false;
		final Object this$limitNum = this.getLimitNum();
		final Object other$limitNum = other.getLimitNum();
		if (this$limitNum == null ? other$limitNum != null : !this$limitNum.equals(other$limitNum)) return false;
		final Object this$lastSort = this.getLastSort();
		final Object other$lastSort = other.getLastSort();
		if (this$lastSort == null ? other$lastSort != null : !this$lastSort.equals(other$lastSort)) return false;
		// Reached only when all 23 checks have passed.
		return true;
	}

	/**
	 * equals calls this on the other object; overriding it here means an instance of this class is
	 * never equal to an object that is not a TrainingJobCertificationVo or a subclass of it.
	 */
	@Override
	protected boolean canEqual(final Object other) {
		return other instanceof TrainingJobCertificationVo;
	}

	/**
	 * Uses the same 23 fields as equals, so equal objects always get equal hashes; because every
	 * field is mutable, changing one after the object is put in a HashSet or used as a HashMap key
	 * leaves it in the wrong bucket.
	 */
	@Override
	public int hashCode() {
		// Each field multiplies the running total by 59 and adds the field's hash, or 43 for null:
		// a new instance starts at 1, createName null gives 1*59+43 = 102, then managerList null
		// gives 102*59+43 = 6061; int overflow wraps silently.
		final int PRIME = 59;
		int result = 1;
		final Object $createName = this.getCreateName();
		result = result * PRIME + ($createName == null ? 43 : $createName.hashCode());
		final Object $managerList = this.getManagerList();
		result = result * PRIME + ($managerList == null ? 43 : $managerList.hashCode());
		final Object $examinerList = this.getExaminerList();
		result = result * PRIME + ($examinerList == null ? 43 : $examinerList.hashCode());
		final Object $offlineList = this.getOfflineList();
		result = result * PRIME + ($offlineList == null ? 43 : $offlineList.hashCode());
		final Object $offlineRoleList = this.getOfflineRoleList();
		result = result * PRIME + ($offlineRoleList == null ? 43 : $offlineRoleList.hashCode());
		final Object $jobStageList = this.getJobStageList();
		result = result * PRIME + ($jobStageList == null ? 43 : $jobStageList.hashCode());
		final Object $readyNum = this.getReadyNum();
		result = result * PRIME + ($readyNum == null ? 43 : $readyNum.hashCode());
		final Object $goNum = this.getGoNum();
		result = result * PRIME + ($goNum == null ? 43 : $goNum.hashCode());
		final Object $isGetMap = this.getIsGetMap();
		result = result * PRIME + ($isGetMap == null ? 43 : $isGetMap.hashCode());
		final Object $mapName = this.getMapName();
		result = result * PRIME + ($mapName == null ? 43 : $mapName.hashCode());
		final Object $status = this.getStatus();
		result = result * PRIME + ($status == null ? 43 : $status.hashCode());
		final Object $passStatus = this.getPassStatus();
		result = result * PRIME + ($passStatus == null ? 43 : $passStatus.hashCode());
		final Object $taskCount = this.getTaskCount();
		result = result * PRIME + ($taskCount == null ? 43 : $taskCount.hashCode());
		final Object $finishCount = this.getFinishCount();
		result = result * PRIME + ($finishCount == null ? 43 : $finishCount.hashCode());
		final Object $sort = this.getSort();
		result = result * PRIME + ($sort == null ? 43 : $sort.hashCode());
		final Object $userCertificatePath = this.getUserCertificatePath();
		result = result * PRIME + ($userCertificatePath == null ? 43 : $userCertificatePath.hashCode());
		final Object $upperMapName = this.getUpperMapName();
		result = result * PRIME + ($upperMapName == null ? 43 : $upperMapName.hashCode());
		final Object $jobNumber = this.getJobNumber();
		result = result * PRIME + ($jobNumber == null ? 43 : $jobNumber.hashCode());
		final Object $peopleNumber = this.getPeopleNumber();
		result = result * PRIME + ($peopleNumber == null ? 43 : $peopleNumber.hashCode());
		final Object $finishNumber = this.getFinishNumber();
		result = result * PRIME + ($finishNumber == null ? 43 : $finishNumber.hashCode());
		final Object $mapId = this.getMapId();
		result = result * PRIME + ($mapId == null ? 43 : $mapId.hashCode());
		final Object $limitNum = this.getLimitNum();
		result = result * PRIME + ($limitNum == null ? 43 : $limitNum.hashCode());
		final Object $lastSort = this.getLastSort();
		result = result * PRIME + ($lastSort == null ? 43 : $lastSort.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Prints only the fields declared here, in declaration order; null prints as "null", and
		// each list prints through its own toString, which includes every element, so long lists
		// give long text.
		return "TrainingJobCertificationVo(createName=" + this.getCreateName() + ", managerList=" + this.getManagerList() + ", examinerList=" + this.getExaminerList() + ", offlineList=" + this.getOfflineList() + ", offlineRoleList=" + this.getOfflineRoleList() + ", jobStageList=" + this.getJobStageList() + ", readyNum=" + this.getReadyNum() + ", goNum=" + this.getGoNum() + ", isGetMap=" + this.getIsGetMap() + ", mapName=" + this.getMapName() + ", status=" + this.getStatus() + ", passStatus=" + this.getPassStatus() + ", taskCount=" + this.getTaskCount() + ", finishCount=" + this.getFinishCount() + ", sort=" + this.getSort() + ", userCertificatePath=" + this.getUserCertificatePath() + ", upperMapName=" + this.getUpperMapName() + ", jobNumber=" + this.getJobNumber() + ", peopleNumber=" + this.getPeopleNumber() + ", finishNumber=" + this.getFinishNumber() + ", mapId=" + this.getMapId() + ", limitNum=" + this.getLimitNum() + ", lastSort=" + this.getLastSort() + ")";
	}
}
