package com.teldatro.training.util.acommon;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * Date conversions used by the department statistics requests.
 */
public class DateUtils {

    /** The instant of the date-time in the server's zone. */
    public static Date localDateTimeToDate(LocalDateTime dateTime) {
        // Null gives null. The server's default zone is used, so a local time inside a
        // daylight-saving gap is moved forward by the length of the gap.
        return dateTime == null ? null : Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
    }
}
