/*
 * Serializable filter and paging request for the department training report, with the department
 * id and date range as strings and learner status codes as a list.
 */
package com.teldatro.training.model.param;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Filter and paging of the department training report.
 */
@Data
public class TrainingReportParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer pageSize;

    private Integer pageNumber;

    private String depId;

    private String startDate;

    private String endDate;

    private List<Integer> userStatus;

    private Integer userId;

    private Integer enterpriseId;
}
