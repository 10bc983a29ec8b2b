/*
 * Bundles a list of job certifications with one page of stage tasks and two flags.
 */
package com.teldatro.training.vo;

import com.teldatro.training.bo.Page;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 我的资质
 */
@Data
public class TrainingUserTaskVo implements Serializable {

    private List<TrainingJobCertificationVo> trainingJobCertificationVos;
    private Page<TrainingJobStageTaskVo> trainingJobStageTaskVos;
    /**
     * Primitive booleans, so both flags default to false when they are never set.
     */
    private boolean haveMap;
    private boolean haveTask;
}
