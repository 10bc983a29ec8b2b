/*
 * Holds one row of a student's attempt list: finish time, time taken, score and a status code.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * useTime is an Integer of milliseconds, so it holds at most 2,147,483,647 ms, about 24.8 days.
 */
@Data
public class StudentOperateDetailListVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 完成时间
     */
    private Date finishTime;

    /**
     * 用时（毫秒）
     */
    private Integer useTime;

    /**
     * 成绩
     */
    private Float score;

    /**
     * 状态：1待评分 2通过 3未通过
     */
    private Integer status;
}
