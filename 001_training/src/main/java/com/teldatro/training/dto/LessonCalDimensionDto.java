/*
 * Flat, mutable row for one courseware item, keyed by distinctKey. It gathers courseware,
 * learning-task, question and training-result values plus a list of per-source learning details.
 * Setters return this, so a row can be filled in one chained expression. Most fields are wrapper
 * types and stay null until set, but recommend and version are primitive int and default to 0, so
 * an unset value cannot be told from a set zero.
 */
package com.teldatro.training.dto;

import java.math.BigDecimal;
import java.util.List;

public class LessonCalDimensionDto {

    /** 用课件ID作为所有表的关联 */
    private String distinctKey;

    /* 课件基础表字段 */

    /** 课件名称 */
    private String trainingName;


    /**
     * Integer rather than int, so unlike recommend this flag can be null and needs a null check
     * before unboxing.
     */
    private Integer isUsing;
    /** 课件类型 */
    private Integer fileType;

    private Integer isShow;

    /* 学习任务表字段 */

    /** 标准学习时长 */
    private BigDecimal standardTime;

    /**
     * Set independently of standardTime; no setter derives one from the other, so a caller that
     * changes one must update the other itself.
     */
    private Integer standardSeconds;
    /* 题库表字段 */

    /** 试题分数 */
    private BigDecimal score;


    /**
     * Primitive int, so it reads as 0 when never set and can never hold null.
     */
    private int recommend;

    /**
     * Timestamps are kept as Strings, so no date parsing or validation happens here and the format
     * is chosen by the code that fills the row.
     */
    private String createTime;
    private String updateTime;

    /**
     * Primitive int like recommend, defaulting to 0.
     */
    private int version;

    /* 培训结果字段 */
    /** 累计有效学习时长 */
    private BigDecimal studyTime;

    private BigDecimal personalStudyTime;

    /**
     * Progress is text while rate is a BigDecimal, so this value is neither checked nor converted
     * here.
     */
    private String courseProgress;

    private BigDecimal rate;


    /** 有效学习时长 */
    private BigDecimal validStudyTime;

    /** 累计学习时长 */
    private BigDecimal totalStudyTime;

    /** 学习课件信息 */
    private List<LessonResultDetailDto> lessonResultDetailDtos;

    public String getDistinctKey() {
        return distinctKey;
    }

    public String getTrainingName() {
        return trainingName;
    }

    public Integer getIsUsing() {
        return isUsing;
    }

    public Integer getFileType() {
        return fileType;
    }

    public Integer getIsShow() {
        return isShow;
    }

    public BigDecimal getStandardTime() {
        return standardTime;
    }

    public Integer getStandardSeconds() {
        return standardSeconds;
    }

    public BigDecimal getScore() {
        return score;
    }

    public int getRecommend() {
        return recommend;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getVersion() {
        return version;
    }

    public BigDecimal getStudyTime() {
        return studyTime;
    }

    public BigDecimal getPersonalStudyTime() {
        return personalStudyTime;
    }

    public String getCourseProgress() {
        return courseProgress;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public BigDecimal getValidStudyTime() {
        return validStudyTime;
    }

    public BigDecimal getTotalStudyTime() {
        return totalStudyTime;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this row; it is null
     * until setLessonResultDetailDtos is called.
     */
    public List<LessonResultDetailDto> getLessonResultDetailDtos() {
        return lessonResultDetailDtos;
    }

    /**
     * Each setter stores the value and returns this, which allows chaining, for example new
     * LessonCalDimensionDto().setDistinctKey(k).setTrainingName(n).
     */
    public LessonCalDimensionDto setDistinctKey(String distinctKey) {
        this.distinctKey = distinctKey;
        return this;
    }

    public LessonCalDimensionDto setTrainingName(String trainingName) {
        this.trainingName = trainingName;
        return this;
    }

    public LessonCalDimensionDto setIsUsing(Integer isUsing) {
        this.isUsing = isUsing;
        return this;
    }

    public LessonCalDimensionDto setFileType(Integer fileType) {
        this.fileType = fileType;
        return this;
    }

    public LessonCalDimensionDto setIsShow(Integer isShow) {
        this.isShow = isShow;
        return this;
    }

    public LessonCalDimensionDto setStandardTime(BigDecimal standardTime) {
        this.standardTime = standardTime;
        return this;
    }

    public LessonCalDimensionDto setStandardSeconds(Integer standardSeconds) {
        this.standardSeconds = standardSeconds;
        return this;
    }

    public LessonCalDimensionDto setScore(BigDecimal score) {
        this.score = score;
        return this;
    }

    public LessonCalDimensionDto setRecommend(int recommend) {
        this.recommend = recommend;
        return this;
    }

    public LessonCalDimensionDto setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public LessonCalDimensionDto setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public LessonCalDimensionDto setVersion(int version) {
        this.version = version;
        return this;
    }

    public LessonCalDimensionDto setStudyTime(BigDecimal studyTime) {
        this.studyTime = studyTime;
        return this;
    }

    public LessonCalDimensionDto setPersonalStudyTime(BigDecimal personalStudyTime) {
        this.personalStudyTime = personalStudyTime;
        return this;
    }

    public LessonCalDimensionDto setCourseProgress(String courseProgress) {
        this.courseProgress = courseProgress;
        return this;
    }

    public LessonCalDimensionDto setRate(BigDecimal rate) {
        this.rate = rate;
        return this;
    }

    public LessonCalDimensionDto setValidStudyTime(BigDecimal validStudyTime) {
        this.validStudyTime = validStudyTime;
        return this;
    }

    public LessonCalDimensionDto setTotalStudyTime(BigDecimal totalStudyTime) {
        this.totalStudyTime = totalStudyTime;
        return this;
    }

    public LessonCalDimensionDto setLessonResultDetailDtos(List<LessonResultDetailDto> lessonResultDetailDtos) {
        this.lessonResultDetailDtos = lessonResultDetailDtos;
        return this;
    }
}
