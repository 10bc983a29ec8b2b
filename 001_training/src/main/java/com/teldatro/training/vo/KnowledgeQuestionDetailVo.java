/*
 * Exposes KnowledgeQuestionDetail's data for responses; JSON serialization drops null properties,
 * and Lombok equality skips inherited fields.
 */
package com.teldatro.training.vo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.teldatro.training.model.KnowledgeQuestionDetail;
import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = false)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
public class KnowledgeQuestionDetailVo extends KnowledgeQuestionDetail {

    private static final long serialVersionUID = -7174995216513586789L;
}
