/*
 * Maps one row of the is_training_learn_project table through MyBatis-Plus annotations onto a
 * mutable bean with twenty-six columns, mixing integer flags and codes, free text, two Date
 * columns and a BigDecimal passRate. Every field is a boxed or reference type, so any column may
 * be null, and state changes only through the paired setters. equals and hashCode both walk the
 * same twenty-six fields in the same order, id included, so an instance kept in a hash-based
 * collection must not be changed while it is stored there or it can no longer be found. toString
 * lists the same fields in that order for logging.
 */
package com.teldatro.training.export.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 培训项目
 * @TableName is_training_learn_project
 */
@TableName(value ="is_training_learn_project")
public class TrainingLearnProject implements Serializable {
    /**
     * IdType.AUTO lets the database assign the key; id is null before insert and is filled in
     * afterwards, which changes both equals and hashCode for the entity.
     */
    @TableId(type=IdType.AUTO)
    private Integer id;

    private String projectName;

    private Integer status;

    private String path;

    private Integer projectType;

    private String description;

    private String projectLeader;

    private String shiftManager;

    private String prefix;

    private Integer isGet;

    private Integer examineType;

    private String examiner;

    private Integer certificateId;

    private String certificateName;

    private String certificatePath;

    private Integer isThrough;

    private Integer isSynchro;

    private Integer enterpriseId;

    private String finishDocument;

    private Integer finisher;

    private Date finishTime;

    private Integer creater;

    private Date createTime;

    private Integer isStudy;

    private Integer studyType;

    /**
     * BigDecimal keeps its scale, so 0.8 and 0.80 are different values to equals and hashCode here
     * even though compareTo treats them as equal.
     */
    private BigDecimal passRate;

    /**
     * Pins the serialized form; keep it unchanged when adding fields so previously serialized
     * instances still load.
     */
    private static final long serialVersionUID =1359487074417363569L;

    public Integer getId() {
        return id;
    }

    public String getProjectName() {
        return projectName;
    }

    public Integer getStatus() {
        return status;
    }

    public String getPath() {
        return path;
    }

    public Integer getProjectType() {
        return projectType;
    }

    public String getDescription() {
        return description;
    }

    public String getProjectLeader() {
        return projectLeader;
    }

    public String getShiftManager() {
        return shiftManager;
    }

    public String getPrefix() {
        return prefix;
    }

    public Integer getIsGet() {
        return isGet;
    }

    public Integer getExamineType() {
        return examineType;
    }

    public String getExaminer() {
        return examiner;
    }

    public Integer getCertificateId() {
        return certificateId;
    }

    public String getCertificateName() {
        return certificateName;
    }

    public String getCertificatePath() {
        return certificatePath;
    }

    public Integer getIsThrough() {
        return isThrough;
    }

    public Integer getIsSynchro() {
        return isSynchro;
    }

    public Integer getEnterpriseId() {
        return enterpriseId;
    }

    public String getFinishDocument() {
        return finishDocument;
    }

    public Integer getFinisher() {
        return finisher;
    }

    /**
     * Returns the stored Date itself, so a caller that mutates it changes this entity and its hash
     * code as well.
     */
    public Date getFinishTime() {
        return finishTime;
    }

    public Integer getCreater() {
        return creater;
    }

    /**
     * Same as getFinishTime: the live Date is handed out, not a copy.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public Integer getIsStudy() {
        return isStudy;
    }

    public Integer getStudyType() {
        return studyType;
    }

    /**
     * BigDecimal is immutable, so sharing the returned reference cannot alter this entity.
     */
    public BigDecimal getPassRate() {
        return passRate;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setProjectType(Integer projectType) {
        this.projectType = projectType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setProjectLeader(String projectLeader) {
        this.projectLeader = projectLeader;
    }

    public void setShiftManager(String shiftManager) {
        this.shiftManager = shiftManager;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setIsGet(Integer isGet) {
        this.isGet = isGet;
    }

    public void setExamineType(Integer examineType) {
        this.examineType = examineType;
    }

    public void setExaminer(String examiner) {
        this.examiner = examiner;
    }

    public void setCertificateId(Integer certificateId) {
        this.certificateId = certificateId;
    }

    public void setCertificateName(String certificateName) {
        this.certificateName = certificateName;
    }

    public void setCertificatePath(String certificatePath) {
        this.certificatePath = certificatePath;
    }

    public void setIsThrough(Integer isThrough) {
        this.isThrough = isThrough;
    }

    public void setIsSynchro(Integer isSynchro) {
        this.isSynchro = isSynchro;
    }

    public void setEnterpriseId(Integer enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setFinishDocument(String finishDocument) {
        this.finishDocument = finishDocument;
    }

    public void setFinisher(Integer finisher) {
        this.finisher = finisher;
    }

    /**
     * Keeps the caller's Date reference; later changes to that object show up in this entity.
     */
    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }

    public void setCreater(Integer creater) {
        this.creater = creater;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setIsStudy(Integer isStudy) {
        this.isStudy = isStudy;
    }

    public void setStudyType(Integer studyType) {
        this.studyType = studyType;
    }

    /**
     * Stored with whatever scale the caller gives; normalise the scale first if values from
     * different sources must compare equal.
     */
    public void setPassRate(BigDecimal passRate) {
        this.passRate = passRate;
    }

    @Override
    public boolean equals(Object that) {
        // Identity shortcut that avoids the twenty-six comparisons below.
        if (this == that) {
            return true;
        }
        // Also rejects null, since instanceof is false for it.
        if (!(that instanceof TrainingLearnProject)) {
            return false;
        }
        TrainingLearnProject other = (TrainingLearnProject) that;
        // Asking the other object's canEqual keeps equals symmetric if a subclass narrows what it
        // will match.
        if (!other.canEqual(this)) {
            return false;
        }
        // Each field is compared null-safely: both null counts as equal, one null as different.
        // Dates match on the same millisecond and Strings by exact characters, case included.
        return (this.getId() == null ? other.getId() == null : this.getId().equals(other.getId()))
            && (this.getProjectName() == null ? other.getProjectName() == null : this.getProjectName().equals(other.getProjectName()))
            && (this.getStatus() == null ? other.getStatus() == null : this.getStatus().equals(other.getStatus()))
            && (this.getPath() == null ? other.getPath() == null : this.getPath().equals(other.getPath()))
            && (this.getProjectType() == null ? other.getProjectType() == null : this.getProjectType().equals(other.getProjectType()))
            && (this.getDescription() == null ? other.getDescription() == null : this.getDescription().equals(other.getDescription()))
            && (this.getProjectLeader() == null ? other.getProjectLeader() == null : this.getProjectLeader().equals(other.getProjectLeader()))
            && (this.getShiftManager() == null ? other.getShiftManager() == null : this.getShiftManager().equals(other.getShiftManager()))
            && (this.getPrefix() == null ? other.getPrefix() == null : this.getPrefix().equals(other.getPrefix()))
            && (this.getIsGet() == null ? other.getIsGet() == null : this.getIsGet().equals(other.getIsGet()))
            && (this.getExamineType() == null ? other.getExamineType() == null : this.getExamineType().equals(other.getExamineType()))
            && (this.getExaminer() == null ? other.getExaminer() == null : this.getExaminer().equals(other.getExaminer()))
            && (this.getCertificateId() == null ? other.getCertificateId() == null : this.getCertificateId().equals(other.getCertificateId()))
            && (this.getCertificateName() == null ? other.getCertificateName() == null : this.getCertificateName().equals(other.getCertificateName()))
            && (this.getCertificatePath() == null ? other.getCertificatePath() == null : this.getCertificatePath().equals(other.getCertificatePath()))
            && (this.getIsThrough() == null ? other.getIsThrough() == null : this.getIsThrough().equals(other.getIsThrough()))
            && (this.getIsSynchro() == null ? other.getIsSynchro() == null : this.getIsSynchro().equals(other.getIsSynchro()))
            && (this.getEnterpriseId() == null ? other.getEnterpriseId() == null : this.getEnterpriseId().equals(other.getEnterpriseId()))
            && (this.getFinishDocument() == null ? other.getFinishDocument() == null : this.getFinishDocument().equals(other.getFinishDocument()))
            && (this.getFinisher() == null ? other.getFinisher() == null : this.getFinisher().equals(other.getFinisher()))
            && (this.getFinishTime() == null ? other.getFinishTime() == null : this.getFinishTime().equals(other.getFinishTime()))
            && (this.getCreater() == null ? other.getCreater() == null : this.getCreater().equals(other.getCreater()))
            && (this.getCreateTime() == null ? other.getCreateTime() == null : this.getCreateTime().equals(other.getCreateTime()))
            && (this.getIsStudy() == null ? other.getIsStudy() == null : this.getIsStudy().equals(other.getIsStudy()))
            && (this.getStudyType() == null ? other.getStudyType() == null : this.getStudyType().equals(other.getStudyType()))
            && (this.getPassRate() == null ? other.getPassRate() == null : this.getPassRate().equals(other.getPassRate()));
    }

    /**
     * A subclass that adds its own fields to equals should override this to refuse plain
     * TrainingLearnProject instances.
     */
    protected boolean canEqual(Object other) {
        return other instanceof TrainingLearnProject;
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running value by 59 and adds the field's hash, or 43 for null.
        // With id=7 and projectName "A" the first step gives 59*1+7=66 and the second
        // 59*66+65=3959, since "A".hashCode() is 65; int overflow wraps silently.
        final int prime = 59;
        int result = 1;
        result = prime * result + ((getId() == null) ? 43 : getId().hashCode());
        result = prime * result + ((getProjectName() == null) ? 43 : getProjectName().hashCode());
        result = prime * result + ((getStatus() == null) ? 43 : getStatus().hashCode());
        result = prime * result + ((getPath() == null) ? 43 : getPath().hashCode());
        result = prime * result + ((getProjectType() == null) ? 43 : getProjectType().hashCode());
        result = prime * result + ((getDescription() == null) ? 43 : getDescription().hashCode());
        result = prime * result + ((getProjectLeader() == null) ? 43 : getProjectLeader().hashCode());
        result = prime * result + ((getShiftManager() == null) ? 43 : getShiftManager().hashCode());
        result = prime * result + ((getPrefix() == null) ? 43 : getPrefix().hashCode());
        result = prime * result + ((getIsGet() == null) ? 43 : getIsGet().hashCode());
        result = prime * result + ((getExamineType() == null) ? 43 : getExamineType().hashCode());
        result = prime * result + ((getExaminer() == null) ? 43 : getExaminer().hashCode());
        result = prime * result + ((getCertificateId() == null) ? 43 : getCertificateId().hashCode());
        result = prime * result + ((getCertificateName() == null) ? 43 : getCertificateName().hashCode());
        result = prime * result + ((getCertificatePath() == null) ? 43 : getCertificatePath().hashCode());
        result = prime * result + ((getIsThrough() == null) ? 43 : getIsThrough().hashCode());
        result = prime * result + ((getIsSynchro() == null) ? 43 : getIsSynchro().hashCode());
        result = prime * result + ((getEnterpriseId() == null) ? 43 : getEnterpriseId().hashCode());
        result = prime * result + ((getFinishDocument() == null) ? 43 : getFinishDocument().hashCode());
        result = prime * result + ((getFinisher() == null) ? 43 : getFinisher().hashCode());
        result = prime * result + ((getFinishTime() == null) ? 43 : getFinishTime().hashCode());
        result = prime * result + ((getCreater() == null) ? 43 : getCreater().hashCode());
        result = prime * result + ((getCreateTime() == null) ? 43 : getCreateTime().hashCode());
        result = prime * result + ((getIsStudy() == null) ? 43 : getIsStudy().hashCode());
        result = prime * result + ((getStudyType() == null) ? 43 : getStudyType().hashCode());
        // passRate goes in last, and its hash depends on scale, so 0.8 and 0.80 give different
        // results, consistent with equals.
        result = prime * result + ((getPassRate() == null) ? 43 : getPassRate().hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Fields are read directly rather than through getters, and null values print as null,
        // e.g. TrainingLearnProject(id=7, projectName=A, status=null, ...).
        StringBuilder sb = new StringBuilder();
        sb.append("TrainingLearnProject(");
        sb.append("id=").append(id);
        sb.append(", projectName=").append(projectName);
        sb.append(", status=").append(status);
        sb.append(", path=").append(path);
        sb.append(", projectType=").append(projectType);
        sb.append(", description=").append(description);
        sb.append(", projectLeader=").append(projectLeader);
        sb.append(", shiftManager=").append(shiftManager);
        sb.append(", prefix=").append(prefix);
        sb.append(", isGet=").append(isGet);
        sb.append(", examineType=").append(examineType);
        sb.append(", examiner=").append(examiner);
        sb.append(", certificateId=").append(certificateId);
        sb.append(", certificateName=").append(certificateName);
        sb.append(", certificatePath=").append(certificatePath);
        sb.append(", isThrough=").append(isThrough);
        sb.append(", isSynchro=").append(isSynchro);
        sb.append(", enterpriseId=").append(enterpriseId);
        sb.append(", finishDocument=").append(finishDocument);
        sb.append(", finisher=").append(finisher);
        sb.append(", finishTime=").append(finishTime);
        sb.append(", creater=").append(creater);
        sb.append(", createTime=").append(createTime);
        sb.append(", isStudy=").append(isStudy);
        sb.append(", studyType=").append(studyType);
        // BigDecimal.toString keeps the scale, so a rate of 0.80 prints as 0.80 rather than 0.8.
        sb.append(", passRate=").append(passRate);
        sb.append(")");
        return sb.toString();
    }
}
