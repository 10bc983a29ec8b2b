/*
 * Pairs a preview count with a String list for each of documents, configs and QA entries in a
 * release preview.
 */
package com.teldatro.training.vo;

import lombok.Data;

@Data
public class ReleasePreviewVo {

	private int docPreviewNum;
	
	private String docList;
	
	private int configPreviewNum;
	
	private String configList;
	
	private int qaPreviewNum;
	
	private String qaList;
}
