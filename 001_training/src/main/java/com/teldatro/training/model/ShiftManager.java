/*
 * Serializable Lombok holder for a person assigned to a shift: user id, user name and thumbnail
 * URL, with no table mapping.
 */
package com.teldatro.training.model;

import lombok.Data;

import java.io.Serializable;

/**
 * 班次的分配人员
 */
@Data
public class ShiftManager implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer userId;

    private String userName;

    private String thumbUrl;
}
