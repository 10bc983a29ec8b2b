/*
 * Holds one user's training archive for display: identity and avatar, lists of certificates, job
 * certifications and job map levels, study and viewing durations, course and exam tallies, and
 * participation ratios. Each list has its own count field, and nothing here links the two, so
 * whoever fills the object must set both. Durations, "over" figures and rates are Strings, so they
 * are formatted before they are stored. Enrolled courses and exam papers share one element type,
 * TrainingExeclVo.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingCertificateDetail;
import com.teldatro.training.model.TrainingJobCertification;
import lombok.Data;

import java.util.List;

@Data
public class UserArchivesVo {

    /**
     * 用户id
     */
    private int userId;

    /**
     * 用户名称
     */
    private String userName;

    /**
     * 用户分组
     */
    private String groupName;

    /**
     * 用户头像
     */
    private String head;

    /**
     * 用户岗位列表
     */
    private List<TrainingCertificateDetail> trainingCertificateDetailList;

    /**
     * 岗位数量
     */
    private int certificateDetailSize;

    /**
     * 用户等级列表
     */
    private List<TrainingJobCertification> trainingJobCertificationList;

    /**
     * 等级数量
     */
    private int trainingJobCertificationSize;

    /**
     * 用户关卡列表
     */
    private List<TrainingJobMapVo> trainingJobMapList;

    /**
     * 关卡数量
     */
    private int trainingJobMapSize;

    /**
     * 关卡名称
     */
    private String mapName;

    /**
     * 总计观看时间
     */
    private String totalViewTime;

    /**
     * 观看课程超过
     */
    private String viewTimeOver;

    /**
     * 学习总时长
     */
    private String studyTime;

    /**
     * 岗位总时长
     */
    private String jobTime;

    /**
     * 学习天数
     */
    private int studyDays;

    /**
     * 学习天数超过
     */
    private String daysOver;

    /**
     * 已报名课程
     */
    private List<TrainingExeclVo> trainingList;

    /**
     * 已学习课程数
     */
    private long studyNum;

    /**
     * 应学习课程数
     */
    private long trainNum;

    /**
     * 已完成课程数
     */
    private long trainFinishNum;

    /**
     * 考试总数
     */
    private int testSize;

    /**
     * 考试通过数
     */
    private long testPass;

    /**
     * 考试未通过数
     */
    private long testNoPass;

    /**
     * 待考试
     */
    private long wait;

    /**
     * 试卷列表
     */
    private List<TrainingExeclVo> paperList;

    /**
     * 累计参训考试项目数
     */
    private int totalTrainingNum;

    /**
     * 已经结束的考试项目数
     */
    private int totalTrainingPassNum;

    /**
     * 未结束的考试项目数
     */
    private int totalTrainingNoPassNum;

    /**
     * 正在进行的考试项目数
     */
    private int totalTrainingStartingNum;

    /**
     * 参加的考试数量
     */
    private int trainingNum;

    /**
     * 参训率
     */
    private String trainingRate;

    /**
     * 操作单数量
     */
    private int userOperateNum;

    /**
     * 操作单占比
     */
    private String userOperateRate;

    /**
     * 学习单数量
     */
    private int userLearnNum;

    /**
     * 学习单占比
     */
    private String userLearnRate;
}
