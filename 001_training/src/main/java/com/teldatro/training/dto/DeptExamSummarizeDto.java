/*
 * Chained Lombok setters gather one department's exam figures for a calDay, each split into
 * distinct users and person-times for coverage, joining and passing.
 */
package com.teldatro.training.dto;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * description: 部门考试统计
 */
@Getter
@Setter
@Accessors(chain = true)
public class DeptExamSummarizeDto {
    private String deptName;
    private Integer organizeLevel;
    private Boolean isLeaf;
    private String deptId;
    private Integer enableUserNum;
    private List<Integer> enableUserIdList;
    private Integer deptUserNum;
    private LocalDate calDay;
    private Integer examCoverSession;
    private Integer examCoverUserNum;
    private Integer examCoverPersonTimes;
    private Integer examJoinUserNum;
    private Integer examJoinPersonTimes;
    private Integer examPassUserNum;
    private Integer examPassPersonTimes;
    /**
     * Set independently; nothing here computes it from the pass and join counts.
     */
    private BigDecimal passRatio;

}
