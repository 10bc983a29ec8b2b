/*
 * Holds one user's task within a training module. It extends the stored user-task record with the
 * task's own settings (title, type, source id, sort order, required flag, file type) and the
 * user's results (scores against the pass and total scores, pass, paper and work statuses, study
 * or answer time, task start and end times, completion rate).
 */
package com.teldatro.training.vo.module;

import com.teldatro.training.model.ModuleUserTaskDo;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Lombok generates the accessors; its equals and hashCode compare only the fields declared here,
 * not the inherited ones, because callSuper is not set.
 */
@Data
public class ModuleUserTaskVo extends ModuleUserTaskDo {
    /**
     * 标题
     */
    private String title;

    /**
     * 任务类型
     */
    private Integer taskType;

    /**
     * 来源id
     */
    private Integer objectId;

    /**
     * 排序
     */
    private Integer sort;

    /**
     * 名字
     */
    private String objectName;

    /**
     * 是否必填
     */
    private Integer isRequired;

    /**
     * 文件类型
     */
    private Integer fileType;

    /**
     * 总问题数
     */
    private Integer answerNum;

    /**
     * 是否及格
     */
    private Integer passStatus;

    /**
     * 试卷状态
     */
    private Integer paperStatus;

    /**
     * 作业状态
     */
    private Integer workStatus;

    /**
     * 任务阅读状态
     */
    private Integer taskTypeStatus;

    /**
     * 分数
     */
    private BigDecimal score;

    /**
     * 最低通过分数
     */
    private BigDecimal passScore;

    /**
     * 总分数
     */
    private BigDecimal totalScore;

    /**
     * 学习或答题时间
     */
    private BigDecimal answerTime;

    /**
     * 任务开始时间
     */
    private Date taskStartTime;

    /**
     * 任务结束时间
     */
    private Date taskEndTime;

    /**
     * 任务完成率
     */
    private BigDecimal taskRate;
}
