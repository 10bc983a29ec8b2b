/*
 * Holds one department's exam figures as a mutable value object. It has the same identity, level,
 * leaf-flag, user-count and calDay fields as the course and study summaries, plus session,
 * coverage, participation and pass counts and a pass ratio. Nothing is derived inside: passRatio
 * is not computed from the pass or join counts here, so a caller must set it alongside them.
 * Setters return the instance for chaining, and any field that is never set stays null.
 */
package com.teldatro.training.response;

import java.math.BigDecimal;
import java.time.LocalDate;

public class DeptExamSummarizeResponse {

	/**
	 * deptName and deptId carry no format rule here and may be null.
	 */
	private String deptName;

	/**
	 * organizeLevel and isLeaf are wrappers, so an unset value is null; unboxing them without a
	 * check throws.
	 */
	private Integer organizeLevel;

	private Boolean isLeaf;

	private String deptId;

	/**
	 * The two user counts are set separately, and nothing here relates them to the exam counts.
	 */
	private Integer enableUserNum;

	private Integer deptUserNum;

	/**
	 * calDay holds only a date.
	 */
	private LocalDate calDay;

	/**
	 * 考试场次数
	 */
	private Integer examCoverSession;

	/**
	 * 覆盖人数
	 */
	private Integer examCoverUserNum;

	/**
	 * 覆盖人次
	 */
	private Integer examCoverPersonTimes;

	/**
	 * 参与考试人数
	 */
	private Integer examJoinUserNum;

	/**
	 * 参与考试人次
	 */
	private Integer examJoinPersonTimes;

	/**
	 * 及格人数
	 */
	private Integer examPassUserNum;

	/**
	 * 及格人次
	 */
	private Integer examPassPersonTimes;

	/**
	 * 合格率
	 */
	private BigDecimal passRatio;

	/**
	 * Getters return fields as stored, so an unset count or ratio comes back as null rather than
	 * 0.
	 */
	public String getDeptName() {
		return deptName;
	}

	public Integer getOrganizeLevel() {
		return organizeLevel;
	}

	/**
	 * The "Is" kept in the getter name makes the bean-style property name isLeaf.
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

	public Integer getExamCoverSession() {
		return examCoverSession;
	}

	public Integer getExamCoverUserNum() {
		return examCoverUserNum;
	}

	public Integer getExamCoverPersonTimes() {
		return examCoverPersonTimes;
	}

	public Integer getExamJoinUserNum() {
		return examJoinUserNum;
	}

	public Integer getExamJoinPersonTimes() {
		return examJoinPersonTimes;
	}

	public Integer getExamPassUserNum() {
		return examPassUserNum;
	}

	public Integer getExamPassPersonTimes() {
		return examPassPersonTimes;
	}

	public BigDecimal getPassRatio() {
		return passRatio;
	}

	/**
	 * Setters neither validate nor copy their argument, and each returns this.
	 */
	public DeptExamSummarizeResponse setDeptName(String deptName) {
		this.deptName = deptName;
		return this;
	}

	public DeptExamSummarizeResponse setOrganizeLevel(Integer organizeLevel) {
		this.organizeLevel = organizeLevel;
		return this;
	}

	/**
	 * Because the parameter is named leaf, the bare assignment to isLeaf needs no this.
	 */
	public DeptExamSummarizeResponse setIsLeaf(Boolean leaf) {
		isLeaf = leaf;
		return this;
	}

	public DeptExamSummarizeResponse setDeptId(String deptId) {
		this.deptId = deptId;
		return this;
	}

	public DeptExamSummarizeResponse setEnableUserNum(Integer enableUserNum) {
		this.enableUserNum = enableUserNum;
		return this;
	}

	public DeptExamSummarizeResponse setDeptUserNum(Integer deptUserNum) {
		this.deptUserNum = deptUserNum;
		return this;
	}

	public DeptExamSummarizeResponse setCalDay(LocalDate calDay) {
		this.calDay = calDay;
		return this;
	}

	/**
	 * Each user count and its person-times partner are stored independently, and nothing checks
	 * how the two compare.
	 */
	public DeptExamSummarizeResponse setExamCoverSession(Integer examCoverSession) {
		this.examCoverSession = examCoverSession;
		return this;
	}

	public DeptExamSummarizeResponse setExamCoverUserNum(Integer examCoverUserNum) {
		this.examCoverUserNum = examCoverUserNum;
		return this;
	}

	public DeptExamSummarizeResponse setExamCoverPersonTimes(Integer examCoverPersonTimes) {
		this.examCoverPersonTimes = examCoverPersonTimes;
		return this;
	}

	public DeptExamSummarizeResponse setExamJoinUserNum(Integer examJoinUserNum) {
		this.examJoinUserNum = examJoinUserNum;
		return this;
	}

	public DeptExamSummarizeResponse setExamJoinPersonTimes(Integer examJoinPersonTimes) {
		this.examJoinPersonTimes = examJoinPersonTimes;
		return this;
	}

	public DeptExamSummarizeResponse setExamPassUserNum(Integer examPassUserNum) {
		this.examPassUserNum = examPassUserNum;
		return this;
	}

	public DeptExamSummarizeResponse setExamPassPersonTimes(Integer examPassPersonTimes) {
		this.examPassPersonTimes = examPassPersonTimes;
		return this;
	}

	/**
	 * passRatio is kept at whatever scale the caller supplies.
	 */
	public DeptExamSummarizeResponse setPassRatio(BigDecimal passRatio) {
		this.passRatio = passRatio;
		return this;
	}
}
