/*
 * Records one user's viewing of training material: the attachment, material, task and training it
 * belongs to, how long and how far it was viewed, and when it was created, updated and finished.
 * Each setter returns this, so a record can be built in one chained expression, for example new
 * TrainingUserViewTimeDto().setUserId(u).setTrainingId(t).setViewTime(v). When this class is
 * mapped to a table, MyBatis-Plus treats id as a database auto-increment key, so it stays null
 * before an insert.
 */
package com.teldatro.training.dto;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 培训查看时长dto
 */
public class TrainingUserViewTimeDto {

    /**
     * 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 附件id
     */
    private Integer attachId;

    /**
     * 用户id
     */
    private Integer userId;

    /**
     * 培训id
     */
    private Integer trainingId;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 查看时间
     */
    private Integer viewTime;

    /**
     * taskId
     */
    private Integer taskId;

    /**
     * 培训业务类型,用于统计学习分(0-培训课程,1-晨会,2-安全课,3-训练)
     */
    private Integer learnType;

    /**
     * 企业id
     */
    private Integer enterpriseId;

    /**
     *上次观看状态点，分钟为单位
     */
    private Integer lastTime;

    /**
     * 材料id
     */
    private Integer materialId;

    /**
     * 学习轮数
     */
    private Integer turns;

    /**
     * 更新时间
     */
    private Date updateTime;

    /**
     * 完成时间，判定材料为学完状态的时间
     */
    private Date finishTime;

    /**
     * 进度，最大100
     */
    private BigDecimal progress;


    public Integer getId() {
        return id;
    }

    public Integer getAttachId() {
        return attachId;
    }

    public Integer getUserId() {
        return userId;
    }

    public Integer getTrainingId() {
        return trainingId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Integer getViewTime() {
        return viewTime;
    }

    public Integer getTaskId() {
        return taskId;
    }

    public Integer getLearnType() {
        return learnType;
    }

    public Integer getEnterpriseId() {
        return enterpriseId;
    }

    public Integer getLastTime() {
        return lastTime;
    }

    public Integer getMaterialId() {
        return materialId;
    }

    public Integer getTurns() {
        return turns;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public Date getFinishTime() {
        return finishTime;
    }

    public BigDecimal getProgress() {
        return progress;
    }

    /**
     * Returns this for chaining. With an auto-increment key, the id is normally left unset on a
     * new record.
     */
    public TrainingUserViewTimeDto setId(Integer id) {
        this.id = id;
        return this;
    }

    public TrainingUserViewTimeDto setAttachId(Integer attachId) {
        this.attachId = attachId;
        return this;
    }

    public TrainingUserViewTimeDto setUserId(Integer userId) {
        this.userId = userId;
        return this;
    }

    public TrainingUserViewTimeDto setTrainingId(Integer trainingId) {
        this.trainingId = trainingId;
        return this;
    }

    public TrainingUserViewTimeDto setCreateTime(Date createTime) {
        this.createTime = createTime;
        return this;
    }

    /**
     * Stores the value as given, whole units only. Nothing here adds it to earlier totals.
     */
    public TrainingUserViewTimeDto setViewTime(Integer viewTime) {
        this.viewTime = viewTime;
        return this;
    }

    public TrainingUserViewTimeDto setTaskId(Integer taskId) {
        this.taskId = taskId;
        return this;
    }

    /**
     * The field note lists codes 0 to 3 for learning score statistics. Any other value is stored
     * as it is, because no range check exists.
     */
    public TrainingUserViewTimeDto setLearnType(Integer learnType) {
        this.learnType = learnType;
        return this;
    }

    public TrainingUserViewTimeDto setEnterpriseId(Integer enterpriseId) {
        this.enterpriseId = enterpriseId;
        return this;
    }

    /**
     * Holds the resume point in whole minutes, so a position of 90 seconds must already be rounded
     * by the caller, to 1 or 2.
     */
    public TrainingUserViewTimeDto setLastTime(Integer lastTime) {
        this.lastTime = lastTime;
        return this;
    }

    public TrainingUserViewTimeDto setMaterialId(Integer materialId) {
        this.materialId = materialId;
        return this;
    }

    public TrainingUserViewTimeDto setTurns(Integer turns) {
        this.turns = turns;
        return this;
    }

    public TrainingUserViewTimeDto setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    /**
     * Setting the finish time changes only this field. Progress and turns are not touched and must
     * be set separately.
     */
    public TrainingUserViewTimeDto setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
        return this;
    }

    /**
     * BigDecimal keeps progress values such as 99.5 exact. The documented maximum of 100 is not
     * enforced, so 120 would be stored as given.
     */
    public TrainingUserViewTimeDto setProgress(BigDecimal progress) {
        this.progress = progress;
        return this;
    }
}
