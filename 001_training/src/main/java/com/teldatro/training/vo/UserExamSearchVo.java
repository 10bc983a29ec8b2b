/*
 * Search criteria for a user's exam records; the int ids default to 0, while the boxed fields stay
 * null when unset.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class UserExamSearchVo implements Serializable {
    private int userId;
    private int paperId;
    private String sourceType;
    private Integer projectId;
    private Integer taskId;
    private Integer shiftId;
    private Integer isVisitor;
}
