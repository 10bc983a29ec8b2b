/*
 * Holds one enterprise's anti-cheat playback settings as a mutable bean: a switch, a drag flag, a
 * mode, an interval, a confirmation count and a tip text. Callers fill it through the setters and
 * read it back through the getters. equals, hashCode and toString read every field through those
 * getters, in the same order. Nothing here checks the per-mode requirements described on
 * cheatMode, and every setter accepts null.
 */
package com.teldatro.training.vo.enterprise;

import java.io.Serializable;

/**
 * @Description 企业防作弊配置
 */
public class EnterpriseCheatVo implements Serializable {

    /**
     * Part of equality and the hash like every other field, so two configurations with identical
     * settings but different enterprises are not equal.
     */
    private Integer enterpriseId;
    /**
     * 是否防作弊 1是 0否
     */
    private Integer isCheat;

    /**
     * 是否可拖动 1是 0否
     */
    private Integer isDrag;

    /**
     * 防作弊模式,1是每n分钟确认,2是观看完毕确认
     * 1时,intervalMinute,confirmTime必填
     * 2时,confirmTime必填
     */
    private Integer cheatMode;

    /**
     * 多少分钟之后确认
     */
    private Integer intervalMinute;

    /**
     * 确认登录次数
     */
    private Integer confirmTime;

    /**
     * 在视频未点击确认情况下通知文案
     */
    private String tip;

    public Integer getEnterpriseId() {
        return enterpriseId;
    }

    public Integer getIsCheat() {
        return isCheat;
    }

    public Integer getIsDrag() {
        return isDrag;
    }

    public Integer getCheatMode() {
        return cheatMode;
    }

    public Integer getIntervalMinute() {
        return intervalMinute;
    }

    public Integer getConfirmTime() {
        return confirmTime;
    }

    public String getTip() {
        return tip;
    }

    public void setEnterpriseId(final Integer enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setIsCheat(final Integer isCheat) {
        this.isCheat = isCheat;
    }

    public void setIsDrag(final Integer isDrag) {
        this.isDrag = isDrag;
    }

    /**
     * Stores the mode as given. A value other than 1 or 2, or a mode set without the matching
     * intervalMinute and confirmTime, is kept without complaint.
     */
    public void setCheatMode(final Integer cheatMode) {
        this.cheatMode = cheatMode;
    }

    public void setIntervalMinute(final Integer intervalMinute) {
        this.intervalMinute = intervalMinute;
    }

    public void setConfirmTime(final Integer confirmTime) {
        this.confirmTime = confirmTime;
    }

    public void setTip(final String tip) {
        this.tip = tip;
    }

    /**
     * Compares field by field in declaration order and stops at the first difference. Two nulls
     * count as equal and null against a value does not. Integer values match by numeric value, not
     * identity.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof EnterpriseCheatVo)) return false;
        final EnterpriseCheatVo other = (EnterpriseCheatVo) o;
        // Asks the other object whether it accepts this one, so a subclass that overrides canEqual
        // can refuse equality with a plain EnterpriseCheatVo and keep equals symmetric.
        if (!other.canEqual((Object) this)) return false;
        final Object this$enterpriseId = this.getEnterpriseId();
        final Object other$enterpriseId = other.getEnterpriseId();
        if (this$enterpriseId == null ? other$enterpriseId != null : !this$enterpriseId.equals(other$enterpriseId))
            return false;
        final Object this$isCheat = this.getIsCheat();
        final Object other$isCheat = other.getIsCheat();
        if (this$isCheat == null ? other$isCheat != null : !this$isCheat.equals(other$isCheat)) return false;
        final Object this$isDrag = this.getIsDrag();
        final Object other$isDrag = other.getIsDrag();
        if (this$isDrag == null ? other$isDrag != null : !this$isDrag.equals(other$isDrag)) return false;
        final Object this$cheatMode = this.getCheatMode();
        final Object other$cheatMode = other.getCheatMode();
        if (this$cheatMode == null ? other$cheatMode != null : !this$cheatMode.equals(other$cheatMode)) return false;
        final Object this$intervalMinute = this.getIntervalMinute();
        final Object other$intervalMinute = other.getIntervalMinute();
        if (this$intervalMinute == null ? other$intervalMinute != null : !this$intervalMinute.equals(other$intervalMinute))
            return false;
        final Object this$confirmTime = this.getConfirmTime();
        final Object other$confirmTime = other.getConfirmTime();
        if (this$confirmTime == null ? other$confirmTime != null : !this$confirmTime.equals(other$confirmTime))
            return false;
        final Object this$tip = this.getTip();
        final Object other$tip = other.getTip();
        if (this$tip == null ? other$tip != null : !this$tip.equals(other$tip)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof EnterpriseCheatVo;
    }

    /**
     * Folds the fields in the same order as equals, multiplying by 59 and adding each field's
     * hash, or 43 for null. An all-null object gives 1*59+43=102, then 102*59+43=6061, and so on.
     * Every field is mutable, so changing one after the object is placed in a hash set or used as
     * a map key changes its hash and the lookup misses.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $enterpriseId = this.getEnterpriseId();
        result = result * PRIME + ($enterpriseId == null ? 43 : $enterpriseId.hashCode());
        final Object $isCheat = this.getIsCheat();
        result = result * PRIME + ($isCheat == null ? 43 : $isCheat.hashCode());
        final Object $isDrag = this.getIsDrag();
        result = result * PRIME + ($isDrag == null ? 43 : $isDrag.hashCode());
        final Object $cheatMode = this.getCheatMode();
        result = result * PRIME + ($cheatMode == null ? 43 : $cheatMode.hashCode());
        final Object $intervalMinute = this.getIntervalMinute();
        result = result * PRIME + ($intervalMinute == null ? 43 : $intervalMinute.hashCode());
        final Object $confirmTime = this.getConfirmTime();
        result = result * PRIME + ($confirmTime == null ? 43 : $confirmTime.hashCode());
        final Object $tip = this.getTip();
        result = result * PRIME + ($tip == null ? 43 : $tip.hashCode());
        return result;
    }

    /**
     * Prints each field through its getter, showing null as the word null; the tip text appears
     * unquoted.
     */
    @Override
    public String toString() {
        return "EnterpriseCheatVo(enterpriseId=" + this.getEnterpriseId() + ", isCheat=" + this.getIsCheat() + ", isDrag=" + this.getIsDrag() + ", cheatMode=" + this.getCheatMode() + ", intervalMinute=" + this.getIntervalMinute() + ", confirmTime=" + this.getConfirmTime() + ", tip=" + this.getTip() + ")";
    }
}
