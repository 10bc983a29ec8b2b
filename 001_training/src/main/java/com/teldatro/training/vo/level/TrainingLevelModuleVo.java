/*
 * Extends the level-module model with display, schedule and progress fields for JSON responses.
 * Lombok generates accessors, and an equals/hashCode that also compares the inherited fields.
 * Jackson leaves out any field that is null.
 */
package com.teldatro.training.vo.level;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.teldatro.training.model.level.TrainingLevelModule;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TrainingLevelModuleVo extends TrainingLevelModule {

    private String coverUrl;
    private String moduleName;

    /**
     * The start and end times are written as text in the given pattern, not in Jackson's default
     * date format.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime startTime;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime endTime;

    private Integer important;
    /**
     * Totals and counters start at zero, not null, so they are written to JSON unless set to null.
     */
    private Integer totalLearnTime=0;
    private Integer userNum;
    private Integer cycle;
    private Integer mode;
    private BigDecimal totalTimes= BigDecimal.ZERO;

    private Integer taskFinishNum =0;
    private Integer taskNum = 0;
    /**
     * Zero with scale 3 prints as 0.000. UNNECESSARY throws nothing here because zero needs no
     * rounding.
     */
    private BigDecimal taskFinishRate = BigDecimal.ZERO.setScale(3, RoundingMode.UNNECESSARY);

    private List<LevelModuleTaskVo> levelTaskList;


}
