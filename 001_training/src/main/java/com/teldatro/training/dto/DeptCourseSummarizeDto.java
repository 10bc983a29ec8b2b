/*
 * Lombok's chained setters each return this, so one department's course-study counts and ratios
 * for a calDay can be filled in a single expression.
 */
package com.teldatro.training.dto;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * description: 课程统计
 */
@Getter
@Setter
@Accessors(chain = true)
public class DeptCourseSummarizeDto {
    private String deptName;
    private Integer organizeLevel;
    private Boolean isLeaf;
    private String deptId;
    private Integer enableUserNum;
    private List<Integer> enableUserIdList;
    private Integer deptUserNum;
    private LocalDate calDay;
    private Integer totalStudyDistinctUserNum;
    /**
     * Stored exactly as set; nothing here derives it from the user counts or fixes its scale.
     */
    private BigDecimal studyRatio;
    private Integer totalStudyCourseUserNum;
    private Integer totalFinishStudyUserNum;
    private BigDecimal finishRatio;
    private Integer selfStudyDistinctUserNum;
    private BigDecimal selfStudyCourseRatio;
    private Integer selfStudyCourseUserNum;
    private Integer selfFinishedStudyUserNum;
    private BigDecimal selfFinishedStudyRatio;
    /**
     * Kept as preformatted text rather than a number, so no arithmetic is possible on it here.
     */
    private String preStudyCourseTimeStr;
    private String preSelfStudyCourseTimeStr;
}
