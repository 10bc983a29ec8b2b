/*
 * Holds one attachment record of the is_training_operate_attach table, mapped by MyBatis-Plus. The
 * record keeps a name, a URL and a separate string attachment id, together with the training
 * question and enterprise it belongs to and a creation time. Getters and setters read and write
 * the fields with no checks. equals and hashCode compare and hash all seven fields, so two objects
 * match only when every field matches, id included.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

@TableName("is_training_operate_attach")
public class TrainingOperateAttach implements Serializable {
    private static final long serialVersionUID = 1546523911328256766L;
    /**
     * IdType.AUTO leaves the key to the database's auto-increment, so id is null on a new object
     * until a key is assigned. Because equals and hashCode both use id, both change at that
     * moment, and an object already held in a hash-based collection should be re-added afterwards.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    private Date createTime;
    private Integer enterpriseId;
    private Integer trainingQuestionId;
    private String attachName;
    private String attachUrl;
    /**
     * A String kept apart from the numeric primary key id; nothing in this class links the two.
     */
    private String attachId;


    public Integer getId() {
        return this.id;
    }

    /**
     * Returns the stored Date itself, not a copy, so a caller that mutates it changes this
     * record's state and its hash.
     */
    public Date getCreateTime() {
        return this.createTime;
    }

    public Integer getEnterpriseId() {
        return this.enterpriseId;
    }

    public Integer getTrainingQuestionId() {
        return this.trainingQuestionId;
    }

    public String getAttachName() {
        return this.attachName;
    }

    public String getAttachUrl() {
        return this.attachUrl;
    }

    public String getAttachId() {
        return this.attachId;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setCreateTime(final Date createTime) {
        this.createTime = createTime;
    }

    public void setEnterpriseId(final Integer enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setTrainingQuestionId(final Integer trainingQuestionId) {
        this.trainingQuestionId = trainingQuestionId;
    }

    public void setAttachName(final String attachName) {
        this.attachName = attachName;
    }

    public void setAttachUrl(final String attachUrl) {
        this.attachUrl = attachUrl;
    }

    public void setAttachId(final String attachId) {
        this.attachId = attachId;
    }

    /**
     * Fields are compared null-safely: two nulls count as equal, and a null against a non-null
     * does not.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof TrainingOperateAttach)) return false;
        final TrainingOperateAttach other = (TrainingOperateAttach) o;
        // canEqual is asked of the other object, so a subclass that overrides it can refuse
        // equality with a plain TrainingOperateAttach and keep equals symmetric.
        if (!other.canEqual((Object) this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$enterpriseId = this.getEnterpriseId();
        final Object other$enterpriseId = other.getEnterpriseId();
        if (this$enterpriseId == null ? other$enterpriseId != null : !this$enterpriseId.equals(other$enterpriseId))
            return false;
        final Object this$trainingQuestionId = this.getTrainingQuestionId();
        final Object other$trainingQuestionId = other.getTrainingQuestionId();
        if (this$trainingQuestionId == null ? other$trainingQuestionId != null : !this$trainingQuestionId.equals(other$trainingQuestionId))
            return false;
        final Object this$createTime = this.getCreateTime();
        final Object other$createTime = other.getCreateTime();
        if (this$createTime == null ? other$createTime != null : !this$createTime.equals(other$createTime))
            return false;
        final Object this$attachName = this.getAttachName();
        final Object other$attachName = other.getAttachName();
        if (this$attachName == null ? other$attachName != null : !this$attachName.equals(other$attachName))
            return false;
        final Object this$attachUrl = this.getAttachUrl();
        final Object other$attachUrl = other.getAttachUrl();
        if (this$attachUrl == null ? other$attachUrl != null : !this$attachUrl.equals(other$attachUrl)) return false;
        final Object this$attachId = this.getAttachId();
        final Object other$attachId = other.getAttachId();
        if (this$attachId == null ? other$attachId != null : !this$attachId.equals(other$attachId)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof TrainingOperateAttach;
    }

    /**
     * Starts at 1, then for each field multiplies by 59 and adds that field's hash, or 43 when the
     * field is null. With id=1 the first step gives 1*59+1=60, and the next step with a null
     * enterpriseId gives 60*59+43=3583. Any int overflow wraps silently, which is harmless for a
     * hash.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $enterpriseId = this.getEnterpriseId();
        result = result * PRIME + ($enterpriseId == null ? 43 : $enterpriseId.hashCode());
        final Object $trainingQuestionId = this.getTrainingQuestionId();
        result = result * PRIME + ($trainingQuestionId == null ? 43 : $trainingQuestionId.hashCode());
        final Object $createTime = this.getCreateTime();
        result = result * PRIME + ($createTime == null ? 43 : $createTime.hashCode());
        final Object $attachName = this.getAttachName();
        result = result * PRIME + ($attachName == null ? 43 : $attachName.hashCode());
        final Object $attachUrl = this.getAttachUrl();
        result = result * PRIME + ($attachUrl == null ? 43 : $attachUrl.hashCode());
        final Object $attachId = this.getAttachId();
        result = result * PRIME + ($attachId == null ? 43 : $attachId.hashCode());
        return result;
    }

    /**
     * Null fields print as "null", and createTime uses Date.toString rather than any fixed
     * pattern.
     */
    public String toString() {
        return "TrainingOperateAttach(id=" + this.getId() + ", createTime=" + this.getCreateTime() + ", enterpriseId=" + this.getEnterpriseId() + ", trainingQuestionId=" + this.getTrainingQuestionId() + ", attachName=" + this.getAttachName() + ", attachUrl=" + this.getAttachUrl() + ", attachId=" + this.getAttachId() + ")";
    }
}
