package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingMaterial;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * @title: AppTrainingTaskVo
 */
@Data
public class AppTrainingTaskVo implements Serializable {
	/**
	 * 顺序
	 */
	private Integer index;
	/**
	 * 项目id
	 */
	private Integer projectId;
	/**
	 * 计划id
	 */
	private Integer scheduleId;
	/**
	 * 班次id
	 */
	private Integer shiftId;
	/**
	 * 排序
	 */
	private Integer sort;
	/**
	 * 任务开始时间
	 */
	private Date startTime;
	/**
	 * 任务开始时间
	 */
	private String startTimeStr;
	/**
	 * 任务地点
	 */
	private String taskPlace;
	/**
	 * 任务结束时间
	 */
	private Date endTime;
	/**
	 * 任务结束时间
	 */
	private String endTimeStr;
	/**
	 * 教材/试卷/直播/作业id
	 */
	private Integer trainingId;

	/**
	 * 试卷或作业id
	 */
	private Integer paperId;

	/**
	 * 任务id
	 */
	private Integer taskId;
	/**
	 * 状态：0未开始  1学习中  2逾期未完成  3已完成
	 */
	private Integer taskStatus;
	/**
	 * 个人状态：0未完成 1已完成
	 */
	private Integer taskSelfStatus;
	/**
	 * 个人状态：0未完成 1已完成
	 */
	private String taskSelfStatusStr;
	/**
	 * 类型：1教材 2试卷 3直播 4作业
	 */
	private Integer taskType;
	/**
	 * 任务名称
	 */
	private String taskName;
	/**
	 * 章节数
	 */
	private Integer chapterNum;
	/**
	 * 重复次数
	 */
	private Integer repetitionNum;
	/**
	 * 答题时间
	 */
	private Integer paperTime;

	/**
	 * 试卷分数
	 */
	private BigDecimal score;

	/**
	 * 正确率
	 */
	private Integer rate;

	/**
	 * 试卷完成变迁：notice 未开始 use 作答中 end 已完成
	 */
	private String paperUserStatus;

	/**
	 * 培训
	 */
	private TrainingsVo trainingVo;

	/**
	 * Linked teaching material for this task; shown alongside materialId, which carries the id on
	 * its own so the task can reference the material without the full object being loaded.
	 */
	private TrainingMaterial material;

	/**
	 * Id of the linked material; may be set while material is null.
	 */
	private Integer materialId;

	/**
	 * Path string for the task's resource; nothing here ties it to a format, so callers decide
	 * whether it is a relative path or a full address.
	 */
	private String path;

	/**
	 * 同步状态
	 */
	private Integer isSync;
	/**
	 * 完成率
	 */
	private BigDecimal taskRate;

	/**
	 * 是否完成作业提交
	 */
    private Integer workId;
	/**
	 * 作业
	 */
	private TrainingWorkVo trainingWork;

	/**
	 * 需要观看次数
	 */
	private Integer needReadTimes;

}
