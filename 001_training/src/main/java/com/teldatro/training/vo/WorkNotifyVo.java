/*
 * Carries a course id and title, a user and enterprise id, whether the user falls inside the
 * course's range (0 or 1) and a count awaiting review.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class WorkNotifyVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 业务id（课程id）
     */
    private Integer id;

    /**
     * 标题
     */
    private String title;

    /**
     * 是否在课程范围内：0否 1是
     */
    private Integer isContain;

    /**
     * 用户id
     */
    private Integer userId;

    /**
     * 企业id
     */
    private Integer enterpriseId;

    /**
     * 待批阅数量
     */
    private Integer num;
}
