/*
 * MyBatis-Plus entity for the is_training_operate_check_template_detail_data table. Each row is
 * one scored sub-item of an operate-check template, linked by id to the template and to one
 * template detail, and holding a name, a Float score and a red-line flag. Because of the AUTO id
 * type the database generates the id on insert, and the id is null on a new object unless set.
 * equals, hashCode and toString read all six fields through the getters, so value equality
 * includes the id.
 */
package com.teldatro.training.export.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

/**
* @TableName is_training_operate_check_template_detail_data
*/
@TableName(value ="is_training_operate_check_template_detail_data")
public class OperateCheckTemplateDetailData implements Serializable {
    /**
     *  主键id
     */
    @TableId(value = "id",type = IdType.AUTO)
    private Integer id;
    /**
     * 操作考核模板id
     */
    private Integer operateCheckTemplateId;
    /**
     * 操作考核模板内容id
     */
    private Integer operateCheckTemplateDetailId;
    /**
     * 小项名称
     */
    private String dataName;
    /**
     * 占分
     */
    private Float score;
    /**
     * 是否是红线
     */
    private Integer isRedline;
    /**
     * Fixed serialization version; being static, it takes no part in equals or hashCode.
     */
    private static final long serialVersionUID = 2252256223625251188L;
    /**
     * 主键id
     */
    public Integer getId() {
        return id;
    }
    /**
     * 操作考核模板id
     */
    public Integer getOperateCheckTemplateId() {
        return operateCheckTemplateId;
    }
    /**
     * 操作考核模板内容id
     */
    public Integer getOperateCheckTemplateDetailId() {
        return operateCheckTemplateDetailId;
    }
    /**
     * 小项名称
     */
    public String getDataName() {
        return dataName;
    }
    /**
     * 占分
     */
    public Float getScore() {
        return score;
    }
    /**
     * 是否是红线
     */
    public Integer getIsRedline() {
        return isRedline;
    }
    /**
     * 主键id
     */
    public void setId(final Integer id) {
        this.id = id;
    }
    /**
     * 操作考核模板id
     */
    public void setOperateCheckTemplateId(final Integer operateCheckTemplateId) {
        this.operateCheckTemplateId = operateCheckTemplateId;
    }
    /**
     * 操作考核模板内容id
     */
    public void setOperateCheckTemplateDetailId(final Integer operateCheckTemplateDetailId) {
        this.operateCheckTemplateDetailId = operateCheckTemplateDetailId;
    }
    /**
     * 小项名称
     */
    public void setDataName(final String dataName) {
        this.dataName = dataName;
    }
    /**
     * 占分
     */
    public void setScore(final Float score) {
        // No range or sign check. A null score compares equal only to another null score.
        this.score = score;
    }
    /**
     * 是否是红线
     */
    public void setIsRedline(final Integer isRedline) {
        // Any Integer is kept; nothing restricts the flag to particular values.
        this.isRedline = isRedline;
    }
    /**
     * Same null-safe comparison over the six fields, stopping at the first mismatch. Two unsaved
     * objects with identical data and null ids count as equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof OperateCheckTemplateDetailData)) {
            return false;
        }
        final OperateCheckTemplateDetailData other = (OperateCheckTemplateDetailData) o;
        // Symmetry check through canEqual: if a subclass overrides it to accept only its own type,
        // comparisons with plain instances fail in both directions.
        if (!other.canEqual((Object) this)) {
            return false;
        }
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) {
            return false;
        }
        final Object this$operateCheckTemplateId = this.getOperateCheckTemplateId();
        final Object other$operateCheckTemplateId = other.getOperateCheckTemplateId();
        if (this$operateCheckTemplateId == null ? other$operateCheckTemplateId != null : !this$operateCheckTemplateId.equals(other$operateCheckTemplateId)) {
            return false;
        }
        final Object this$operateCheckTemplateDetailId = this.getOperateCheckTemplateDetailId();
        final Object other$operateCheckTemplateDetailId = other.getOperateCheckTemplateDetailId();
        if (this$operateCheckTemplateDetailId == null ? other$operateCheckTemplateDetailId != null : !this$operateCheckTemplateDetailId.equals(other$operateCheckTemplateDetailId)) {
            return false;
        }
        final Object this$dataName = this.getDataName();
        final Object other$dataName = other.getDataName();
        if (this$dataName == null ? other$dataName != null : !this$dataName.equals(other$dataName)) {
            return false;
        }
        final Object this$score = this.getScore();
        final Object other$score = other.getScore();
        // Float.equals compares bit patterns, so NaN equals NaN while 0.0f and -0.0f differ,
        // unlike the == operator on primitive floats.
        if (this$score == null ? other$score != null : !this$score.equals(other$score)) {
            return false;
        }
        final Object this$isRedline = this.getIsRedline();
        final Object other$isRedline = other.getIsRedline();
        if (this$isRedline == null ? other$isRedline != null : !this$isRedline.equals(other$isRedline)) {
            return false;
        }
        return true;
    }
    protected boolean canEqual(final Object other) {
        return other instanceof OperateCheckTemplateDetailData;
    }
    /**
     * Consistent with equals because it reads the same six getters. Editing any field while the
     * object is a key in a hash map or an element of a hash set changes its hash and hides it from
     * lookups.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        // Example: id 3 gives 1*59+3 = 62 after this step, while a null id gives 1*59+43 = 102.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $operateCheckTemplateId = this.getOperateCheckTemplateId();
        result = result * PRIME + ($operateCheckTemplateId == null ? 43 : $operateCheckTemplateId.hashCode());
        final Object $operateCheckTemplateDetailId = this.getOperateCheckTemplateDetailId();
        result = result * PRIME + ($operateCheckTemplateDetailId == null ? 43 : $operateCheckTemplateDetailId.hashCode());
        final Object $dataName = this.getDataName();
        result = result * PRIME + ($dataName == null ? 43 : $dataName.hashCode());
        final Object $score = this.getScore();
        // Float.hashCode uses the same bit pattern as Float.equals, so 0.0f and -0.0f hash
        // differently, matching their inequality.
        result = result * PRIME + ($score == null ? 43 : $score.hashCode());
        final Object $isRedline = this.getIsRedline();
        result = result * PRIME + ($isRedline == null ? 43 : $isRedline.hashCode());
        return result;
    }
    @Override
    public String toString() {
        // Null fields print as null, and the score prints in Float.toString form, such as 2.5.
        return "OperateCheckTemplateDetailData(id=" + this.getId() + ", operateCheckTemplateId=" + this.getOperateCheckTemplateId() + ", operateCheckTemplateDetailId=" + this.getOperateCheckTemplateDetailId() + ", dataName=" + this.getDataName() + ", score=" + this.getScore() + ", isRedline=" + this.getIsRedline() + ")";
    }
}
