/*
 * Holds one similar question with its id and audit status, with accessors from Lombok @Data.
 */
package com.teldatro.training.vo;

import lombok.Data;

@Data
public class SimilarQuestionVo {

	// 问题-相似问题ID
	private String simBizId;

	// 问题-相似问题
	private String question;

	// 问题-审核状态
	private Long auditStatus;
}
