/*
 * Holds one department's study figures as a mutable value object. It has the shared identity,
 * level, leaf, user-count and calDay fields, then user counts, coverage ratios and study-time
 * strings split into total, task and self groups, previous-period time strings, and a
 * beginTime/endTime pair. Only storage happens here: no ratio, total or duration is derived.
 * Nothing checks that the totals match their parts or that beginTime comes before endTime. All
 * setters return this so a row can be built by chaining, and unset fields stay null.
 */
package com.teldatro.training.response;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * @description:	部门学习数据统计Response
 */
public class DeptStudySummarizeResponse {

	/**
	 * deptName and deptId are plain strings with no format rule applied.
	 */
	private String deptName;

	/**
	 * organizeLevel and isLeaf are wrappers, so callers must handle null before unboxing.
	 */
	private Integer organizeLevel;

	private Boolean isLeaf;

	private String deptId;

	/**
	 * enableUserNum and deptUserNum are stored separately, and no ratio here is computed from
	 * them.
	 */
	private Integer enableUserNum;

	private Integer deptUserNum;

	/**
	 * calDay is a date only, and this class does not relate it to the beginTime/endTime range.
	 */
	private LocalDate calDay;

	/**
	 * 总学习人数
	 */
	private Integer totalStudyUserNum;

	/**
	 * 业务学习人数
	 */
	private Integer taskStudyUserNum;

	/**
	 * 自主学习人数
	 */
	private Integer selfStudyUserNum;

	/**
	 * 总学习覆盖率
	 */
	private BigDecimal totalStudyRatio;

	/**
	 * 自主学习覆盖率
	 */
	private BigDecimal selfStudyRatio;

	/**
	 * 总学习时长
	 */
	private String totalStudyTimeStr;

	/**
	 * 自主学习时长
	 */
	private String selfStudyTimeStr;

	/**
	 * 业务学习时长
	 */
	private String taskStudyTimeStr;

	/**
	 * 部门课程上一周期总学习时长
	 */
	private String preStudyTimeStr;

	/**
	 * 部门课程上一周期业务学习时长
	 */
	private String preTaskStudyTimeStr;

	/**
	 * 部门课程上一周期自主学习时长
	 */
	private String preSelfStudyTimeStr;

	/**
	 * beginTime and endTime are LocalDateTime values, so they carry no time zone; their zone is
	 * whatever the code that sets them assumes.
	 */
	private LocalDateTime beginTime;

	private LocalDateTime endTime;

	/**
	 * Getters apply no defaulting, so any unset field returns null.
	 */
	public String getDeptName() {
		return deptName;
	}

	public Integer getOrganizeLevel() {
		return organizeLevel;
	}

	/**
	 * The "Is" in the getter name gives a bean-style property named isLeaf.
	 */
	public Boolean getIsLeaf() {
		return isLeaf;
	}

	public String getDeptId() {
		return deptId;
	}

	public Integer getEnableUserNum() {
		return enableUserNum;
	}

	public Integer getDeptUserNum() {
		return deptUserNum;
	}

	public LocalDate getCalDay() {
		return calDay;
	}

	public Integer getTotalStudyUserNum() {
		return totalStudyUserNum;
	}

	public Integer getTaskStudyUserNum() {
		return taskStudyUserNum;
	}

	public Integer getSelfStudyUserNum() {
		return selfStudyUserNum;
	}

	public BigDecimal getTotalStudyRatio() {
		return totalStudyRatio;
	}

	public BigDecimal getSelfStudyRatio() {
		return selfStudyRatio;
	}

	public String getTotalStudyTimeStr() {
		return totalStudyTimeStr;
	}

	public String getSelfStudyTimeStr() {
		return selfStudyTimeStr;
	}

	public String getTaskStudyTimeStr() {
		return taskStudyTimeStr;
	}

	public String getPreStudyTimeStr() {
		return preStudyTimeStr;
	}

	public String getPreTaskStudyTimeStr() {
		return preTaskStudyTimeStr;
	}

	public String getPreSelfStudyTimeStr() {
		return preSelfStudyTimeStr;
	}

	public LocalDateTime getBeginTime() {
		return beginTime;
	}

	public LocalDateTime getEndTime() {
		return endTime;
	}

	/**
	 * Every setter assigns its argument unchecked and returns this.
	 */
	public DeptStudySummarizeResponse setDeptName(String deptName) {
		this.deptName = deptName;
		return this;
	}

	public DeptStudySummarizeResponse setOrganizeLevel(Integer organizeLevel) {
		this.organizeLevel = organizeLevel;
		return this;
	}

	/**
	 * The parameter is named leaf, which is why the assignment to isLeaf needs no this.
	 */
	public DeptStudySummarizeResponse setIsLeaf(Boolean leaf) {
		isLeaf = leaf;
		return this;
	}

	public DeptStudySummarizeResponse setDeptId(String deptId) {
		this.deptId = deptId;
		return this;
	}

	public DeptStudySummarizeResponse setEnableUserNum(Integer enableUserNum) {
		this.enableUserNum = enableUserNum;
		return this;
	}

	public DeptStudySummarizeResponse setDeptUserNum(Integer deptUserNum) {
		this.deptUserNum = deptUserNum;
		return this;
	}

	public DeptStudySummarizeResponse setCalDay(LocalDate calDay) {
		this.calDay = calDay;
		return this;
	}

	public DeptStudySummarizeResponse setTotalStudyUserNum(Integer totalStudyUserNum) {
		this.totalStudyUserNum = totalStudyUserNum;
		return this;
	}

	public DeptStudySummarizeResponse setTaskStudyUserNum(Integer taskStudyUserNum) {
		this.taskStudyUserNum = taskStudyUserNum;
		return this;
	}

	public DeptStudySummarizeResponse setSelfStudyUserNum(Integer selfStudyUserNum) {
		this.selfStudyUserNum = selfStudyUserNum;
		return this;
	}

	public DeptStudySummarizeResponse setTotalStudyRatio(BigDecimal totalStudyRatio) {
		this.totalStudyRatio = totalStudyRatio;
		return this;
	}

	public DeptStudySummarizeResponse setSelfStudyRatio(BigDecimal selfStudyRatio) {
		this.selfStudyRatio = selfStudyRatio;
		return this;
	}

	/**
	 * Study-time values are opaque strings, so totals cannot be summed or compared here without
	 * parsing them first.
	 */
	public DeptStudySummarizeResponse setTotalStudyTimeStr(String totalStudyTimeStr) {
		this.totalStudyTimeStr = totalStudyTimeStr;
		return this;
	}

	public DeptStudySummarizeResponse setSelfStudyTimeStr(String selfStudyTimeStr) {
		this.selfStudyTimeStr = selfStudyTimeStr;
		return this;
	}

	public DeptStudySummarizeResponse setTaskStudyTimeStr(String taskStudyTimeStr) {
		this.taskStudyTimeStr = taskStudyTimeStr;
		return this;
	}

	public DeptStudySummarizeResponse setPreStudyTimeStr(String preStudyTimeStr) {
		this.preStudyTimeStr = preStudyTimeStr;
		return this;
	}

	public DeptStudySummarizeResponse setPreTaskStudyTimeStr(String preTaskStudyTimeStr) {
		this.preTaskStudyTimeStr = preTaskStudyTimeStr;
		return this;
	}

	public DeptStudySummarizeResponse setPreSelfStudyTimeStr(String preSelfStudyTimeStr) {
		this.preSelfStudyTimeStr = preSelfStudyTimeStr;
		return this;
	}

	/**
	 * setBeginTime and setEndTime are independent, and nothing enforces an order between the two
	 * values.
	 */
	public DeptStudySummarizeResponse setBeginTime(LocalDateTime beginTime) {
		this.beginTime = beginTime;
		return this;
	}

	public DeptStudySummarizeResponse setEndTime(LocalDateTime endTime) {
		this.endTime = endTime;
		return this;
	}
}
