/*
 * Serializable filter and paging request for the user training report: user and enterprise ids,
 * status codes, user list, organisation and department id strings, and a string date range.
 */
package com.teldatro.training.model.param;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Filter and paging of the user training report.
 */
@Data
public class UserReportParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer userId;

    private Integer enterpriseId;

    private List<Integer> userStatus;

    private List<Integer> userList;

    private String organizeIds;

    private String depIds;

    private String startDate;

    private String endDate;

    private Integer pageNumber;

    private Integer pageSize;
}
