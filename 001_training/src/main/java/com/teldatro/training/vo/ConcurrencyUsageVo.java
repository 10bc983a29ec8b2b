/*
 * Lombok data holder for concurrency usage: three long totals plus chart series, where availableY
 * and successCallY give values matched to the x labels by index.
 */
package com.teldatro.training.vo;

import lombok.Data;

@Data
public class ConcurrencyUsageVo {

    /**
     * 可用并发数
     */
    private long availableConcurrency;

    /**
     * 并发峰值
     */
    private long concurrencyPeak;

    /**
     * 超过峰值所占用的时间
     */
    private long exceedUsageTime;

    /**
     * x轴，时间轴
     */
    private String []x;

    /**
     * 可用并发数 y轴，对比x轴
     */
    private Long[] availableY;

    /**
     * 曾经使用的并发数 y轴，对比x轴
     */
    private Long[] successCallY;
}
