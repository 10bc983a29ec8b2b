/*
 * Describes one learning source behind a lesson result. It holds the source and its name, first
 * and last learning times, a progress-sync flag, the source's progress, start, finish and latest
 * study times, and the attachments under it. Every time is a String, so its format is fixed by
 * whoever fills it. Setters return this for chaining. LessonCalDimensionDto holds a list of these,
 * and each one holds a list of LessonResultAttachDetailDto, giving three nested levels.
 */
package com.teldatro.training.dto;

import java.util.List;

public class LessonResultDetailDto {


    /** 学习来源 */
    private String learningSource;

    /** 学习来源名称 */
    private String learningSourceName;

    /** 第一次学习时间 */
    private String firstLearningTime;

    /** 最后一次学习时间 */
    private String lastLearningTime;

    /** 是否同步进度 */
    private Boolean ifSynchronizeProgress;

    /** 来源课件进度 */
    private String sourceProgress;

    /** 开始时间 */
    private String startTime;

    /** 完成时间 */
    private String finishTime;

    /** 最新学习时间 */
    private String latestStudyTime;

    /** 学习课件附件信息 */
    private List<LessonResultAttachDetailDto> lessonResultAttachDetailDtoList;

    public LessonResultDetailDto setLearningSource(String learningSource) {
        this.learningSource = learningSource;
        return this;
    }

    public LessonResultDetailDto setLearningSourceName(String learningSourceName) {
        this.learningSourceName = learningSourceName;
        return this;
    }

    public LessonResultDetailDto setFirstLearningTime(String firstLearningTime) {
        this.firstLearningTime = firstLearningTime;
        return this;
    }

    public LessonResultDetailDto setLastLearningTime(String lastLearningTime) {
        this.lastLearningTime = lastLearningTime;
        return this;
    }

    /**
     * Boolean wrapper, so the flag has three states: true, false, or null when never set. Unboxing
     * a null, as in if (dto.getIfSynchronizeProgress()), throws NullPointerException.
     */
    public LessonResultDetailDto setIfSynchronizeProgress(Boolean ifSynchronizeProgress) {
        this.ifSynchronizeProgress = ifSynchronizeProgress;
        return this;
    }

    public LessonResultDetailDto setSourceProgress(String sourceProgress) {
        this.sourceProgress = sourceProgress;
        return this;
    }

    /**
     * The start, finish and latest study times are set one by one, with no check that start comes
     * before finish.
     */
    public LessonResultDetailDto setStartTime(String startTime) {
        this.startTime = startTime;
        return this;
    }

    public LessonResultDetailDto setFinishTime(String finishTime) {
        this.finishTime = finishTime;
        return this;
    }

    public LessonResultDetailDto setLatestStudyTime(String latestStudyTime) {
        this.latestStudyTime = latestStudyTime;
        return this;
    }

    /**
     * Stores the given list reference as is, so a caller that keeps the list and modifies it later
     * also changes what this object returns.
     */
    public LessonResultDetailDto setLessonResultAttachDetailDtoList(List<LessonResultAttachDetailDto> lessonResultAttachDetailDtoList) {
        this.lessonResultAttachDetailDtoList = lessonResultAttachDetailDtoList;
        return this;
    }

    public String getLearningSource() {
        return learningSource;
    }

    public String getLearningSourceName() {
        return learningSourceName;
    }

    public String getFirstLearningTime() {
        return firstLearningTime;
    }

    public String getLastLearningTime() {
        return lastLearningTime;
    }

    public Boolean getIfSynchronizeProgress() {
        return ifSynchronizeProgress;
    }

    public String getSourceProgress() {
        return sourceProgress;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public String getLatestStudyTime() {
        return latestStudyTime;
    }

    public List<LessonResultAttachDetailDto> getLessonResultAttachDetailDtoList() {
        return lessonResultAttachDetailDtoList;
    }
}
