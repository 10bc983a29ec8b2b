/*
 * Extends the exam question entity with its option list, a practice push flag (1 yes, 0 no) and
 * two integer type ids, with Lombok-generated accessors.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingExamOptions;
import com.teldatro.training.model.TrainingExamQuestion;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class TrainingExamQuestionVo extends TrainingExamQuestion implements Serializable {

    private static final long serialVersionUID = -4649737429756292931L;

    /**
     * Typed as the base option entity, so answer and selection fields are reachable only after a
     * cast.
     */
    private List<TrainingExamOptions> optionsList;
    //刷题是否推送 -是1-否0
    private Integer isPush;

    private Integer typeId;

    private Integer draftTypeId;
}
