/*
 * Extends KnowledgeQuestion with an open type and two lists of question details, common and top.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.KnowledgeQuestion;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

/**
 * Generated equals and hashCode compare only the fields declared here, not inherited ones.
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class KnowledgeQuestionVo extends KnowledgeQuestion {

    private static final long serialVersionUID = 7694294276589171682L;

    /**
     * 打开类型
     */
    private Integer isOpenType;

    /**
     * 常用问题
     */
    private List<KnowledgeQuestionDetailVo> commonQuestions;

    /**
     * 热门问题
     */
    private List<KnowledgeQuestionDetailVo> topQuestions;
}
