/*
 * Plain data holder, with accessors generated by Lombok @Data, that carries one task group's
 * counts, rates and nested task and user lists.
 */
package com.teldatro.training.vo.module;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

@Data
public class ModuleGroupTaskVo {

    private Integer id;

    private String groupName;

    private Integer sort;

    private Integer taskCount;

    private Integer taskFinishCount;

    private BigDecimal groupFinishRate;

    private Integer requiredTaskCount;

    private Integer requiredFinishCount;

    private Integer optionalTaskCount;

    private Integer optionalFinishCount;

    private Integer groupStudyCount;

    private Integer groupFinishStudyCount;

    private BigDecimal finishRate;


    /**
     * Three lists nest task and user details under this group; nothing here sets them, so they
     * stay null until a caller does.
     */
    private List<ModuleTaskVo> moduleTaskVos;

    private List<TrainingModuleUserVo> moduleUserVoList;

    private List<ModuleUserTaskVo> moduleUserTaskVoList;
}
