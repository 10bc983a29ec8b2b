/*
 * Bundles one user's organisation data, that user's module record and the module's task groups
 * into a single object; Lombok generates its accessors.
 */
package com.teldatro.training.vo.module;

import com.teldatro.training.vo.UserDataVo;
import lombok.Data;

import java.util.List;

@Data
public class ModuleUserVo {
    /**
     * 人员组织结构
     */
    private UserDataVo userDataVo;

    /**
     * 模块用户
     */
    private TrainingModuleUserVo trainingModuleUserVo;

    /**
     * 任务组
     */
    private List<ModuleGroupTaskVo> moduleGroupTaskVoList;
}
