/*
 * Describes a counting period by its start and end Date plus a list of TimeFrameSectioneDto
 * slices. Setters return void, and nothing checks that start precedes end or that the slices fall
 * inside the range.
 */
package com.teldatro.training.dto;

import java.util.Date;
import java.util.List;

public class TimeFrameDto {
    private Date countStartTime;
    private Date countEndTime;
    private List<TimeFrameSectioneDto> timeFrameSectioneList;

    public Date getCountStartTime() {
        return countStartTime;
    }

    public Date getCountEndTime() {
        return countEndTime;
    }

    /**
     * Returns the stored list itself, not a copy, so changes to it show in this object.
     */
    public List<TimeFrameSectioneDto> getTimeFrameSectioneList() {
        return timeFrameSectioneList;
    }

    public void setCountStartTime(Date countStartTime) {
        this.countStartTime = countStartTime;
    }

    public void setCountEndTime(Date countEndTime) {
        this.countEndTime = countEndTime;
    }

    public void setTimeFrameSectioneList(List<TimeFrameSectioneDto> timeFrameSectioneList) {
        this.timeFrameSectioneList = timeFrameSectioneList;
    }
}
