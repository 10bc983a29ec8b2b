/*
 * Carries department summary query filters, paging that defaults to page 1 of 10 rows, and a day
 * range that the two getters widen to whole-day Date bounds.
 */
package com.teldatro.training.request;

import com.teldatro.training.util.acommon.DateUtils;
import lombok.Data;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;

@Data
public class DeptSummarizeQueryRequest implements Serializable {
	private Integer userId;
	private Integer groupId;
	private Integer countType;
	private LocalDate beginDay;
	private LocalDate endDay;
	private List<Integer> userStatus;
	private List<String> organizeIdList;
	private Boolean ifCountSubDept;
	private String parentId;
	private Integer organizeLevel;
	private int pageNumber = 1;
	private int pageSize = 10;
	private List<Integer> roleIdList;
	private String showName;
	private Integer queryType;
	private String deptInfoColumn;
	private String studyStatisticsColumn;

	/**
	 * Starts at 00:00 on beginDay and throws NullPointerException when beginDay is null.
	 */
	public Date getStartTime() {
		return DateUtils.localDateTimeToDate(beginDay.atTime(LocalDateTime.MIN.toLocalTime()));
	}

	/**
	 * Ends at 23:59:59.999999999 on endDay, so the range includes the whole last day; a null
	 * endDay throws NullPointerException.
	 */
	public Date getEndTime() {
		return DateUtils.localDateTimeToDate(endDay.atTime(LocalDateTime.MAX.toLocalTime()));
	}
}
