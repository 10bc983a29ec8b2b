/*
 * Extends the exam option entity with a learner's answer text and a selection flag; Lombok @Data
 * generates the accessors.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingExamOptions;
import lombok.Data;

import java.io.Serializable;

@Data
public class TrainingExamOptionsVo extends TrainingExamOptions implements Serializable {

    //学员回答的答案内容
    private String answer;
    //是否选择
    private Integer isSelect;
}
