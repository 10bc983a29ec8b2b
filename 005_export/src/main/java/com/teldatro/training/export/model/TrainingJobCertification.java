/*
 * Holds one row of the is_training_job_certification table, which MyBatis-Plus maps through the
 * class-level table name and a database auto-increment id. A row ties a post, by id and name, to a
 * certification name and template path, and to a certificate id, name and template path, along
 * with the Integer fields status, examineType, isGet, isStage, isCall and joinNumber, an
 * enterprise id, a creator and a creation time. All eighteen fields are nullable values set and
 * read through accessors with no checks, so any rule on their ranges must be kept by callers.
 * equals, hashCode and toString each walk all eighteen fields in declaration order, so a new field
 * has to be added to all three.
 */
package com.teldatro.training.export.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

/**
 * 证书证明岗位的关联
 */
@TableName(value = "is_training_job_certification")
public class TrainingJobCertification implements Serializable {
	/**
	 * Fixed so the serialized form keeps one identity; changing it makes data serialized earlier
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = -3787349581753830370L;

	/**
	 * 主键id
	 */
	@TableId(type = IdType.AUTO)
	private Integer id;

	/**
	 * 岗位ID
	 */
	private Integer postId;

	/**
	 * 岗位名称
	 */
	private String postName;

	/**
	 * 证明或证书名称
	 */
	private String certificationName;

	/**
	 * 状态
	 */
	private Integer status;

	/**
	 * 证明模板
	 */
	private String path;

	/**
	 * 备注
	 */
	private String description;

	/**
	 * 是否审核
	 */
	private Integer examineType;

	/**
	 * 是否发证
	 */
	private Integer isGet;

	/**
	 * 证书关联id
	 */
	private Integer certificateId;

	/**
	 * 证书名称
	 */
	private String certificateName;

	/**
	 * 证书模板
	 */
	private String certificatePath;

	/**
	 * 是否分期
	 */
	private Integer isStage;

	/**
	 * 是否公示
	 */
	private Integer isCall;

	/**
	 * 参与人数
	 */
	private Integer joinNumber;

	/**
	 * 企业id
	 */
	private Integer enterpriseId;

	/**
	 * 创建人
	 */
	private Integer creater;

	/**
	 * 创建时间
	 */
	private Date createTime;

	/**
	 * Null on a new instance until set; with IdType.AUTO, MyBatis-Plus writes the
	 * database-generated key back here after an insert.
	 */
	public Integer getId() {
		return this.id;
	}

	public Integer getPostId() {
		return this.postId;
	}

	public String getPostName() {
		return this.postName;
	}

	public String getCertificationName() {
		return this.certificationName;
	}

	/**
	 * A boxed Integer, so an unset status is null rather than zero and unboxing it into an int
	 * throws NullPointerException.
	 */
	public Integer getStatus() {
		return this.status;
	}

	public String getPath() {
		return this.path;
	}

	public String getDescription() {
		return this.description;
	}

	public Integer getExamineType() {
		return this.examineType;
	}

	public Integer getIsGet() {
		return this.isGet;
	}

	public Integer getCertificateId() {
		return this.certificateId;
	}

	public String getCertificateName() {
		return this.certificateName;
	}

	public String getCertificatePath() {
		return this.certificatePath;
	}

	public Integer getIsStage() {
		return this.isStage;
	}

	public Integer getIsCall() {
		return this.isCall;
	}

	/**
	 * Null when unset, not zero; code that adds to this count must handle the null first or
	 * unboxing fails.
	 */
	public Integer getJoinNumber() {
		return this.joinNumber;
	}

	public Integer getEnterpriseId() {
		return this.enterpriseId;
	}

	public Integer getCreater() {
		return this.creater;
	}

	/**
	 * Returns the stored Date itself, not a copy, so changing it from outside also changes this
	 * object and its hash.
	 */
	public Date getCreateTime() {
		return this.createTime;
	}

	public void setId(final Integer id) {
		this.id = id;
	}

	public void setPostId(final Integer postId) {
		this.postId = postId;
	}

	public void setPostName(final String postName) {
		this.postName = postName;
	}

	public void setCertificationName(final String certificationName) {
		this.certificationName = certificationName;
	}

	public void setStatus(final Integer status) {
		this.status = status;
	}

	public void setPath(final String path) {
		this.path = path;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public void setExamineType(final Integer examineType) {
		this.examineType = examineType;
	}

	public void setIsGet(final Integer isGet) {
		this.isGet = isGet;
	}

	public void setCertificateId(final Integer certificateId) {
		this.certificateId = certificateId;
	}

	public void setCertificateName(final String certificateName) {
		this.certificateName = certificateName;
	}

	public void setCertificatePath(final String certificatePath) {
		this.certificatePath = certificatePath;
	}

	public void setIsStage(final Integer isStage) {
		this.isStage = isStage;
	}

	public void setIsCall(final Integer isCall) {
		this.isCall = isCall;
	}

	/**
	 * Stores the value as given, so null or negative counts are not refused here.
	 */
	public void setJoinNumber(final Integer joinNumber) {
		this.joinNumber = joinNumber;
	}

	public void setEnterpriseId(final Integer enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	public void setCreater(final Integer creater) {
		this.creater = creater;
	}

	/**
	 * Keeps the caller's Date reference; later changes to that Date show up in this object.
	 */
	public void setCreateTime(final Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * Compares each field with a null-safe check, where two nulls match and a null never matches a
	 * value, and returns false at the first difference. For example, two instances that differ
	 * only in description pass the first six checks and return false at the description check.
	 */
	@Override
	public boolean equals(final Object o) {
		if (o == this) return true;
		if (!(o instanceof TrainingJobCertification)) return false;
		TrainingJobCertification other = (TrainingJobCertification)o;
		// Asking the other object as well keeps the result symmetric when a subclass overrides
		// canEqual to refuse plain instances.
		if (!other.canEqual(this)) return false;
		Object this$id = this.getId();
		Object other$id = other.getId();
		// The id is compared like any other field, so two unsaved instances with null ids and
		// otherwise equal values are equal, while two copies of one row that differ in any single
		// field are not.
		if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
		Object this$postId = this.getPostId();
		Object other$postId = other.getPostId();
		if (this$postId == null ? other$postId != null : !this$postId.equals(other$postId)) return false;
		Object this$postName = this.getPostName();
		Object other$postName = other.getPostName();
		if (this$postName == null ? other$postName != null : !this$postName.equals(other$postName)) return false;
		Object this$certificationName = this.getCertificationName();
		Object other$certificationName = other.getCertificationName();
		if (this$certificationName == null ? other$certificationName != null : !this$certificationName.equals(other$certificationName))
			return false;
		Object this$status = this.getStatus();
		Object other$status = other.getStatus();
		if (this$status == null ? other$status != null : !this$status.equals(other$status)) return false;
		Object this$path = this.getPath();
		Object other$path = other.getPath();
		if (this$path == null ? other$path != null : !this$path.equals(other$path)) return false;
		Object this$description = this.getDescription();
		Object other$description = other.getDescription();
		if (this$description == null ? other$description != null : !this$description.equals(other$description)) return false;
		Object this$examineType = this.getExamineType();
		Object other$examineType = other.getExamineType();
		if (this$examineType == null ? other$examineType != null : !this$examineType.equals(other$examineType)) return false;
		Object this$isGet = this.getIsGet();
		Object other$isGet = other.getIsGet();
		if (this$isGet == null ? other$isGet != null : !this$isGet.equals(other$isGet)) return false;
		Object this$certificateId = this.getCertificateId();
		Object other$certificateId = other.getCertificateId();
		if (this$certificateId == null ? other$certificateId != null : !this$certificateId.equals(other$certificateId))
			return false;
		Object this$certificateName = this.getCertificateName();
		Object other$certificateName = other.getCertificateName();
		if (this$certificateName == null ? other$certificateName != null : !this$certificateName.equals(other$certificateName))
			return false;
		Object this$certificatePath = this.getCertificatePath();
		Object other$certificatePath = other.getCertificatePath();
		if (this$certificatePath == null ? other$certificatePath != null : !this$certificatePath.equals(other$certificatePath))
			return false;
		Object this$isStage = this.getIsStage();
		Object other$isStage = other.getIsStage();
		if (this$isStage == null ? other$isStage != null : !this$isStage.equals(other$isStage)) return false;
		Object this$isCall = this.getIsCall();
		Object other$isCall = other.getIsCall();
		if (this$isCall == null ? other$isCall != null : !this$isCall.equals(other$isCall)) return false;
		Object this$joinNumber = this.getJoinNumber();
		Object other$joinNumber = other.getJoinNumber();
		if (this$joinNumber == null ? other$joinNumber != null : !this$joinNumber.equals(other$joinNumber)) return false;
		Object this$enterpriseId = this.getEnterpriseId();
		Object other$enterpriseId = other.getEnterpriseId();
		if (this$enterpriseId == null ? other$enterpriseId != null : !this$enterpriseId.equals(other$enterpriseId))
			return false;
		Object this$creater = this.getCreater();
		Object other$creater = other.getCreater();
		if (this$creater == null ? other$creater != null : !this$creater.equals(other$creater)) return false;
		Object this$createTime = this.getCreateTime();
		Object other$createTime = other.getCreateTime();
		// Date.equals compares milliseconds, so two distinct Date objects for the same instant
		// match.
		if (this$createTime == null ? other$createTime != null : !this$createTime.equals(other$createTime)) return false;
		return true;
	}

	/**
	 * Accepts any TrainingJobCertification, subclasses included; a subclass can override it to
	 * reject comparison with this class.
	 */
	protected boolean canEqual(final Object other) {
		return other instanceof TrainingJobCertification;
	}

	/**
	 * Uses the same fields as equals, so equal objects hash alike, with 59 as multiplier and 43
	 * for a null field. For an id of 5 with every other field null, the result starts 1*59+5 = 64,
	 * then 64*59+43 = 3819, and goes on that way through all eighteen fields. The int arithmetic
	 * wraps on overflow without error.
	 */
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		Object $id = this.getId();
		// Integer and String hash by value, so the result depends on field contents, not on object
		// identity.
		result = result * PRIME + ($id == null ? 43 : $id.hashCode());
		Object $postId = this.getPostId();
		result = result * PRIME + ($postId == null ? 43 : $postId.hashCode());
		Object $postName = this.getPostName();
		result = result * PRIME + ($postName == null ? 43 : $postName.hashCode());
		Object $certificationName = this.getCertificationName();
		result = result * PRIME + ($certificationName == null ? 43 : $certificationName.hashCode());
		Object $status = this.getStatus();
		result = result * PRIME + ($status == null ? 43 : $status.hashCode());
		Object $path = this.getPath();
		result = result * PRIME + ($path == null ? 43 : $path.hashCode());
		Object $description = this.getDescription();
		result = result * PRIME + ($description == null ? 43 : $description.hashCode());
		Object $examineType = this.getExamineType();
		result = result * PRIME + ($examineType == null ? 43 : $examineType.hashCode());
		Object $isGet = this.getIsGet();
		result = result * PRIME + ($isGet == null ? 43 : $isGet.hashCode());
		Object $certificateId = this.getCertificateId();
		result = result * PRIME + ($certificateId == null ? 43 : $certificateId.hashCode());
		Object $certificateName = this.getCertificateName();
		result = result * PRIME + ($certificateName == null ? 43 : $certificateName.hashCode());
		Object $certificatePath = this.getCertificatePath();
		result = result * PRIME + ($certificatePath == null ? 43 : $certificatePath.hashCode());
		Object $isStage = this.getIsStage();
		result = result * PRIME + ($isStage == null ? 43 : $isStage.hashCode());
		Object $isCall = this.getIsCall();
		result = result * PRIME + ($isCall == null ? 43 : $isCall.hashCode());
		Object $joinNumber = this.getJoinNumber();
		result = result * PRIME + ($joinNumber == null ? 43 : $joinNumber.hashCode());
		Object $enterpriseId = this.getEnterpriseId();
		result = result * PRIME + ($enterpriseId == null ? 43 : $enterpriseId.hashCode());
		Object $creater = this.getCreater();
		result = result * PRIME + ($creater == null ? 43 : $creater.hashCode());
		Object $createTime = this.getCreateTime();
		// Changing any field of an instance held in a HashSet or used as a HashMap key moves its
		// hash and leaves it unfindable.
		result = result * PRIME + ($createTime == null ? 43 : $createTime.hashCode());
		return result;
	}

	/**
	 * Prints every field, including both template paths and the full description; null fields show
	 * as null and createTime uses Date's own text form.
	 */
	@Override
	public String toString() {
		return "TrainingJobCertification(id=" + this.getId() + ", postId=" + this.getPostId() + ", postName=" + this
			.getPostName() + ", certificationName=" + this.getCertificationName() + ", status=" + this.getStatus() + ", path=" + this
			.getPath() + ", description=" + this.getDescription() + ", examineType=" + this.getExamineType() + ", isGet=" + this
			.getIsGet() + ", certificateId=" + this.getCertificateId() + ", certificateName=" + this
			.getCertificateName() + ", certificatePath=" + this.getCertificatePath() + ", isStage=" + this.getIsStage() + ", isCall=" + this
			.getIsCall() + ", joinNumber=" + this.getJoinNumber() + ", enterpriseId=" + this.getEnterpriseId() + ", creater=" + this
			.getCreater() + ", createTime=" + this.getCreateTime() + ")";
	}
}
