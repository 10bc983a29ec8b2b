/*
 * Holds two exam session counts, a total and a newly added number, as Integer values that are null
 * until set; setters return void.
 */
package com.teldatro.training.dto;

public class PaperSessionsDto {
    /** 总考试场次 */
    private Integer totalSessions;
    /** 新增场次 */
    private Integer newSessions;

    public Integer getTotalSessions() {
        return totalSessions;
    }

    public Integer getNewSessions() {
        return newSessions;
    }

    public void setTotalSessions(Integer totalSessions) {
        this.totalSessions = totalSessions;
    }

    public void setNewSessions(Integer newSessions) {
        this.newSessions = newSessions;
    }
}
