/*
 * Extends the question-type model with view data: a question count, a creator name, three
 * material-type strings, an origin id and a list of question Vos. All seven added fields start
 * null and are set and read through plain accessors. equals, hashCode and toString are written by
 * hand over these seven fields only. Inherited question-type fields are neither compared, hashed
 * nor printed, so two instances that differ only in inherited data compare equal.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingQuestionType;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 题库的类型
 */
public class TrainingQuestionTypeVo extends TrainingQuestionType implements Serializable {
    /**
     * Fixed serialization version id; changing it breaks deserialization of instances written with
     * the old value.
     */
    private static final long serialVersionUID = 3445676655826929234L;
    private Integer questionCount;
    private String createName;
    /**
     * Held as a String, so equality is textual: "1" and "01" count as different material types.
     */
    private String materialTypeId;
    private String materialTypeName;
    private String materialTypeLevel;
    private String originId;
    /**
     * May be null. Equality compares lists element by element in order, so the same questions in
     * another order make two Vos unequal, and each element's own equals decides per item.
     */
    private List<TrainingQuestionVo> questionVoList;

    /**
     * Leaves all seven added fields null.
     */
    public TrainingQuestionTypeVo() {
    }

    public Integer getQuestionCount() {
        return this.questionCount;
    }

    public String getCreateName() {
        return this.createName;
    }

    public String getMaterialTypeId() {
        return this.materialTypeId;
    }

    public String getMaterialTypeName() {
        return this.materialTypeName;
    }

    public String getMaterialTypeLevel() {
        return this.materialTypeLevel;
    }

    public String getOriginId() {
        return this.originId;
    }

    /**
     * Returns the held list itself, not a copy, so changes made through it alter this object's
     * equality and hash.
     */
    public List<TrainingQuestionVo> getQuestionVoList() {
        return this.questionVoList;
    }

    public void setQuestionCount(final Integer questionCount) {
        this.questionCount = questionCount;
    }

    public void setCreateName(final String createName) {
        this.createName = createName;
    }

    public void setMaterialTypeId(final String materialTypeId) {
        this.materialTypeId = materialTypeId;
    }

    public void setMaterialTypeName(final String materialTypeName) {
        this.materialTypeName = materialTypeName;
    }

    public void setMaterialTypeLevel(final String materialTypeLevel) {
        this.materialTypeLevel = materialTypeLevel;
    }

    public void setOriginId(final String originId) {
        this.originId = originId;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setQuestionVoList(final List<TrainingQuestionVo> questionVoList) {
        this.questionVoList = questionVoList;
    }

    /**
     * Checks identity, then type, then the other object's canEqual. Each of the seven fields is
     * then compared null-safely in declaration order, and the first mismatch returns false.
     */
    @Override
	public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof TrainingQuestionTypeVo)) {
            return false;
        } else {
            TrainingQuestionTypeVo other = (TrainingQuestionTypeVo)o;
            if (!other.canEqual(this)) {
                return false;
            } else {
                Object this$questionCount = this.getQuestionCount();
                Object other$questionCount = other.getQuestionCount();
                if (this$questionCount == null) {
                    if (other$questionCount != null) {
                        return false;
                    }
                } else if (!this$questionCount.equals(other$questionCount)) {
                    return false;
                }

                // Breaks out when both names are null or equal, skipping the return false at the
                // end of the block; any other case reaches it.
                label102: {
                    Object this$createName = this.getCreateName();
                    Object other$createName = other.getCreateName();
                    if (this$createName == null) {
                        if (other$createName == null) {
                            break label102;
                        }
                    } else if (this$createName.equals(other$createName)) {
                        break label102;
                    }

                    return false;
                }

                Object this$materialTypeId = this.getMaterialTypeId();
                Object other$materialTypeId = other.getMaterialTypeId();
                if (this$materialTypeId == null) {
                    if (other$materialTypeId != null) {
                        return false;
                    }
                } else if (!this$materialTypeId.equals(other$materialTypeId)) {
                    return false;
                }

                Object this$materialTypeName = this.getMaterialTypeName();
                Object other$materialTypeName = other.getMaterialTypeName();
                if (this$materialTypeName == null) {
                    if (other$materialTypeName != null) {
                        return false;
                    }
                } else if (!this$materialTypeName.equals(other$materialTypeName)) {
                    return false;
                }

                // Uses the same pattern for materialTypeLevel: it breaks when both values are null
                // or equal and otherwise falls to return false.
                label81: {
                    Object this$materialTypeLevel = this.getMaterialTypeLevel();
                    Object other$materialTypeLevel = other.getMaterialTypeLevel();
                    if (this$materialTypeLevel == null) {
                        if (other$materialTypeLevel == null) {
                            break label81;
                        }
                    } else if (this$materialTypeLevel.equals(other$materialTypeLevel)) {
                        break label81;
                    }

                    return false;
                }

                Object this$originId = this.getOriginId();
                Object other$originId = other.getOriginId();
                if (this$originId == null) {
                    if (other$originId != null) {
                        return false;
                    }
                } else if (!this$originId.equals(other$originId)) {
                    return false;
                }

                Object this$questionVoList = this.getQuestionVoList();
                Object other$questionVoList = other.getQuestionVoList();
                if (this$questionVoList == null) {
                    if (other$questionVoList != null) {
                        return false;
                    }
                } else if (!this$questionVoList.equals(other$questionVoList)) {
                    return false;
                }

                return true;
            }
        }
    }

    /**
     * A TrainingQuestionType that is not a Vo fails this test, so any equals that asks a Vo's
     * canEqual about a plain model gets false.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingQuestionTypeVo;
    }

    /**
     * Mixes the seven fields in equals order, multiplying by 59 and adding each hash, or 43 for
     * null. With all fields null, 1 becomes 102, 6061, 357642, 21100921 and 1244954382 after the
     * fifth field, and the last two steps wrap past the int range.
     */
    @Override
	public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $questionCount = this.getQuestionCount();
        result = result * 59 + ($questionCount == null ? 43 : $questionCount.hashCode());
        Object $createName = this.getCreateName();
        result = result * 59 + ($createName == null ? 43 : $createName.hashCode());
        Object $materialTypeId = this.getMaterialTypeId();
        result = result * 59 + ($materialTypeId == null ? 43 : $materialTypeId.hashCode());
        Object $materialTypeName = this.getMaterialTypeName();
        result = result * 59 + ($materialTypeName == null ? 43 : $materialTypeName.hashCode());
        Object $materialTypeLevel = this.getMaterialTypeLevel();
        result = result * 59 + ($materialTypeLevel == null ? 43 : $materialTypeLevel.hashCode());
        Object $originId = this.getOriginId();
        result = result * 59 + ($originId == null ? 43 : $originId.hashCode());
        Object $questionVoList = this.getQuestionVoList();
        result = result * 59 + ($questionVoList == null ? 43 : $questionVoList.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // questionVoList is rendered through the list's toString, which prints each question Vo in
        // turn, so a long list gives a long string.
        return "TrainingQuestionTypeVo(questionCount=" + this.getQuestionCount() + ", createName=" + this.getCreateName() + ", materialTypeId=" + this.getMaterialTypeId() + ", materialTypeName=" + this.getMaterialTypeName() + ", materialTypeLevel=" + this.getMaterialTypeLevel() + ", originId=" + this.getOriginId() + ", questionVoList=" + this.getQuestionVoList() + ")";
    }
}
