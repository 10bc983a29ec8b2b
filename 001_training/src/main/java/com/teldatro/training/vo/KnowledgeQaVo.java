/*
 * Carries one question-answer pair for an enterprise's AI assistant, with its identifier, remark,
 * custom parameter and any similar questions.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.util.List;

@Data
public class KnowledgeQaVo {

    /** 企业id */
    private Integer enterpriseId;
    /** AI助理id */
    private Integer assistantId;
    /** 问题内容 */
    private String question;
    /** 答案内容 */
    private String answer;
    /** 问题备注 */
    private String questionDesc;
    /** 问答对的唯一标识 */
    private String qaBizId;
    /** 自定义参数 */
    private String customParam;
    /** 相似问列表 */
    private List<SimilarQuestionVo> similarQuestionList;
}
