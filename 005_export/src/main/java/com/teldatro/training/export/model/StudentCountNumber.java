/*
 * Holds seven long counters of students grouped by status, with Lombok's @Data adding getters,
 * setters, equals, hashCode and toString.
 */
package com.teldatro.training.export.model;

import lombok.Data;

/**
 * 学员数量统计
 */
@Data
public class StudentCountNumber {

    /**
     * 全部
     */
    private long all;

    /**
     * 未开始
     */
    private long notStart;

    /**
     * 进行中
     */
    private long underway;

    /**
     * 已完成
     */
    private long completed;

    /**
     * 待审批
     */
    private long approvalPending;

    /**
     * 通过
     */
    private long pass;

    /**
     * 未通过
     */
    private long notPass;

    /**
     * Starts every counter at zero, so a new instance can be filled by incrementing.
     */
    public StudentCountNumber(){
        this.all = 0;
        this.notStart = 0;
        this.underway = 0;
        this.completed = 0;
        this.approvalPending = 0;
        this.pass = 0;
        this.notPass = 0;
    }
}
