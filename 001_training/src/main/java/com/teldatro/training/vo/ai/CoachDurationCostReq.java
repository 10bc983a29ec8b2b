/*
 * Request for a duration-cost query, with a start and end time given as strings and paging that
 * defaults to page 1 with 20 rows.
 */
package com.teldatro.training.vo.ai;

import lombok.Data;

import java.io.Serializable;

@Data
public class CoachDurationCostReq implements Serializable {
    private static final long serialVersionUID = 672607621378136494L;

    private String startTimeStr;

    private String endTimeStr;

    private int pageNumber = 1;

    private int pageSize = 20;
}
