/*
 * Carries one training resource to the caller, adding display and progress fields such as read
 * rate, study status, size, relation ids and credit on top of the TrainingResource model it
 * extends. Callers fill it through the setters and read it through the getters; no field is
 * checked or derived here. equals, hashCode and toString use only the sixteen fields declared in
 * this class, so two objects that differ only in inherited TrainingResource fields compare equal
 * and share a hash code. credit starts at BigDecimal.ZERO while every other field starts null.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingResource;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Adds no constructor, so each instance starts with every added field null except credit, which
 * starts at zero.
 */
public class TrainingResourceVo extends TrainingResource implements Serializable {

    /**
     * Fixed serialization version; changing it makes instances serialized before the change fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -68250137808562396L;
    /**
     * 类型
     */
    private Integer type;
    /**
     * 是否为新资源
     */
    private Integer isNew;
    /**
     * 观看比例
     */
    private BigDecimal readRate;
    /**
     * 资料个数
     */
    private Integer materialCount;
    /**
     * 是否是最近观看资源
     */
    private Integer isLastView;
    /**
     * 学习状态
     */
    private Integer studyStatus;
    /**
     * 资源来源类型
     */
    private Integer sourceType;
    /**
     * 创建人姓名
     */
    private String createName;
    /**
     * 时长
     */
    private Integer duration;
    /**
     * 标题
     */
    private String title;
    /**
     * 是否可下载（0 否 1 是）
     */
    private Integer isDownload;
    /**
     * 大小
     */
    private Long size;
    /**
     * 关联ID
     */
    private Integer relationId;
    /**
     * 关联类型ID
     */
    private Integer relationTypeId;
    /**
     * 是否是资料
     */
    private Integer isMain;
    /**
     * 学分
     */
    private BigDecimal credit = BigDecimal.ZERO;

    public Integer getType() {
        return this.type;
    }

    public Integer getIsNew() {
        return this.isNew;
    }

    public BigDecimal getReadRate() {
        return this.readRate;
    }

    public Integer getMaterialCount() {
        return this.materialCount;
    }

    public Integer getIsLastView() {
        return this.isLastView;
    }

    public Integer getStudyStatus() {
        return this.studyStatus;
    }

    public Integer getSourceType() {
        return this.sourceType;
    }

    public String getCreateName() {
        return this.createName;
    }

    public Integer getDuration() {
        return this.duration;
    }

    public String getTitle() {
        return this.title;
    }

    public Integer getIsDownload() {
        return this.isDownload;
    }

    public Long getSize() {
        return this.size;
    }

    public Integer getRelationId() {
        return this.relationId;
    }

    public Integer getRelationTypeId() {
        return this.relationTypeId;
    }

    public Integer getIsMain() {
        return this.isMain;
    }

    /**
     * Returns BigDecimal.ZERO until setCredit is called, and returns null only after
     * setCredit(null).
     */
    public BigDecimal getCredit() {
        return this.credit;
    }

    public void setType(final Integer type) {
        this.type = type;
    }

    public void setIsNew(final Integer isNew) {
        this.isNew = isNew;
    }

    /**
     * Stores the BigDecimal with whatever scale it carries, which matters in equals because
     * BigDecimal.equals compares scale as well as value.
     */
    public void setReadRate(final BigDecimal readRate) {
        this.readRate = readRate;
    }

    public void setMaterialCount(final Integer materialCount) {
        this.materialCount = materialCount;
    }

    public void setIsLastView(final Integer isLastView) {
        this.isLastView = isLastView;
    }

    public void setStudyStatus(final Integer studyStatus) {
        this.studyStatus = studyStatus;
    }

    public void setSourceType(final Integer sourceType) {
        this.sourceType = sourceType;
    }

    public void setCreateName(final String createName) {
        this.createName = createName;
    }

    public void setDuration(final Integer duration) {
        this.duration = duration;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setIsDownload(final Integer isDownload) {
        this.isDownload = isDownload;
    }

    public void setSize(final Long size) {
        this.size = size;
    }

    public void setRelationId(final Integer relationId) {
        this.relationId = relationId;
    }

    public void setRelationTypeId(final Integer relationTypeId) {
        this.relationTypeId = relationTypeId;
    }

    public void setIsMain(final Integer isMain) {
        this.isMain = isMain;
    }

    /**
     * Accepts null; hashCode then uses 43 for this field, and equals treats it as matching only
     * another null credit.
     */
    public void setCredit(final BigDecimal credit) {
        this.credit = credit;
    }

    /**
     * Field-by-field equality over the fields declared here, with null equal only to null; fields
     * are tested in this order and the first mismatch returns false. The order differs from
     * declaration order but does not change the result.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof TrainingResourceVo)) {
            return false;
        } else {
            TrainingResourceVo other = (TrainingResourceVo) o;
            // Asks the other object whether it accepts this type; a subclass that overrides
            // canEqual to demand its own type makes both a.equals(b) and b.equals(a) false, so the
            // relation stays symmetric.
            if (!other.canEqual(this)) {
                return false;
            } else {
                // Plain null-safe test: a null type matches only a null type, otherwise
                // Integer.equals decides.
                Object thisType = this.getType();
                Object otherType = other.getType();
                if (thisType == null) {
                    if (otherType != null) {
                        return false;
                    }
                } else if (!thisType.equals(otherType)) {
                    return false;
                }

                // Labeled-block form of the same null-safe test: breaking out of the block means
                // the field matched, while falling through to the return below means it did not;
                // it behaves exactly like the plain if/else used for type.
                isNewCheck:
                {
                    Object thisIsNew = this.getIsNew();
                    Object otherIsNew = other.getIsNew();
                    if (thisIsNew == null) {
                        if (otherIsNew == null) {
                            break isNewCheck;
                        }
                    } else if (thisIsNew.equals(otherIsNew)) {
                        break isNewCheck;
                    }

                    return false;
                }

                materialCountCheck:
                {
                    Object thisMaterialCount = this.getMaterialCount();
                    Object otherMaterialCount = other.getMaterialCount();
                    if (thisMaterialCount == null) {
                        if (otherMaterialCount == null) {
                            break materialCountCheck;
                        }
                    } else if (thisMaterialCount.equals(otherMaterialCount)) {
                        break materialCountCheck;
                    }

                    return false;
                }

                isLastViewCheck:
                {
                    Object thisIsLastView = this.getIsLastView();
                    Object otherIsLastView = other.getIsLastView();
                    if (thisIsLastView == null) {
                        if (otherIsLastView == null) {
                            break isLastViewCheck;
                        }
                    } else if (thisIsLastView.equals(otherIsLastView)) {
                        break isLastViewCheck;
                    }

                    return false;
                }

                studyStatusCheck:
                {
                    Object thisStudyStatus = this.getStudyStatus();
                    Object otherStudyStatus = other.getStudyStatus();
                    if (thisStudyStatus == null) {
                        if (otherStudyStatus == null) {
                            break studyStatusCheck;
                        }
                    } else if (thisStudyStatus.equals(otherStudyStatus)) {
                        break studyStatusCheck;
                    }

                    return false;
                }

                Object thisSourceType = this.getSourceType();
                Object otherSourceType = other.getSourceType();
                if (thisSourceType == null) {
                    if (otherSourceType != null) {
                        return false;
                    }
                } else if (!thisSourceType.equals(otherSourceType)) {
                    return false;
                }

                Object thisDuration = this.getDuration();
                Object otherDuration = other.getDuration();
                if (thisDuration == null) {
                    if (otherDuration != null) {
                        return false;
                    }
                } else if (!thisDuration.equals(otherDuration)) {
                    return false;
                }

                isDownloadCheck:
                {
                    Object thisIsDownload = this.getIsDownload();
                    Object otherIsDownload = other.getIsDownload();
                    if (thisIsDownload == null) {
                        if (otherIsDownload == null) {
                            break isDownloadCheck;
                        }
                    } else if (thisIsDownload.equals(otherIsDownload)) {
                        break isDownloadCheck;
                    }

                    return false;
                }

                Object thisSize = this.getSize();
                Object otherSize = other.getSize();
                if (thisSize == null) {
                    if (otherSize != null) {
                        return false;
                    }
                } else if (!thisSize.equals(otherSize)) {
                    return false;
                }

                relationIdCheck:
                {
                    Object thisRelationId = this.getRelationId();
                    Object otherRelationId = other.getRelationId();
                    if (thisRelationId == null) {
                        if (otherRelationId == null) {
                            break relationIdCheck;
                        }
                    } else if (thisRelationId.equals(otherRelationId)) {
                        break relationIdCheck;
                    }

                    return false;
                }

                relationTypeIdCheck:
                {
                    Object thisRelationTypeId = this.getRelationTypeId();
                    Object otherRelationTypeId = other.getRelationTypeId();
                    if (thisRelationTypeId == null) {
                        if (otherRelationTypeId == null) {
                            break relationTypeIdCheck;
                        }
                    } else if (thisRelationTypeId.equals(otherRelationTypeId)) {
                        break relationTypeIdCheck;
                    }

                    return false;
                }

                Object thisIsMain = this.getIsMain();
                Object otherIsMain = other.getIsMain();
                if (thisIsMain == null) {
                    if (otherIsMain != null) {
                        return false;
                    }
                } else if (!thisIsMain.equals(otherIsMain)) {
                    return false;
                }

                // BigDecimal.equals compares scale as well as value, so a read rate of 0.5 and one
                // of 0.50 make the objects unequal.
                readRateCheck:
                {
                    Object thisReadRate = this.getReadRate();
                    Object otherReadRate = other.getReadRate();
                    if (thisReadRate == null) {
                        if (otherReadRate == null) {
                            break readRateCheck;
                        }
                    } else if (thisReadRate.equals(otherReadRate)) {
                        break readRateCheck;
                    }

                    return false;
                }

                createNameCheck:
                {
                    Object thisCreateName = this.getCreateName();
                    Object otherCreateName = other.getCreateName();
                    if (thisCreateName == null) {
                        if (otherCreateName == null) {
                            break createNameCheck;
                        }
                    } else if (thisCreateName.equals(otherCreateName)) {
                        break createNameCheck;
                    }

                    return false;
                }

                Object thisTitle = this.getTitle();
                Object otherTitle = other.getTitle();
                if (thisTitle == null) {
                    if (otherTitle != null) {
                        return false;
                    }
                } else if (!thisTitle.equals(otherTitle)) {
                    return false;
                }

                // The same scale rule applies to credit: the default BigDecimal.ZERO does not
                // equal a credit set to new BigDecimal("0.00").
                Object thisCredit = this.getCredit();
                Object otherCredit = other.getCredit();
                if (thisCredit == null) {
                    if (otherCredit != null) {
                        return false;
                    }
                } else if (!thisCredit.equals(otherCredit)) {
                    return false;
                }

                // Reached only when all sixteen fields matched.
                return true;
            }
        }
    }

    /**
     * Counterpart to the check in equals; it accepts any TrainingResourceVo, including a subclass
     * instance that does not override this method.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingResourceVo;
    }

    /**
     * Folds the same sixteen fields as equals into one int, so equal objects hash equally. Each
     * step multiplies the running result by 59 and adds the field's hash, or 43 for null. With
     * type=3 the first step gives 1*59+3 = 62; with type null it gives 1*59+43 = 102, and a null
     * isNew after that gives 102*59+43 = 6061. int overflow simply wraps, which hashCode permits.
     * Field order fixes the result, so reordering the steps changes every hash.
     */
    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $type = this.getType();
        result = result * 59 + ($type == null ? 43 : $type.hashCode());
        Object $isNew = this.getIsNew();
        result = result * 59 + ($isNew == null ? 43 : $isNew.hashCode());
        Object $materialCount = this.getMaterialCount();
        result = result * 59 + ($materialCount == null ? 43 : $materialCount.hashCode());
        Object $isLastView = this.getIsLastView();
        result = result * 59 + ($isLastView == null ? 43 : $isLastView.hashCode());
        Object $studyStatus = this.getStudyStatus();
        result = result * 59 + ($studyStatus == null ? 43 : $studyStatus.hashCode());
        Object $sourceType = this.getSourceType();
        result = result * 59 + ($sourceType == null ? 43 : $sourceType.hashCode());
        Object $duration = this.getDuration();
        result = result * 59 + ($duration == null ? 43 : $duration.hashCode());
        Object $isDownload = this.getIsDownload();
        result = result * 59 + ($isDownload == null ? 43 : $isDownload.hashCode());
        Object $size = this.getSize();
        result = result * 59 + ($size == null ? 43 : $size.hashCode());
        Object $relationId = this.getRelationId();
        result = result * 59 + ($relationId == null ? 43 : $relationId.hashCode());
        Object $relationTypeId = this.getRelationTypeId();
        result = result * 59 + ($relationTypeId == null ? 43 : $relationTypeId.hashCode());
        Object $isMain = this.getIsMain();
        result = result * 59 + ($isMain == null ? 43 : $isMain.hashCode());
        Object $readRate = this.getReadRate();
        result = result * 59 + ($readRate == null ? 43 : $readRate.hashCode());
        Object $createName = this.getCreateName();
        result = result * 59 + ($createName == null ? 43 : $createName.hashCode());
        Object $title = this.getTitle();
        result = result * 59 + ($title == null ? 43 : $title.hashCode());
        Object $credit = this.getCredit();
        result = result * 59 + ($credit == null ? 43 : $credit.hashCode());
        return result;
    }

    /**
     * Lists only the fields declared here, in declaration order, with null fields printed as the
     * text null; inherited TrainingResource fields do not appear.
     */
    @Override
    public String toString() {
        return "TrainingResourceVo(type=" + this.getType() +
                ", isNew=" + this.getIsNew() + ", readRate=" + this.getReadRate() +
                ", materialCount=" + this.getMaterialCount() + ", isLastView=" + this.getIsLastView()
                + ", studyStatus=" + this.getStudyStatus() + ", sourceType=" + this.getSourceType() +
                ", createName=" + this.getCreateName() + ", duration=" + this.getDuration() + ", title="
                + this.getTitle() + ", isDownload=" + this.getIsDownload() + ", size=" + this.getSize() + ", relationId=" + this.getRelationId() + ", relationTypeId=" + this.getRelationTypeId() + ", isMain=" + this.getIsMain() + ", credit=" + this.getCredit() + ")";
    }
}
