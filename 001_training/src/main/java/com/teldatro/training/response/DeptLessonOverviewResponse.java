/*
 * Holds three course counts: total, finished and current-week. Each starts at 0, so an instance
 * that is created but never filled reports zeros instead of null. Setters return the instance for
 * chaining and pass values through unchecked, null included.
 */
package com.teldatro.training.response;

public class DeptLessonOverviewResponse {

	/**
	 * 学习课程总数
	 */
	private Integer totalStudyNum = 0;

	/**
	 * 完成课程总数
	 */
	private Integer finishStudyNum = 0;

	/**
	 * 当周学习
	 */
	private Integer weekStudyNum = 0;

	public Integer getTotalStudyNum() {
		return totalStudyNum;
	}

	public Integer getFinishStudyNum() {
		return finishStudyNum;
	}

	public Integer getWeekStudyNum() {
		return weekStudyNum;
	}

	public DeptLessonOverviewResponse setTotalStudyNum(Integer totalStudyNum) {
		this.totalStudyNum = totalStudyNum;
		return this;
	}

	public DeptLessonOverviewResponse setFinishStudyNum(Integer finishStudyNum) {
		this.finishStudyNum = finishStudyNum;
		return this;
	}

	public DeptLessonOverviewResponse setWeekStudyNum(Integer weekStudyNum) {
		this.weekStudyNum = weekStudyNum;
		return this;
	}
}
