/*
 * Extends the level-user model with map, level and user-profile fields for JSON output, leaving
 * out nulls. Equals and hashCode include the inherited fields.
 */
package com.teldatro.training.vo.level;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.teldatro.training.model.level.TrainingLevelUser;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TrainingLevelUserVo extends TrainingLevelUser {

    /**
     * Each added field starts null, so it shows up only once it is set.
     */
    private String mapName;
    private Integer pathType;
    private String levelName;
    private Integer levelStudy;
    private Integer levelStatus;

    private String showName;
    private String departmentName;
    private Integer accountStatus;
    private String postName;
    private String url;
    private String rankName;


}
