/*
 * Holds one course ranking row; Lombok generates getters and setters for each field.
 */
package com.teldatro.training.vo;

import lombok.Getter;
import lombok.Setter;

import java.math.BigDecimal;

@Getter
@Setter
public class CourseRankingVo {

    private Integer rank;
    private String trainingTitle;
    private Integer learningUserNum;
    private BigDecimal compareFirstRate;
}
