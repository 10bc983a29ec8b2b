/*
 * Lombok @Data holder pairing one module view with one module-user view.
 */
package com.teldatro.training.vo.module;

import lombok.Data;

@Data
public class ModuleReportVo {

    private TrainingModuleVo trainingModuleVo;

    private TrainingModuleUserVo trainingModuleUserVo;
}
