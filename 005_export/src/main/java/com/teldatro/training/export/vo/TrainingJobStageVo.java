/*
 * Value object that extends TrainingJobStage with its stage task list and three aggregate counts.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.TrainingJobStage;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class TrainingJobStageVo extends TrainingJobStage  implements Serializable {

    private static final long serialVersionUID = -4000269777494299486L;
    private List<TrainingJobStageTaskVo> jobStageTaskList;

    /**
     * Callers set these counts directly, since nothing here computes them from jobStageTaskList.
     */
    private Integer finishAllNum;

    private Integer goingAllNum;

    private Integer notStartAllNum;

}
