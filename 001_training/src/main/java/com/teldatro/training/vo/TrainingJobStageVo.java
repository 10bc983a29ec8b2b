/*
 * Serializable view object extending TrainingJobStage with its stage tasks and finished,
 * in-progress and not-started counts; its accessors come from Lombok @Data.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingJobStage;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class TrainingJobStageVo extends TrainingJobStage implements Serializable {

    // 任务阶段关联任务
    private List<TrainingJobStageTaskVo> jobStageTaskList;

    // 已完成子任务的完成人数
    private Integer finishAllNum;

    // 进行中子任务的完成人数
    private Integer goingAllNum;

    // 未开始的子任务
    private Integer notStartAllNum;

    /**
     * A fixed serial version keeps serialized stages compatible.
     */
    private static final long serialVersionUID = -4000269777494299486L;

}
