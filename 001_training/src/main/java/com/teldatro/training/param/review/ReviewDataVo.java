/*
 * Plain data holder with Lombok-generated accessors; every field is a wrapper or reference type,
 * so unset values stay null.
 */
package com.teldatro.training.param.review;

import java.util.Date;

import lombok.Data;

@Data
public class ReviewDataVo {
    private Integer reviewerId;
    private Integer reviewType;
    private String projectName;
    private Date startTime;
    private Date endTime;
    private Integer sourceType;
    private Integer sourceProjectId;
    private Integer sourceShiftId;
    private Date commitTime;
}
