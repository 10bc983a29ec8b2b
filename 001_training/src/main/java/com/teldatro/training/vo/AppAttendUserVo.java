/*
 * One trainee's row in an attendance list. It holds user id, name and avatar, sign-in and sign-out
 * times, and late and early flags with their durations.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * App 签到学员列表项（由 TrainingLearnTaskUserMapper.selectStartAttendListByPage 填充）
 */
@Data
public class AppAttendUserVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer taskUserId;
    private Integer userId;
    private String userName;
    private String thumbUrl;
    /** 签到/签离时间 */
    private Date startTime;
    private Date endTime;
    private Integer ifLate;
    /**
     * Integer wrappers, so the durations can be null when no value is selected.
     */
    private Integer lateTime;
    private Integer ifEarly;
    private Integer earlyTime;
}
