/*
 * Flattens project, shift, task and schedule ids and names into one row with the task's times and
 * the sign windows. The row also carries manager and trainee flags, the current user's own sign
 * times and the task status.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * App 签到任务列表项（由 TrainingLearnTaskUserMapper.selectAttendListByPage 填充）
 */
@Data
public class AppAttendTaskVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer scheduleId;
    private Integer projectId;
    private String projectName;
    private Integer shiftId;
    private String shiftName;
    private Integer taskId;
    private String taskName;
    private String taskPlace;
    private Date startTime;
    private Date endTime;
    /** 签到/签离时段 */
    private Date signStart;
    private Date signStarts;
    private Date signEnd;
    private Date signEnds;
    /** 1是管理人员 0否 */
    private Integer isManager;
    /** 1是学员 0否 */
    private Integer isStudent;
    /** 我的签到/签离时间、任务状态 */
    private Date signStartTime;
    private Date signEndTime;
    private Integer taskStatus;
}
