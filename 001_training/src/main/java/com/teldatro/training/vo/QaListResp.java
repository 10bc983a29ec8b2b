/*
 * Paged QA list response that echoes the query's page, statuses, search text and assistant id
 * beside the QaItemVo page content.
 */
package com.teldatro.training.vo;

import java.util.List;

import lombok.Data;

@Data
public class QaListResp {

	private Long pageNumber;

	private Long pageSize;

	private List<Long> statusList;
	
	private String queryContent;
	
	private Integer assistantId;

	/**
	 * The total count is held as a String, not a number.
	 */
	private String totalCount;
	
	private List<QaItemVo> content;
}
