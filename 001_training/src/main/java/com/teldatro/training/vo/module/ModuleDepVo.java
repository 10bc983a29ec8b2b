/*
 * Lombok @Data value object carrying one department's coverage, study and finish counts, finish
 * and delay-finish rates, total answer time, group task entries and a linked module.
 */
package com.teldatro.training.vo.module;

import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

@Data
public class ModuleDepVo {

    private String departmentName;

    private Integer coverCount;

    private Integer studyCount;

    private Integer finishStudyCount;

    private BigDecimal finishRate;

    private Integer delayFinishStudyCount;

    private BigDecimal delayFinishRate;

    private BigDecimal totalAnswerTime;

    private List<ModuleGroupTaskVo> moduleGroupTaskVoList;

    private TrainingModuleVo trainingModuleVo;
}
