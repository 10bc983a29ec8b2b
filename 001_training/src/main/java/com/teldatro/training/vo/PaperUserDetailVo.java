/*
 * Describes one user's result on an exam paper: who they are and where they sit in the
 * organization, when they started and submitted, how many attempts they made, their average time
 * as text and in seconds, their score and a status code.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Score is BigDecimal, so equal marks with different scales, such as 80 and 80.0, are not equal
 * under equals.
 */
@Data
public class PaperUserDetailVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 用户id
     */
    private Integer userId;

    /**
     * 是否游客：1是
     */
    private Integer isVisitor;

    /**
     * 姓名
     */
    private String userName;

    /**
     * 账号
     */
    private String userAccount;

    /**
     * 工号
     */
    private String userNumber;

    /**
     * 所属部门
     */
    private String deptName;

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
     * 开始时间
     */
    private Date startTime;

    /**
     * 交卷时间
     */
    private Date finishTime;

    /**
     * 考试次数
     */
    private Integer paperCount;

    /**
     * 平均用时
     */
    private String useTime;

    /**
     * 平均用时（秒）
     */
    private Integer userSecond;

    /**
     * 成绩
     */
    private BigDecimal score;

    /**
     * 状态：1未参加 2进行中 3通过 4未通过 5待批阅
     */
    private Integer status;
}
