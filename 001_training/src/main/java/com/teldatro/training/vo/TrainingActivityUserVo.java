/*
 * Extends a TrainingActivityUser row with the user's profile for display: account and real name,
 * avatar, employee number, department, role, post and superior, plus whether something was sent to
 * them and what was sent.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingActivityUser;
import lombok.Data;

import java.io.Serializable;

@Data
public class TrainingActivityUserVo extends TrainingActivityUser implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 用户名
     */
    private String userName;

    /**
     * 姓名
     */
    private String showName;

    /**
     * 头像
     */
    private String thumbUrl;

    /**
     * 工号
     */
    private String employeeNumber;

    /**
     * 所属部门
     */
    private String organizeName;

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
     * 是否已发放：1是
     */
    private Integer isSend;

    /**
     * 发放内容
     */
    private String sendDetail;
}
