/*
 * Holds one department's course-study figures as a mutable value object. It carries identity and
 * level fields, two user counts and a calendar day, then a total-prefixed set and a self-prefixed
 * set of counts with their ratios, plus previous-period study times held as preformatted strings.
 * No value is computed or checked here, so whoever fills the object must keep each count
 * consistent with its matching ratio. Every setter returns the same instance, so a row can be
 * built in one chained expression. None of the fields has an initializer, so any field that is
 * never set reads as null.
 */
package com.teldatro.training.response;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * @description:	课件数据统计response
 */
public class DeptCourseSummarizeResponse {

	/**
	 * deptName and deptId are plain strings, and no format or non-empty rule is enforced here.
	 */
	private String deptName;

	/**
	 * organizeLevel and isLeaf are wrapper types, so an unset level or flag reads as null, not 0
	 * or false; callers that unbox them must check for null first.
	 */
	private Integer organizeLevel;

	private Boolean isLeaf;

	private String deptId;

	/**
	 * enableUserNum and deptUserNum are stored independently, and neither is derived from the
	 * other in this class.
	 */
	private Integer enableUserNum;

	private Integer deptUserNum;

	/**
	 * calDay is a date with no time part.
	 */
	private LocalDate calDay;

	/**
	 * 部门下总学习人数（去重）
	 */
	private Integer totalStudyDistinctUserNum;

	/**
	 * 覆盖率
	 */
	private BigDecimal studyRatio;

	/**
	 * 部门下总学习人次
	 */
	private Integer totalStudyUserNum;

	/**
	 * 部门下总学完人次
	 */
	private Integer totalFinishStudyUserNum;

	/**
	 * 完成率
	 */
	private BigDecimal finishRatio;


	/**
	 * 学习人数
	 */
	private Integer selfStudyDistinctUserNum;


	/**
	 * selfStudyRatio is stored exactly as passed, with no scale or rounding applied here, like the
	 * other BigDecimal ratios.
	 */
	private BigDecimal selfStudyRatio;

	/**
	 * 学习人次
	 */
	private Integer selfStudyUserNum;

	/**
	 * 学完人次
	 */
	private Integer selfFinishedStudyUserNum;

	/**
	 * 完成率
	 */
	private BigDecimal selfFinishedStudyRatio;

	/**
	 * 分组上一个周期的学习时长
	 */
	private String preStudyTimeStr;

	/**
	 * 本部门上一个周期的学习时长
	 */
	private String preSelfStudyTimeStr;

	/**
	 * Getters return the raw field with no defaulting, so each one may return null.
	 */
	public String getDeptName() {
		return deptName;
	}

	public Integer getOrganizeLevel() {
		return organizeLevel;
	}

	/**
	 * Because the getter keeps "Is" in its name, a bean-style reader sees a property named isLeaf
	 * rather than leaf.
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

	public Integer getTotalStudyDistinctUserNum() {
		return totalStudyDistinctUserNum;
	}

	public BigDecimal getStudyRatio() {
		return studyRatio;
	}

	public Integer getTotalStudyUserNum() {
		return totalStudyUserNum;
	}

	public Integer getTotalFinishStudyUserNum() {
		return totalFinishStudyUserNum;
	}

	public BigDecimal getFinishRatio() {
		return finishRatio;
	}

	public Integer getSelfStudyDistinctUserNum() {
		return selfStudyDistinctUserNum;
	}

	public BigDecimal getSelfStudyRatio() {
		return selfStudyRatio;
	}

	public Integer getSelfStudyUserNum() {
		return selfStudyUserNum;
	}

	public Integer getSelfFinishedStudyUserNum() {
		return selfFinishedStudyUserNum;
	}

	public BigDecimal getSelfFinishedStudyRatio() {
		return selfFinishedStudyRatio;
	}

	public String getPreStudyTimeStr() {
		return preStudyTimeStr;
	}

	public String getPreSelfStudyTimeStr() {
		return preSelfStudyTimeStr;
	}

	/**
	 * Each setter assigns its argument without validation and returns this for chaining.
	 */
	public DeptCourseSummarizeResponse setDeptName(String deptName) {
		this.deptName = deptName;
		return this;
	}

	public DeptCourseSummarizeResponse setOrganizeLevel(Integer organizeLevel) {
		this.organizeLevel = organizeLevel;
		return this;
	}

	/**
	 * The parameter is named leaf, so the bare assignment to isLeaf needs no this qualifier.
	 */
	public DeptCourseSummarizeResponse setIsLeaf(Boolean leaf) {
		isLeaf = leaf;
		return this;
	}

	public DeptCourseSummarizeResponse setDeptId(String deptId) {
		this.deptId = deptId;
		return this;
	}

	public DeptCourseSummarizeResponse setEnableUserNum(Integer enableUserNum) {
		this.enableUserNum = enableUserNum;
		return this;
	}

	public DeptCourseSummarizeResponse setDeptUserNum(Integer deptUserNum) {
		this.deptUserNum = deptUserNum;
		return this;
	}

	public DeptCourseSummarizeResponse setCalDay(LocalDate calDay) {
		this.calDay = calDay;
		return this;
	}

	public DeptCourseSummarizeResponse setTotalStudyDistinctUserNum(Integer totalStudyDistinctUserNum) {
		this.totalStudyDistinctUserNum = totalStudyDistinctUserNum;
		return this;
	}

	public DeptCourseSummarizeResponse setStudyRatio(BigDecimal studyRatio) {
		this.studyRatio = studyRatio;
		return this;
	}

	public DeptCourseSummarizeResponse setTotalStudyUserNum(Integer totalStudyUserNum) {
		this.totalStudyUserNum = totalStudyUserNum;
		return this;
	}

	public DeptCourseSummarizeResponse setTotalFinishStudyUserNum(Integer totalFinishStudyUserNum) {
		this.totalFinishStudyUserNum = totalFinishStudyUserNum;
		return this;
	}

	public DeptCourseSummarizeResponse setFinishRatio(BigDecimal finishRatio) {
		this.finishRatio = finishRatio;
		return this;
	}

	public DeptCourseSummarizeResponse setSelfStudyDistinctUserNum(Integer selfStudyDistinctUserNum) {
		this.selfStudyDistinctUserNum = selfStudyDistinctUserNum;
		return this;
	}

	public DeptCourseSummarizeResponse setSelfStudyRatio(BigDecimal selfStudyRatio) {
		this.selfStudyRatio = selfStudyRatio;
		return this;
	}

	public DeptCourseSummarizeResponse setSelfStudyUserNum(Integer selfStudyUserNum) {
		this.selfStudyUserNum = selfStudyUserNum;
		return this;
	}

	public DeptCourseSummarizeResponse setSelfFinishedStudyUserNum(Integer selfFinishedStudyUserNum) {
		this.selfFinishedStudyUserNum = selfFinishedStudyUserNum;
		return this;
	}

	public DeptCourseSummarizeResponse setSelfFinishedStudyRatio(BigDecimal selfFinishedStudyRatio) {
		this.selfFinishedStudyRatio = selfFinishedStudyRatio;
		return this;
	}

	/**
	 * The previous-period times are opaque strings, so any duration formatting has to happen
	 * before they are set here.
	 */
	public DeptCourseSummarizeResponse setPreStudyTimeStr(String preStudyTimeStr) {
		this.preStudyTimeStr = preStudyTimeStr;
		return this;
	}

	public DeptCourseSummarizeResponse setPreSelfStudyTimeStr(String preSelfStudyTimeStr) {
		this.preSelfStudyTimeStr = preSelfStudyTimeStr;
		return this;
	}
}
