/*
 * Adds a question count and creator name to TrainingQuestionType, with Lombok-generated accessors.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.TrainingQuestionType;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

@Data
@EqualsAndHashCode(callSuper = false)
public class TrainingQuestionTypeVo extends TrainingQuestionType implements Serializable {
    private static final long serialVersionUID = 3445676655826929234L;

    private Integer questionCount;

    private String createName;
}
