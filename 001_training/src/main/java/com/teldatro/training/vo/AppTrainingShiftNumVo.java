/*
 * Pairs a shift id with a user count; both are nullable Integers set independently, and nothing
 * checks the count is non-negative.
 */
package com.teldatro.training.vo;

import java.io.Serializable;

public class AppTrainingShiftNumVo implements Serializable{
    private Integer shiftId;
    private Integer userNum;

    public Integer getShiftId() {
        return shiftId;
    }

    public void setShiftId(Integer shiftId) {
        this.shiftId = shiftId;
    }

    public Integer getUserNum() {
        return userNum;
    }

    public void setUserNum(Integer userNum) {
        this.userNum = userNum;
    }
}
