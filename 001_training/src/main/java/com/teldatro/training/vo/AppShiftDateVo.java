/*
 * Pairs a shift id with one Date; both are nullable and set independently, and time is kept as the
 * given Date reference.
 */
package com.teldatro.training.vo;

import java.io.Serializable;
import java.util.Date;

public class AppShiftDateVo implements Serializable{
    private Integer shiftId;
    private Date time;

    public Integer getShiftId() {
        return shiftId;
    }

    public void setShiftId(Integer shiftId) {
        this.shiftId = shiftId;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
