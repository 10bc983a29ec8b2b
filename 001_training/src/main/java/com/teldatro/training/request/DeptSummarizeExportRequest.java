/*
 * Serializable Lombok holder for department summary export criteria: a day range, user statuses,
 * organization and role filters, and a display name. getStartTime and getEndTime turn the
 * LocalDate bounds into Date values that span whole days.
 */
package com.teldatro.training.request;

import com.teldatro.training.model.Users;
import com.teldatro.training.util.acommon.DateUtils;
import lombok.Data;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;

@Data
public class DeptSummarizeExportRequest implements Serializable {
    private Users users;

    private Integer countType;
    //开始时间
    private LocalDate beginDay;
    //结束时间
    private LocalDate endDay;

    private String beginDayTime;
    private String endDayTime;

    private List<Integer> userStatus;

    private List<String> organizeIdList;

    private Boolean ifCountSubDept;
    private String parentId;
    private Integer organizeLevel;

    private List<Integer> roleIdList;

    private String showName;

    /**
     * Defaults to 1 unless the caller sets another value.
     */
    private Integer queryType = 1;

    public Date getStartTime() {
        // Sets beginDay to LocalTime.MIN, midnight, so the range opens at 00:00, and a null
        // beginDay throws NullPointerException.
        return DateUtils.localDateTimeToDate(beginDay.atTime(LocalDateTime.MIN.toLocalTime()));
    }

    public Date getEndTime() {
        // LocalTime.MAX, 23:59:59.999999999, keeps all of endDay inside the range.
        return DateUtils.localDateTimeToDate(endDay.atTime(LocalDateTime.MAX.toLocalTime()));
    }
}
