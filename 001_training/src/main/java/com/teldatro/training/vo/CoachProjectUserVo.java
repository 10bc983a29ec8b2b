/*
 * Serializable Lombok data holder for one user's row in a coaching project: identity, organisation
 * and role names as text, post, employee number, finish count, score, pass flag and biz fields.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class CoachProjectUserVo implements Serializable {

    private static final long serialVersionUID = 7419622271958193598L;

    private Integer id;

    private Integer userId;

    private String showName;

    private String organizeNames;

    private String roleNames;

    private String post;

    private String employeeNumber;

    private Integer finishNumber;

    /**
     * Boxed Float, so it stays null until set.
     */
    private Float score;

    private Integer isPass;

    private String bizUserId;

    private String bizTaskId;

    private String bizType;

    private String bizInteract;
}
