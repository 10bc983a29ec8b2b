/*
 * Extends the level model with display fields and task and module lists for JSON output. Null
 * fields are left out, and equals includes inherited fields.
 */
package com.teldatro.training.vo.level;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.teldatro.training.model.level.TrainingLevel;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TrainingLevelVo extends TrainingLevel {

    private String mapName;
    private String releaserName;
    private Integer userNum;

    private List<LevelModuleTaskVo> levelTaskList;

    /**
     * Module objects and their ids are kept in separate lists, and nothing here keeps the two in
     * step.
     */
    private List<TrainingLevelModuleVo> syncModuleList;
    private List<Integer> syncModuleIdList;


}
