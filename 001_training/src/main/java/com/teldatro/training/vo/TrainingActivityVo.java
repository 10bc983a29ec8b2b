/*
 * Extends TrainingActivity with display fields: attachments, intro text, an applicant count, the
 * creator's display name and thumbnail, an apply status, user-range and training lists, an apply
 * time, a delete flag, two activityNo flags and a title. Accessors are written by hand rather than
 * generated. applyStatus starts at 4 and applyUserNum at 0, while every other added field starts
 * null.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingActivity;
import com.teldatro.training.model.TrainingActivityAttach;

import java.util.Date;
import java.util.List;

public class TrainingActivityVo extends TrainingActivity{

	/**
	 * Used only if the object goes through Java serialization; changing it makes earlier
	 * serialized forms unreadable.
	 */
	private static final long serialVersionUID = -5482432968574510535L;

	private List<TrainingActivityAttach> attachList;

	private String activityIntro;

	private int applyUserNum;

	private String creatorShowName;

	private String creatorThumbUrl;

	/**
	 * Defaults to 4, so an activity whose apply status is never set still reports 4 rather than
	 * null.
	 */
	private Integer applyStatus=4;

	private List<TrainingActivityUserRangeVo> userList;


	private List<TrainingActivityTrainingVo> trainingList;

	private Date applyTime;

	private Integer isDel;

	private Integer activityNoEnterprise;

	private Integer activityNoRole;

	private String title;

	public Integer getActivityNoRole() {
		return activityNoRole;
	}

	public void setActivityNoRole(Integer activityNoRole) {
		this.activityNoRole = activityNoRole;
	}

	public Integer getActivityNoEnterprise() {
		return activityNoEnterprise;
	}

	public void setActivityNoEnterprise(Integer activityNoEnterprise) {
		this.activityNoEnterprise = activityNoEnterprise;
	}

	public Integer getIsDel() {
		return isDel;
	}

	public void setIsDel(Integer isDel) {
		this.isDel = isDel;
	}

	public Date getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(Date applyTime) {
		this.applyTime = applyTime;
	}

	public String getActivityIntro() {
		return activityIntro;
	}

	public void setActivityIntro(String activityIntro) {
		this.activityIntro = activityIntro;
	}

	public String getCreatorThumbUrl() {
		return creatorThumbUrl;
	}

	public void setCreatorThumbUrl(String creatorThumbUrl) {
		this.creatorThumbUrl = creatorThumbUrl;
	}

	public List<TrainingActivityTrainingVo> getTrainingList() {
		return trainingList;
	}

	public void setTrainingList(List<TrainingActivityTrainingVo> trainingList) {
		this.trainingList = trainingList;
	}

	public List<TrainingActivityAttach> getAttachList() {
		return attachList;
	}

	public void setAttachList(List<TrainingActivityAttach> attachList) {
		this.attachList = attachList;
	}

	/**
	 * Returns the stored list itself, which is null until setUserList is called.
	 */
	public List<TrainingActivityUserRangeVo> getUserList() {
		return userList;
	}

	public void setUserList(List<TrainingActivityUserRangeVo> userList) {
		this.userList = userList;
	}

	/**
	 * Primitive int, so this reads 0 until set; it is not derived from the size of userList.
	 */
	public int getApplyUserNum() {
		return applyUserNum;
	}

	public void setApplyUserNum(int applyUserNum) {
		this.applyUserNum = applyUserNum;
	}

	public String getCreatorShowName() {
		return creatorShowName;
	}

	public void setCreatorShowName(String creatorShowName) {
		this.creatorShowName = creatorShowName;
	}

	public Integer getApplyStatus() {
		return applyStatus;
	}

	public void setApplyStatus(Integer applyStatus) {
		this.applyStatus = applyStatus;
	}

	/**
	 * Reads the title field declared in this class; if TrainingActivity has a getTitle or
	 * setTitle, these override it.
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
