/*
 * Extends a TrainingLearnUser row with what a learner list shows: identity, department, role, post
 * and superior, the shift, class and make-up exam names, a certificate url, shift flags and the
 * organization id.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingLearnUser;
import lombok.Data;

import java.io.Serializable;

/**
 * Flags such as isFinishShift and isAuto use 1 for yes and are Integers that may be null.
 */
@Data
public class TrainingLearnUserVo extends TrainingLearnUser implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 学员姓名
     */
    private String userName;

    /**
     * 学员账号
     */
    private String userAccount;

    /**
     * 工号
     */
    private String jobNumber;

    /**
     * 所属部门
     */
    private String department;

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
     * 班次状态
     */
    private Integer status;

    /**
     * 班次名称
     */
    private String shiftName;

    /**
     * 班级名称
     */
    private String groupName;

    /**
     * 补考名称
     */
    private String supplemenName;

    /**
     * 证书地址
     */
    private String url;

    /**
     * 班次是否已结班：1是
     */
    private Integer isFinishShift;

    /**
     * 是否自动考核：1是
     */
    private Integer isAuto;

    /**
     * 所属组织id
     */
    private Integer organizeId;
}
