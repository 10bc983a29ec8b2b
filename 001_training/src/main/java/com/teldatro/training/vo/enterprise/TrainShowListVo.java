/*
 * Holds eight Integer settings for a training list, one per item: score, credit, study count,
 * duration, teacher, contributor, upload time and contribution time. A new instance starts with
 * the first three at 1 and the other five at 0, so an untouched bean is never all null. Setters
 * overwrite these freely, including with null or with values other than 0 and 1. equals, hashCode
 * and toString all read the eight fields in declaration order.
 */
package com.teldatro.training.vo.enterprise;

import java.io.Serializable;

/**
 * Has only Integer fields, and Integer is serializable, so default Java serialization can write it
 * without extra work.
 */
public class TrainShowListVo implements Serializable {

    /**
     * 培训分数
     */
    private Integer trainScore = 1;

    /**
     * 培训学分
     */
    private Integer trainCredit = 1;

    /**
     * 学习人次
     */
    private Integer studyNum = 1;

    /**
     * 培训时长
     */
    private Integer trainTime = 0;

    /**
     * 授课老师
     */
    private Integer teacher = 0;

    /**
     * 贡献人(素材)
     */
    private Integer contributor = 0;

    /**
     * 视频上传时间
     */
    private Integer uploadTime = 0;

    /**
     * 主播贡献时间
     */
    private Integer contributeTime = 0;

    /**
     * Returns 1, not null, on a fresh instance because of the field initializer.
     */
    public Integer getTrainScore() {
        return trainScore;
    }

    public Integer getTrainCredit() {
        return trainCredit;
    }

    public Integer getStudyNum() {
        return studyNum;
    }

    public Integer getTrainTime() {
        return trainTime;
    }

    public Integer getTeacher() {
        return teacher;
    }

    public Integer getContributor() {
        return contributor;
    }

    public Integer getUploadTime() {
        return uploadTime;
    }

    public Integer getContributeTime() {
        return contributeTime;
    }

    /**
     * Setting null here replaces the default of 1; equals then treats the field as different from
     * both 1 and 0.
     */
    public void setTrainScore(final Integer trainScore) {
        this.trainScore = trainScore;
    }

    public void setTrainCredit(final Integer trainCredit) {
        this.trainCredit = trainCredit;
    }

    public void setStudyNum(final Integer studyNum) {
        this.studyNum = studyNum;
    }

    public void setTrainTime(final Integer trainTime) {
        this.trainTime = trainTime;
    }

    public void setTeacher(final Integer teacher) {
        this.teacher = teacher;
    }

    public void setContributor(final Integer contributor) {
        this.contributor = contributor;
    }

    public void setUploadTime(final Integer uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setContributeTime(final Integer contributeTime) {
        this.contributeTime = contributeTime;
    }

    /**
     * Walks the eight fields in order and returns false at the first pair that differs, with null
     * equal only to null. Two fresh instances are equal because both carry the same defaults.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof TrainShowListVo)) return false;
        final TrainShowListVo other = (TrainShowListVo) o;
        // Lets a subclass that narrows canEqual refuse equality with a plain instance, keeping
        // equals symmetric.
        if (!other.canEqual((Object) this)) return false;
        final Object this$trainScore = this.getTrainScore();
        final Object other$trainScore = other.getTrainScore();
        if (this$trainScore == null ? other$trainScore != null : !this$trainScore.equals(other$trainScore))
            return false;
        final Object this$trainCredit = this.getTrainCredit();
        final Object other$trainCredit = other.getTrainCredit();
        if (this$trainCredit == null ? other$trainCredit != null : !this$trainCredit.equals(other$trainCredit))
            return false;
        final Object this$studyNum = this.getStudyNum();
        final Object other$studyNum = other.getStudyNum();
        if (this$studyNum == null ? other$studyNum != null : !this$studyNum.equals(other$studyNum)) return false;
        final Object this$trainTime = this.getTrainTime();
        final Object other$trainTime = other.getTrainTime();
        if (this$trainTime == null ? other$trainTime != null : !this$trainTime.equals(other$trainTime)) return false;
        final Object this$teacher = this.getTeacher();
        final Object other$teacher = other.getTeacher();
        if (this$teacher == null ? other$teacher != null : !this$teacher.equals(other$teacher)) return false;
        final Object this$contributor = this.getContributor();
        final Object other$contributor = other.getContributor();
        if (this$contributor == null ? other$contributor != null : !this$contributor.equals(other$contributor))
            return false;
        final Object this$uploadTime = this.getUploadTime();
        final Object other$uploadTime = other.getUploadTime();
        if (this$uploadTime == null ? other$uploadTime != null : !this$uploadTime.equals(other$uploadTime))
            return false;
        final Object this$contributeTime = this.getContributeTime();
        final Object other$contributeTime = other.getContributeTime();
        if (this$contributeTime == null ? other$contributeTime != null : !this$contributeTime.equals(other$contributeTime))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof TrainShowListVo;
    }

    /**
     * Uses the same order as equals, with factor 59 and 43 for null. For the defaults the first
     * steps are 1*59+1=60, 60*59+1=3541 and 3541*59+1=208920. After that, five more
     * multiplications by 59 overflow int and wrap, which Java defines and which still gives equal
     * objects equal hashes.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $trainScore = this.getTrainScore();
        result = result * PRIME + ($trainScore == null ? 43 : $trainScore.hashCode());
        final Object $trainCredit = this.getTrainCredit();
        result = result * PRIME + ($trainCredit == null ? 43 : $trainCredit.hashCode());
        final Object $studyNum = this.getStudyNum();
        result = result * PRIME + ($studyNum == null ? 43 : $studyNum.hashCode());
        final Object $trainTime = this.getTrainTime();
        result = result * PRIME + ($trainTime == null ? 43 : $trainTime.hashCode());
        final Object $teacher = this.getTeacher();
        result = result * PRIME + ($teacher == null ? 43 : $teacher.hashCode());
        final Object $contributor = this.getContributor();
        result = result * PRIME + ($contributor == null ? 43 : $contributor.hashCode());
        final Object $uploadTime = this.getUploadTime();
        result = result * PRIME + ($uploadTime == null ? 43 : $uploadTime.hashCode());
        final Object $contributeTime = this.getContributeTime();
        result = result * PRIME + ($contributeTime == null ? 43 : $contributeTime.hashCode());
        return result;
    }

    /**
     * A fresh instance prints as TrainShowListVo(trainScore=1, trainCredit=1, studyNum=1,
     * trainTime=0, teacher=0, contributor=0, uploadTime=0, contributeTime=0).
     */
    @Override
    public String toString() {
        return "TrainShowListVo(trainScore=" + this.getTrainScore() + ", trainCredit=" + this.getTrainCredit() + ", studyNum=" + this.getStudyNum() + ", trainTime=" + this.getTrainTime() + ", teacher=" + this.getTeacher() + ", contributor=" + this.getContributor() + ", uploadTime=" + this.getUploadTime() + ", contributeTime=" + this.getContributeTime() + ")";
    }
}
