/*
 * Extends TrainingLevelMap with display data: type, creator and releaser names, level and user
 * counts, and manager and level lists. Lombok supplies accessors, toString and superclass-aware
 * equals/hashCode.
 */
package com.teldatro.training.vo.level;

import com.teldatro.training.model.level.TrainingLevelMap;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@Setter
@Getter
@ToString
@EqualsAndHashCode(callSuper = true)
public class TrainingLevelMapVo extends TrainingLevelMap {

    private String typeName;

    private String createrName;

    private String releaserName;

    private Integer levelNum;

    private Integer userNum;

    private List<TrainingLevelMapManagerVo> managerList;

    private List<TrainingLevelVo> levelList;
}
