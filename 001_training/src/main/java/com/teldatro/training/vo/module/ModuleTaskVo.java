/*
 * Holds one task of a training module together with its per-task statistics, as a plain data
 * holder with no logic of its own, filled through its setters.
 */
package com.teldatro.training.vo.module;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class ModuleTaskVo {

    /**
     * 模块的id
     */
    private Integer moduleId;

    /**
     * 任务的id
     */
    private Integer taskId;

    /**
     * 学习内容的标题
     */
    private String objectName;

    /**
     * 学习内容的id
     */
    private Integer objectId;

    /**
     * 是否必修
     */
    private Integer isRequired;


    /**
     * 任务类型,0:培训 1:考试
     */
    private Integer taskType;


    /**
     * 内容类型
     */
    private Integer fileType;

    /**
     * 开始时间
     */
    private Date taskStartTime;

    /**
     * 结束时间
     */
    private Date taskEndTime;

    /**
     * 积分
     */
    private BigDecimal totalTimes = BigDecimal.ZERO;

    /**
     * 工单总数
     */
    private Integer taskCoverCount;

    /**
     * 达标人数
     */
    private Integer taskFinishStudyCount;

    /**
     * 达标率 达标人数/总人数
     */
    private BigDecimal taskFinishRate;


    /**
     * 逾期完成人数
     */
    private Integer taskDelayFinishStudyCount;

    /**
     * 逾期完成率
     */
    private BigDecimal taskDelayFinishRate;

    /**
     * 通过人数
     */
    private Integer taskPassedUserCount;

    /**
     * 未通过人数
     */
    private Integer taskUnPassedUserCount;

    /**
     * 答题时间
     */
    private BigDecimal answerTime;
}
