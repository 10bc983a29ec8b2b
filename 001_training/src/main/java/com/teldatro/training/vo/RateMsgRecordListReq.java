/*
 * Filter request for a paged list of rated message records, by deal status, date range given as
 * strings, content text, and organisation, department and role ids each held in one String.
 */
package com.teldatro.training.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class RateMsgRecordListReq implements Serializable{

	private static final long serialVersionUID = 4313358218692508657L;
	
	/**
	 * The page fields are primitive ints, so they default to 0 rather than null, unlike the
	 * Integer filters.
	 */
	private int pageNumber;
	
	private int pageSize;
	
	private Integer isDeal;
	
	private String startDateStr;
	
	private String endDateStr;
	
	private String content;
	
	private String organizeIds;
	
	private String depIds;
	
	private String roleIds;
	
	private Integer appId;
}
