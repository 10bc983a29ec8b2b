/*
 * One pushed user's row: name, employee number, departments, role, post, superior name and id, and
 * an Integer flag for whether the push succeeded.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class CoursePushUserVo implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies readable while the fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 姓名
     */
    private String userName;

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
     * 是否推送成功
     */
    private Integer isSuccess;
}
