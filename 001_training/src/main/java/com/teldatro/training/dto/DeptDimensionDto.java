/*
 * Chained setters fill a department's identity, tree position and a calDay with a beginTime to
 * endTime date range.
 */
package com.teldatro.training.dto;

import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * description:部门维度dto
 */
@Getter
@Setter
@Accessors(chain = true)
public class DeptDimensionDto {
    private String deptName;
    private String deptId;
    private Integer organizeLevel;
    private Boolean isLeaf;
    private LocalDate calDay;
    private LocalDate beginTime;
    private LocalDate endTime;
}
