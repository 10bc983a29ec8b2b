/*
 * Carries one learner's training analysis figures as a plain serializable bean with no logic of
 * its own; every field starts null until a caller sets it.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class TrainingLearnerAnalysisVo implements Serializable {
    private Integer userId;

    private String userName;

    private String showName;

    private String parentName;

    private String jobNumber;

    private String organizePath;

    private String organizeName;

    private Date startTime;

    private String startTimeStr;

    private Date finishTime;

    private String finishTimeStr;

    private Date lastTime;

    private String lastTimeStr;

    private Integer studySeconds;

    private String studyTimeStr;

    private String studyPercent;

    private Integer finishNum;

    private Integer materialSize;

    private Integer studyStatus;

    private String studyStatusStr;

    private String paperStatus;

    private Integer paperNum;

    private Integer paperPassNum;

    private Integer unStudyNum;

    private String role;

    private String post;

    private Integer parentUserId;

    private String certificateUrl;

}
