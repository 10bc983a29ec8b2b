/*
 * Extends an exam option with answer text and a selection flag. Equality and hash codes ignore the
 * inherited option fields.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.TrainingExamOptions;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

@Data
@EqualsAndHashCode(callSuper = false)
public class TrainingExamOptionsVo extends TrainingExamOptions implements Serializable{

    private String answer;

    /**
     * 是否选中
     */
    private Integer isSelect;
}
