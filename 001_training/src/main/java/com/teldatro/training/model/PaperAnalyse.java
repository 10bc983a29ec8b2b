/*
 * One row of a paper's question analysis, not mapped to a table: the number of users who answered
 * and the number who answered right, with answerRightRate as text beside the BigDecimal
 * answerRight.
 */
package com.teldatro.training.model;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 试卷题目分析的一行: 答题人数、答对人数与正确率
 */
@Data
public class PaperAnalyse implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;

    /**
     * 排序
     */
    private Integer sort;

    private Integer answerUser;

    private Integer answerRightUser;

    private String answerRightRate;

    private BigDecimal answerRight;

    private Integer order;

    private String type;

    private String questionType;

    private String name;

}
