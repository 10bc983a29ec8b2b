/*
 * Adds a project id and the examiner's name to a TrainingLearnExamine row, so a check record can
 * be listed with who ran it.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingLearnExamine;
import lombok.Data;

import java.io.Serializable;

@Data
public class TrainingLearnExamineVo extends TrainingLearnExamine implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 项目id
     */
    private Integer projectId;

    /**
     * 考核人姓名
     */
    private String executorName;
}
