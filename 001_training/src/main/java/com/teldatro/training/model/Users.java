package com.teldatro.training.model;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * The user a request acts for (and users looked up by id). Filled with BeanUtils.copyProperties
 * from organize's UsersPojo, so the property names and types follow it.
 */
@Data
public class Users implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * BeanUtils.copyProperties skips any property whose name or type differs from UsersPojo,
     * leaving it null without an error.
     */
    private Integer id;

    private Integer groupId;

    private String userName;

    private String showName;

    private String password;

    private String employeeNumber;

    private String thumbUrl;

    private Date createTime;
}
