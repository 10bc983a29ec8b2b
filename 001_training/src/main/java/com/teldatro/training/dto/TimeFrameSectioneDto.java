/*
 * Describes one slice of a counting period: a sort number, start and end Date values, and a date
 * format string kept alongside them.
 */
package com.teldatro.training.dto;

import java.util.Date;

public class TimeFrameSectioneDto {
    private Integer sortId;
    private Date startTime;
    private Date endTime;

    private String dateFormat;

    public Integer getSortId() {
        return sortId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    /**
     * The format is stored only as text; nothing here applies it to startTime or endTime.
     */
    public String getDateFormat() {
        return dateFormat;
    }

    public void setSortId(Integer sortId) {
        this.sortId = sortId;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }
}
