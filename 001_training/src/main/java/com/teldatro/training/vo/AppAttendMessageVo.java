/*
 * Carries an error text alongside a schedule's task name, place and start and end times. It also
 * holds the attendance type and the window in which signing is allowed.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class AppAttendMessageVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 错误信息
     */
    private String errorStr;

    private Integer scheduleId;
    private String taskName;
    private String taskPlace;
    private Date startTime;
    private Date endTime;
    /** 0签到 1签离 */
    private Integer attendType;
    /** 可签到/签离时段 */
    private Date attendStartTime;
    /**
     * Together with attendStartTime, this bounds the signing window.
     */
    private Date attendEndTime;
}
