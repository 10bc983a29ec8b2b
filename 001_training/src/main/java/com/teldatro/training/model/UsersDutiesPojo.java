/*
 * Lombok data carrier with no table mapping. It flattens a user, their organization, post and
 * superior, a duty, a time range and study counts into one row for listing.
 */
package com.teldatro.training.model;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * One participant row of a job certification: the user, the duty and the study progress.
 */
@Data
public class UsersDutiesPojo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer dutiesId;

    private Integer id;

    private Integer examineType;

    private Date startTime;

    private Date endTime;

    private String url;

    private Integer state;

    /**
     * completeNumber and totalNumber are separate Integer counts; no ratio between them is
     * computed in this class.
     */
    private Integer completeNumber;

    private Integer totalNumber;

    private String role;

    private String organizeName;

    private String showName;

    private String employeeNumber;

    private String dutiesName;

    private Integer passStatus;

    private String parentName;

    private Integer parentUserId;

    private String post;
}
