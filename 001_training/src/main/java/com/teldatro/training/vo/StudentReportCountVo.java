/*
 * Serializable holder of five Integer counters, each starting at 0 so an untouched instance
 * reports zeros rather than nulls. It has no logic, and nothing ties total to the other counts, so
 * callers must set each one.
 */
package com.teldatro.training.vo;

import java.io.Serializable;

public class StudentReportCountVo implements Serializable {

    private Integer noNum = 0;

    private Integer ingNum = 0;

    private Integer finishNum = 0;

    private Integer total = 0;

    private Integer passNum = 0;

    public Integer getNoNum() {
        return noNum;
    }

    public void setNoNum(Integer noNum) {
        this.noNum = noNum;
    }

    public Integer getIngNum() {
        return ingNum;
    }

    public void setIngNum(Integer ingNum) {
        this.ingNum = ingNum;
    }

    public Integer getFinishNum() {
        return finishNum;
    }

    public void setFinishNum(Integer finishNum) {
        this.finishNum = finishNum;
    }

    public Integer getTotal() {
        return total;
    }

    /**
     * Setting null replaces the 0 default, and a caller that unboxes the getter's result would
     * then get a NullPointerException.
     */
    public void setTotal(Integer total) {
        this.total = total;
    }

    public Integer getPassNum() {
        return passNum;
    }

    public void setPassNum(Integer passNum) {
        this.passNum = passNum;
    }
}
