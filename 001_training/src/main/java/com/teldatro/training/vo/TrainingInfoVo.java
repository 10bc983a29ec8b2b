/*
 * Mutable carrier for training statistics: total and new training counts, the counts and durations
 * of self-study and task learning, and participant series for last week and this week.
 */
package com.teldatro.training.vo;

import com.teldatro.training.dto.BigDecimalDataDto;
import lombok.Getter;
import lombok.Setter;

import java.math.BigDecimal;
import java.util.List;

@Getter
@Setter
public class TrainingInfoVo {
    /** 培训总数 */
    private Integer totalTrainingCount;
    /** 新增培训 */
    private Integer newTrainingCount;
    /** 自主学习次数 */
    private Integer autonomousLearningNum;
    /** 自主学习时长 */
    private BigDecimal autonomousLearningTime;
    /** 任务学习次数 */
    private Integer taskLearningNum;
    /** 任务学习时长 */
    private BigDecimal taskLearningTime;

    /** 上周参与培训总人数*/
    List<BigDecimalDataDto> PreviousDataList;

    /** 本周参与培训总人数*/
    List<BigDecimalDataDto> CurrentDataList;
}
