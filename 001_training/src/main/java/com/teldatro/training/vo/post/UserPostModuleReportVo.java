/*
 * Serializable row of a per-user, per-module study report that pairs module ownership details with
 * the user's progress and study times.
 */
package com.teldatro.training.vo.post;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Group and task counts start at 0 and the completion rate at zero, so a module with nothing
 * counted reports zeros instead of nulls.
 */
@Data
public class UserPostModuleReportVo implements Serializable {

    /**
     * Fixed serial version, so serialized forms stay compatible while this value stays unchanged.
     */
    private static final long serialVersionUID = -1L;

    /**模块名称**/
    private String moduleName;

    private Integer moduleId;

    /**负责人id**/
    private Integer creator;

    /**负责人名称**/
    private String createName;

    /**负责人所属部门**/
    private String creatorDepartmentName;

    /**负责时间**/
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;

    /**责任人名称**/
    private String managerName;

    /**包含的专项数**/
    private Integer groupNum = 0;

    /**包含的任务数**/
    private Integer taskNum = 0;

    /**累计学习时长**/
    private Integer totalLearnTime;

    /**完成率**/
    private BigDecimal taskRate = BigDecimal.ZERO;

    /**完成情况 2 未开始 1 进行中 0已完成**/
    private Integer userModuleStatus;

    /**学习时长**/
    private Integer learnTime;
    /**组内任务数**/
    private Integer groupTaskNum;
    /**完成的任务数**/
    private Integer taskFinishNum;

    /**
     * Times are written and read as text in this pattern, to the second, with no zone.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime startTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime endTime;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime lastStudyTime;
}
