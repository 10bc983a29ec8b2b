/*
 * Extends TrainingLevelUserVo with a user's progress figures: done and total counts with
 * completion rates for levels, modules and tasks, a map study rate, a total exam-times figure, and
 * nested level and module lists. Lombok generates the accessors, toString, and equals/hashCode
 * that also compare the superclass fields. Jackson leaves out null properties when serializing.
 */
package com.teldatro.training.vo.level;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Counters start at zero, and rates start at zero with scale 3 (scale 2 for the map rate), so a
 * fresh instance serializes zeros rather than omitting them. The two lists stay null until set,
 * and are then left out.
 */
@Setter
@Getter
@ToString
@EqualsAndHashCode(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LevelUserViewVo extends TrainingLevelUserVo {

    /**
     * 等级
     */
    private List<TrainingLevelUserVo> levels;
    /**
     * 完成等级数
     */
    private Integer levelFinishNum = 0;
    /**
     * 总等级数
     */
    private Integer levelNum = 0;
    /**
     * 完成率
     */
    private BigDecimal levelFinishRate = BigDecimal.ZERO.setScale(3, RoundingMode.UNNECESSARY);

    /**
     * 地图完成率
     */
    private BigDecimal mapStudyRate = BigDecimal.ZERO.setScale(2, RoundingMode.UNNECESSARY);

    /**
     * 完成模块数
     */
    private Integer moduleFinishNum = 0;
    /**
     * 总模块数
     */
    private Integer moduleNum = 0;
    /**
     * 完成率
     */
    private BigDecimal moduleFinishRate = BigDecimal.ZERO.setScale(3, RoundingMode.UNNECESSARY);
    /**
     * 模块
     */
    private List<TrainingLevelModuleVo> levelModuleVoList;
    /**
     * 总考试次数
     */
    private BigDecimal totalTimes = BigDecimal.ZERO;
    /**
     * 完成任务数
     */
    private Integer taskFinishNum = 0;
    /**
     * 总任务数
     */
    private Integer taskNum = 0;
    /**
     * 完成率
     */
    private BigDecimal taskFinishRate = BigDecimal.ZERO.setScale(3, RoundingMode.UNNECESSARY);
}
