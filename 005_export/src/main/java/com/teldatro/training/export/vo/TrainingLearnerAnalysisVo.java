/*
 * Holds one learner's row for a training analysis export, with identity and organization fields,
 * study times, duration, progress counts and evaluation results. Lombok @Data generates the
 * accessors, equals, hashCode and toString. Several raw values sit beside String fields with
 * similar names.
 */
package com.teldatro.training.export.vo;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class TrainingLearnerAnalysisVo implements Serializable {

    /**
     * 用户id
     */
    private Integer userId;

    /**
     * 用户名
     */
    private String userName;

    private String showName;

    private String parentName;

    private String jobNumber;

    private String organizePath;

    private String organizeName;

    /**
     * 开始学习时间
     */
    private Date startTime;
    /**
     * Nothing here derives this from startTime. The same holds for the other String companion
     * fields, so each must be set on its own.
     */
    private String startTimeStr;

    /**
     * 完成学习时间
     */
    private Date finishTime;
    private String finishTimeStr;

    /**
     * 最后学习时间
     */
    private Date lastTime;
    private String lastTimeStr;

    /**
     * 学习的时长
     */
    private Integer studySeconds;
    private String studyTimeStr;

    /**
     * 学习百分比
     */
    private String studyPercent;

    /**
     * 学习进度
     */
    private Integer finishNum;

    /**
     * 学习材料总数
     */
    private Integer materialSize;

    /**
     * 学习状态
     */
    private Integer studyStatus;
    private String studyStatusStr;

    /**
     * 测评结果
     */
    private String paperStatus;

    /**
     * 测评答卷数
     */
    private Integer paperNum;

    /**
     * 测评通过数
     */
    private Integer paperPassNum;
}
