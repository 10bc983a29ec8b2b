/*
 * Describes one trainee in an analysis list: identity and organization fields, how many checks
 * they have done against how many they need, their score, pass flag, a three-state status and
 * start and finish times.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * checkNum, checkTotalNum and score start at 0 instead of null, so a trainee with no records still
 * reports 0 of 0 and a score of 0.
 */
@Data
public class TraineeAnalysisUserVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 用户id
     */
    private Integer userId;

    /**
     * 用户名
     */
    private String userName;

    /**
     * 姓名
     */
    private String showName;

    /**
     * 工号
     */
    private String employeeNumber;

    /**
     * 所属部门
     */
    private String organizes;

    /**
     * 角色
     */
    private String role;

    /**
     * 岗位
     */
    private String post;

    /**
     * 上级名称
     */
    private String parentName;

    /**
     * 上级id
     */
    private Integer parentUserId;

    /**
     * 已考核次数
     */
    private Integer checkNum = 0;

    /**
     * 需考核次数
     */
    private Integer checkTotalNum = 0;

    /**
     * 成绩
     */
    private Float score = 0F;

    /**
     * 是否通过
     */
    private Integer isPass;

    /**
     * 状态：1未开始 2进行中 3已完成
     */
    private Integer status;

    /**
     * 开始时间
     */
    private Date startTime;

    /**
     * 完成时间
     */
    private Date finishTime;
}
