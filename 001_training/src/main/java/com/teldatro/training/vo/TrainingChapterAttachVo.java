/*
 * Extends the chapter-attachment model with per-view values: a read rate, integer flags and
 * counters, and a nested material view and paper view. These values are carried through getters
 * and setters with no logic beyond storage. Equality, hashing and the string form use only the
 * fourteen fields declared here, read through the getters. As a result, two instances whose
 * inherited fields differ still compare equal when these fields match. A field added later must go
 * into equals, hashCode and toString together, so that equal objects keep hashing alike.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingChapterAttach;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A mutable bean filled field by field through the setters. Nothing here validates or defaults a
 * value, so every field starts as null.
 */
public class TrainingChapterAttachVo extends TrainingChapterAttach implements Serializable {


    /**
     * Fixed stream version identifier. While it stays unchanged, serialized forms written before a
     * field was added or removed can still be read back, and fields missing from the stream get
     * their default value, which is null for these object fields.
     */
    private static final long serialVersionUID = -2332847310960890277L;

    /**
     * BigDecimal equality counts scale, so a readRate of 0.5 and one of 0.50 make two otherwise
     * identical objects unequal and usually give them different hash codes.
     */
    private BigDecimal readRate;

    /**
     * The flags and counters are boxed Integers, so null stays distinct from 0. In equals, null
     * matches only null, and in hashCode a null field contributes 43 while 0 contributes 0.
     */
    private Integer isFinish;

    private Integer isLock;

    /**
     * The nested views are compared and hashed through their own equals and hashCode, so equality
     * here also depends on those classes. If a nested object's hash changes after this object is
     * placed in a hash set or used as a map key, the entry can no longer be found.
     */
    private TrainingMaterialVo materialVo;

    private TrainingPapersVo paperVo;

    private Integer attachType;

    private Integer isLastView;

    private Integer isCommodity;

    private Integer needReadTimes;

    private Integer fileType;

    private Integer attachStatus;

    private Integer readTimes;

    private Integer finishTime;

    private Integer isShow;

    public BigDecimal getReadRate() {
        return readRate;
    }

    public Integer getIsFinish() {
        return isFinish;
    }

    public Integer getIsLock() {
        return isLock;
    }

    public TrainingMaterialVo getMaterialVo() {
        return materialVo;
    }

    public TrainingPapersVo getPaperVo() {
        return paperVo;
    }

    public Integer getAttachType() {
        return attachType;
    }

    public Integer getIsLastView() {
        return isLastView;
    }

    public Integer getIsCommodity() {
        return isCommodity;
    }

    public Integer getNeedReadTimes() {
        return needReadTimes;
    }

    public Integer getFileType() {
        return fileType;
    }

    public Integer getAttachStatus() {
        return attachStatus;
    }

    public Integer getReadTimes() {
        return readTimes;
    }

    public Integer getFinishTime() {
        return finishTime;
    }

    public Integer getIsShow() {
        return isShow;
    }


    public void setReadRate(final BigDecimal readRate) {
        this.readRate = readRate;
    }

    public void setIsFinish(final Integer isFinish) {
        this.isFinish = isFinish;
    }

    public void setIsLock(final Integer isLock) {
        this.isLock = isLock;
    }

    public void setMaterialVo(final TrainingMaterialVo materialVo) {
        this.materialVo = materialVo;
    }

    public void setPaperVo(final TrainingPapersVo paperVo) {
        this.paperVo = paperVo;
    }

    public void setAttachType(final Integer attachType) {
        this.attachType = attachType;
    }

    public void setIsLastView(final Integer isLastView) {
        this.isLastView = isLastView;
    }

    public void setIsCommodity(final Integer isCommodity) {
        this.isCommodity = isCommodity;
    }

    public void setNeedReadTimes(final Integer needReadTimes) {
        this.needReadTimes = needReadTimes;
    }

    public void setFileType(final Integer fileType) {
        this.fileType = fileType;
    }

    public void setAttachStatus(final Integer attachStatus) {
        this.attachStatus = attachStatus;
    }

    public void setReadTimes(final Integer readTimes) {
        this.readTimes = readTimes;
    }

    public void setFinishTime(final Integer finishTime) {
        this.finishTime = finishTime;
    }

    public void setIsShow(final Integer isShow) {
        this.isShow = isShow;
    }


    /**
     * Returns false at the first differing field. It checks the eleven Integer fields first, then
     * readRate, then the two nested views, so the nested comparisons run only when every simpler
     * field matches.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof TrainingChapterAttachVo)) return false;
        final TrainingChapterAttachVo other = (TrainingChapterAttachVo) o;
        // Asking the other object whether it accepts this one keeps equality symmetric. A subclass
        // that overrides canEqual to require its own type returns false here, just as its own
        // equals would reject an instance of this class.
        if (!other.canEqual((Object) this)) return false;
        final Object this$isFinish = this.getIsFinish();
        final Object other$isFinish = other.getIsFinish();
        // Null-safe comparison: both null counts as a match, exactly one null is a mismatch, and
        // otherwise Integer.equals compares the values.
        if (this$isFinish == null ? other$isFinish != null : !this$isFinish.equals(other$isFinish)) return false;
        final Object this$isLock = this.getIsLock();
        final Object other$isLock = other.getIsLock();
        if (this$isLock == null ? other$isLock != null : !this$isLock.equals(other$isLock)) return false;
        final Object this$attachType = this.getAttachType();
        final Object other$attachType = other.getAttachType();
        if (this$attachType == null ? other$attachType != null : !this$attachType.equals(other$attachType))
            return false;
        final Object this$isLastView = this.getIsLastView();
        final Object other$isLastView = other.getIsLastView();
        if (this$isLastView == null ? other$isLastView != null : !this$isLastView.equals(other$isLastView))
            return false;
        final Object this$isCommodity = this.getIsCommodity();
        final Object other$isCommodity = other.getIsCommodity();
        if (this$isCommodity == null ? other$isCommodity != null : !this$isCommodity.equals(other$isCommodity))
            return false;
        final Object this$needReadTimes = this.getNeedReadTimes();
        final Object other$needReadTimes = other.getNeedReadTimes();
        if (this$needReadTimes == null ? other$needReadTimes != null : !this$needReadTimes.equals(other$needReadTimes))
            return false;
        final Object this$fileType = this.getFileType();
        final Object other$fileType = other.getFileType();
        if (this$fileType == null ? other$fileType != null : !this$fileType.equals(other$fileType)) return false;
        final Object this$attachStatus = this.getAttachStatus();
        final Object other$attachStatus = other.getAttachStatus();
        if (this$attachStatus == null ? other$attachStatus != null : !this$attachStatus.equals(other$attachStatus))
            return false;
        final Object this$readTimes = this.getReadTimes();
        final Object other$readTimes = other.getReadTimes();
        if (this$readTimes == null ? other$readTimes != null : !this$readTimes.equals(other$readTimes)) return false;
        final Object this$finishTime = this.getFinishTime();
        final Object other$finishTime = other.getFinishTime();
        if (this$finishTime == null ? other$finishTime != null : !this$finishTime.equals(other$finishTime))
            return false;
        final Object this$isShow = this.getIsShow();
        final Object other$isShow = other.getIsShow();
        if (this$isShow == null ? other$isShow != null : !this$isShow.equals(other$isShow)) return false;
        final Object this$readRate = this.getReadRate();
        final Object other$readRate = other.getReadRate();
        if (this$readRate == null ? other$readRate != null : !this$readRate.equals(other$readRate)) return false;
        final Object this$materialVo = this.getMaterialVo();
        final Object other$materialVo = other.getMaterialVo();
        if (this$materialVo == null ? other$materialVo != null : !this$materialVo.equals(other$materialVo))
            return false;
        final Object this$paperVo = this.getPaperVo();
        final Object other$paperVo = other.getPaperVo();
        if (this$paperVo == null ? other$paperVo != null : !this$paperVo.equals(other$paperVo)) return false;
        return true;
    }

    /**
     * Hook called by equals on the other object. A subclass that adds fields to its own equality
     * should override it, so that plain instances of this class never compare equal to the
     * subclass.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingChapterAttachVo;
    }

    /**
     * Mixes the same fourteen fields as equals, in the same order, so equal objects always hash
     * alike.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        // Each step multiplies the running value by 59 and adds the field's hash, or 43 for null,
        // and int overflow simply wraps. With isFinish = 1 and isLock = 0, the first two steps
        // give 1*59+1 = 60, then 60*59+0 = 3540.
        int result = 1;
        final Object $isFinish = this.getIsFinish();
        result = result * PRIME + ($isFinish == null ? 43 : $isFinish.hashCode());
        final Object $isLock = this.getIsLock();
        result = result * PRIME + ($isLock == null ? 43 : $isLock.hashCode());
        final Object $attachType = this.getAttachType();
        result = result * PRIME + ($attachType == null ? 43 : $attachType.hashCode());
        final Object $isLastView = this.getIsLastView();
        result = result * PRIME + ($isLastView == null ? 43 : $isLastView.hashCode());
        final Object $isCommodity = this.getIsCommodity();
        result = result * PRIME + ($isCommodity == null ? 43 : $isCommodity.hashCode());
        final Object $needReadTimes = this.getNeedReadTimes();
        result = result * PRIME + ($needReadTimes == null ? 43 : $needReadTimes.hashCode());
        final Object $fileType = this.getFileType();
        result = result * PRIME + ($fileType == null ? 43 : $fileType.hashCode());
        final Object $attachStatus = this.getAttachStatus();
        result = result * PRIME + ($attachStatus == null ? 43 : $attachStatus.hashCode());
        final Object $readTimes = this.getReadTimes();
        result = result * PRIME + ($readTimes == null ? 43 : $readTimes.hashCode());
        final Object $finishTime = this.getFinishTime();
        result = result * PRIME + ($finishTime == null ? 43 : $finishTime.hashCode());
        final Object $isShow = this.getIsShow();
        result = result * PRIME + ($isShow == null ? 43 : $isShow.hashCode());
        final Object $readRate = this.getReadRate();
        result = result * PRIME + ($readRate == null ? 43 : $readRate.hashCode());
        final Object $materialVo = this.getMaterialVo();
        result = result * PRIME + ($materialVo == null ? 43 : $materialVo.hashCode());
        final Object $paperVo = this.getPaperVo();
        result = result * PRIME + ($paperVo == null ? 43 : $paperVo.hashCode());
        return result;
    }

    /**
     * Prints only the fields declared here, in declaration order, with null printed as "null". It
     * calls toString on the two nested views, and inherited values never appear.
     */
    @Override
    public String toString() {
        return "TrainingChapterAttachVo(readRate=" + this.getReadRate() + ", isFinish=" + this.getIsFinish() + ", isLock=" + this.getIsLock() + ", materialVo=" + this.getMaterialVo() + ", paperVo=" + this.getPaperVo() + ", attachType=" + this.getAttachType() + ", isLastView=" + this.getIsLastView() + ", isCommodity=" + this.getIsCommodity() + ", needReadTimes=" + this.getNeedReadTimes() + ", fileType=" + this.getFileType() + ", attachStatus=" + this.getAttachStatus() + ", readTimes=" + this.getReadTimes() + ", finishTime=" + this.getFinishTime() + ", isShow=" + this.getIsShow() + ")";
    }
}
