/*
 * Lombok @Data holder bundling a module view, a user view and ModuleDepVo entries.
 */
package com.teldatro.training.vo.module;

import java.util.List;

import lombok.Data;

@Data
public class ModuleResultReportVo {

    private TrainingModuleVo trainingModuleVo;

    private ModuleUserVo moduleUserVo;

    private List<ModuleDepVo> moduleDepVos;
}
