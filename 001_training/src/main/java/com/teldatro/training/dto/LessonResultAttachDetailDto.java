/*
 * Describes one attached file in a learning result: its name, its file type, its progress as a
 * BigDecimal, and its score and pass status as text. Setters return this for chaining.
 */
package com.teldatro.training.dto;

import java.math.BigDecimal;

public class LessonResultAttachDetailDto {

    /** 文件名称 */
    private String attachName;

    /** 文件类型 */
    private Integer attachFileType;

    /** 文件进度 */
    private BigDecimal attachRate;

    /** 文件分数 */
    private String attachScore;

    /** 文件是否通过 */
    private String isPass;


    public LessonResultAttachDetailDto setAttachName(String attachName) {
        this.attachName = attachName;
        return this;
    }

    public LessonResultAttachDetailDto setAttachFileType(Integer attachFileType) {
        this.attachFileType = attachFileType;
        return this;
    }

    /**
     * Progress is a BigDecimal, so its scale is kept exactly as passed in.
     */
    public LessonResultAttachDetailDto setAttachRate(BigDecimal attachRate) {
        this.attachRate = attachRate;
        return this;
    }

    /**
     * Score and pass status are Strings, so they hold whatever display text the producer sets and
     * are not validated here.
     */
    public LessonResultAttachDetailDto setAttachScore(String attachScore) {
        this.attachScore = attachScore;
        return this;
    }

    public LessonResultAttachDetailDto setIsPass(String isPass) {
        this.isPass = isPass;
        return this;
    }

    public String getAttachName() {
        return attachName;
    }

    public Integer getAttachFileType() {
        return attachFileType;
    }

    public BigDecimal getAttachRate() {
        return attachRate;
    }

    public String getAttachScore() {
        return attachScore;
    }

    public String getIsPass() {
        return isPass;
    }
}
