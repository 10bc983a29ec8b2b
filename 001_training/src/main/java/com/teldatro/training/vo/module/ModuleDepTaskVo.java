/*
 * Lombok @Data value object for one department's module study counts and finish rate, with
 * optional per-post and per-level ModuleDepVo breakdowns.
 */
package com.teldatro.training.vo.module;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

@Data
public class ModuleDepTaskVo {

    private String departmentName;

    private Integer coverCount;

    private Integer studyCount;

    private Integer finishStudyCount;

    private BigDecimal finishRate;

    /**
     * Left out of the JSON output when null, so a response carries only the breakdowns that were
     * set.
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private List<ModuleDepVo> postModuleVoList;

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private List<ModuleDepVo> levelModuleVoList;
}
