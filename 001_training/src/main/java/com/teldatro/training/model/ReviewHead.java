/*
 * Serializable Lombok data holder that pairs a user id with a display name and maps to no table.
 */
package com.teldatro.training.model;

import lombok.Data;

import java.io.Serializable;

/**
 * 负责人(用户编号与名称)
 */
@Data
public class ReviewHead implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 用户id
     */
    private Integer userId;

    private String userName;

}
