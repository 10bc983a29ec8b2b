/*
 * Pairs a time string with a BigDecimal value in a mutable holder without equals or hashCode.
 */
package com.teldatro.training.dto;

import java.math.BigDecimal;

public class BigDecimalDataDto {

    /**
     * 时间
     */
    private String time;
    /**
     * 数据
     */
    private BigDecimal data = new BigDecimal(0);

    public String getTime() {
        return this.time;
    }

    public BigDecimal getData() {
        return this.data;
    }

    public void setTime(final String time) {
        this.time = time;
    }

    public void setData(final BigDecimal data) {
        this.data = data;
    }

    /**
     * This constructor keeps data at zero, while the two-argument one stores whatever is passed,
     * null included.
     */
    public BigDecimalDataDto() {
    }

    public BigDecimalDataDto(final String time, final BigDecimal data) {
        this.time = time;
        this.data = data;
    }
}
