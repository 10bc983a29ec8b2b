/*
 * One examiner row for analysis, holding identity, departments, role, post and superior. It
 * compares checks done with checks required and finished trainees with total trainees. It also
 * carries a four-value status and an explanation for examiners who do not check. All four counters
 * start at 0, so an examiner with no records still serializes zeros. Status and createTime start
 * null.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class ExaminerAnalysisUserVo implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java-serialized copies compatible while the fields do not
     * change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 考官id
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
     * 已完成学员数
     */
    private Integer userNum = 0;

    /**
     * 学员总数
     */
    private Integer userTotalNum = 0;

    /**
     * 状态：0不考核 1未开始 2进行中 3已完成
     */
    private Integer status;

    /**
     * 不考核说明
     */
    private String uncheckDescribe;

    /**
     * 创建时间
     */
    private Date createTime;
}
