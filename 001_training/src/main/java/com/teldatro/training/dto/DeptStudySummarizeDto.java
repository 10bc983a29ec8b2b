/*
 * Chained Lombok setters collect one department's study metrics for a calDay: user counts, id
 * lists, ratios and study times split into task and self study.
 */
package com.teldatro.training.dto;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * description:部门维度学习指标汇总
 */
@Getter
@Setter
@Accessors(chain = true)
public class DeptStudySummarizeDto {
    private String deptName;
    private String deptId;
    private Boolean isLeaf;

    private Integer enableUserNum;
    private Integer deptUserNum;
    private LocalDate calDay;
    private Integer totalStudyUserNum;
    private Integer taskStudyUserNum;
    /**
     * taskStudyUserNum is a separate field, and nothing keeps it equal to this list's size.
     */
    private List<Integer> taskStudyUserIds;

    private Integer selfStudyUserNum;
    private List<Integer> selfStudyUserIds;
    private BigDecimal totalStudyRatio;
    private BigDecimal selfStudyRatio;
    private BigDecimal totalStudyTime;

    /**
     * The raw Integer and its text form in selfStudyTimeStr are independent fields; setting one
     * leaves the other unchanged.
     */
    private Integer selfStudyTime;
    private String selfStudyTimeStr;
    private Integer taskStudyTime;
    private String taskStudyTimeStr;
    private BigDecimal preStudyTime;
    private BigDecimal preTaskStudyTime;
    private BigDecimal preSelfStudyTime;

    /**
     * LocalDateTime here keeps a time of day, unlike the LocalDate range in DeptDimensionDto.
     */
    private LocalDateTime beginTime;
    private LocalDateTime endTime;
}
