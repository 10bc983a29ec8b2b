/*
 * Holds two study-user counts, both starting at 0 rather than null so an unfilled instance reads
 * as zero; setters chain and still accept null.
 */
package com.teldatro.training.response;

public class DeptFinishLessonOverviewResponse {

	private Integer studyUserNum = 0;

	private Integer finishStudyUserNum = 0;

	public Integer getStudyUserNum() {
		return studyUserNum;
	}

	public Integer getFinishStudyUserNum() {
		return finishStudyUserNum;
	}

	public DeptFinishLessonOverviewResponse setStudyUserNum(Integer studyUserNum) {
		this.studyUserNum = studyUserNum;
		return this;
	}

	public DeptFinishLessonOverviewResponse setFinishStudyUserNum(Integer finishStudyUserNum) {
		this.finishStudyUserNum = finishStudyUserNum;
		return this;
	}
}
