/*
 * Pairs a shift id with its total and finished task counts; no ratio is derived in this class.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class AppTrainingTaskNumVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 班次id
     */
    private Integer shiftId;

    /**
     * 任务总数
     */
    private Integer totalNum;

    /**
     * 已完成数
     */
    private Integer finishNum;
}
