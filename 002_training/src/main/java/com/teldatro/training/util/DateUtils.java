package com.teldatro.training.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Date helpers of the training server: formatting and parsing, day/week/month/quarter/year
 * bounds, shifting and differences. Weeks start on Monday; times are in the server's zone. A null
 * date in gives null out.
 */
public class DateUtils {

    public static final String FORMAT_LONG = "yyyy-MM-dd HH:mm:ss";

    public static final String FORMAT_SHORT = "yyyy-MM-dd";

    /**
     * Always 24 hours. A day across a daylight-saving change is longer or shorter, so countDays
     * can differ from daysBetween.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /** How long a resource counts as new (getDifferenceTime). */
    private static final long NEW_DAYS = 7;

    private static final DateTimeFormatter LOCAL_LONG = DateTimeFormatter.ofPattern(FORMAT_LONG);

    /** Formats with FORMAT_LONG. */
    public static String format(Date date) {
        return format(date, FORMAT_LONG);
    }

    public static String format(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        // A new SimpleDateFormat is made on each call because instances are not thread-safe.
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String getDateStr(Date date, String pattern) {
        return format(date, pattern);
    }

    /** The current time as FORMAT_LONG. */
    public static String getNow() {
        return format(new Date(), FORMAT_LONG);
    }

    /** The current time as yyyyMMddHHmmss, for file names. */
    public static String getNowForLong() {
        return format(new Date(), "yyyyMMddHHmmss");
    }

    /** Parses FORMAT_LONG, or yyyy-MM-dd HH:mm, or FORMAT_SHORT; null when blank or not a date. */
    public static Date parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String value = text.trim();
        // Longest pattern first. parse(String) accepts a matching prefix, so FORMAT_SHORT would
        // read a text with a time as that day's midnight.
        for (String pattern : new String[]{FORMAT_LONG, "yyyy-MM-dd HH:mm", FORMAT_SHORT}) {
            Date date = parse(value, pattern);
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    /** Parses with the pattern; null when blank or not a date of that pattern. */
    public static Date parse(String text, String pattern) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Not lenient, so month 13 or day 32 gives null instead of rolling over.
        format.setLenient(false);
        try {
            return format.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** Parses FORMAT_LONG into a LocalDateTime. */
    public static LocalDateTime parseLocalDateTime(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        // Unlike parse, bad text throws DateTimeParseException rather than returning null.
        return LocalDateTime.parse(text.trim(), LOCAL_LONG);
    }

    /** Parses yyyy-MM-dd into a LocalDate. */
    public static LocalDate stringToLocalDate(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        // ISO yyyy-MM-dd only. Bad text throws DateTimeParseException.
        return LocalDate.parse(text.trim());
    }

    public static LocalDateTime dateToLocalDateTime(Date date) {
        return date == null ? null : LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
    }

    public static Date localDateTimeToDate(LocalDateTime dateTime) {
        return dateTime == null ? null : Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
    }

    private static LocalDate toLocalDate(Date date) {
        // Throws NullPointerException on null. getWeekOfMonth, the quarter methods and the count
        // methods do not check for null first.
        return dateToLocalDateTime(date).toLocalDate();
    }

    private static Date toDate(LocalDate day) {
        return localDateTimeToDate(day.atStartOfDay());
    }

    /** The day's first moment, 00:00:00.000. */
    public static Date getStartTimeOfDay(Date date) {
        return date == null ? null : toDate(toLocalDate(date));
    }

    /** The day's last second, 23:59:59 (no milliseconds, so that it stays on the day when stored). */
    public static Date getEndTimeOfDay(Date date) {
        return date == null ? null : localDateTimeToDate(toLocalDate(date).atTime(23, 59, 59));
    }

    /** The first moment of the day written in the text (read with the pattern); null when it is not such a date. */
    public static Date getStartTimeOfDay(String text, String pattern) {
        return getStartTimeOfDay(parse(text, pattern));
    }

    /** The last second of the day written in the text (read with the pattern); null when it is not such a date. */
    public static Date getEndTimeOfDay(String text, String pattern) {
        return getEndTimeOfDay(parse(text, pattern));
    }

    /** The day's start as FORMAT_LONG text ("yyyy-MM-dd 00:00:00"), for SQL parameters. */
    public static String getBeginOfDay(Date date) {
        return format(getStartTimeOfDay(date), FORMAT_LONG);
    }

    /** The day's end as FORMAT_LONG text ("yyyy-MM-dd 23:59:59"), for SQL parameters. */
    public static String getEndOfDay(Date date) {
        return format(getEndTimeOfDay(date), FORMAT_LONG);
    }

    public static Date addYear(Date date, int years) {
        return add(date, Calendar.YEAR, years);
    }

    public static Date addMonth(Date date, int months) {
        return add(date, Calendar.MONTH, months);
    }

    public static Date addDay(Date date, int days) {
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    public static Date addHour(Date date, int hours) {
        return add(date, Calendar.HOUR_OF_DAY, hours);
    }

    public static Date addMinute(Date date, int minutes) {
        return add(date, Calendar.MINUTE, minutes);
    }

    private static Date add(Date date, int field, int amount) {
        if (date == null) {
            return null;
        }
        // Works in the server's zone. Adding a month to the 31st lands on the last day of a
        // shorter month.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /** Monday of the date's week, at 00:00. */
    public static Date getFirstDayOfWeek(Date date) {
        // previousOrSame keeps a Monday as it is and moves a Sunday back six days.
        return date == null ? null : toDate(toLocalDate(date).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)));
    }

    /** Sunday of the date's week, at 00:00. */
    public static Date getLastDayOfWeek(Date date) {
        return date == null ? null : toDate(toLocalDate(date).with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY)));
    }

    public static Date getFirstDayOfMonth(Date date) {
        return date == null ? null : toDate(toLocalDate(date).withDayOfMonth(1));
    }

    public static Date getLastDayOfMonth(Date date) {
        return date == null ? null : toDate(toLocalDate(date).with(TemporalAdjusters.lastDayOfMonth()));
    }

    public static Date getFirstDayOfQuarter(Date date) {
        if (date == null) {
            return null;
        }
        LocalDate day = toLocalDate(date);
        // Quarter 3 gives month (3 - 1) * 3 + 1 = 7.
        return toDate(LocalDate.of(day.getYear(), (getQuarterOfYear(date) - 1) * 3 + 1, 1));
    }

    public static Date getLastDayOfQuarter(Date date) {
        if (date == null) {
            return null;
        }
        LocalDate day = toLocalDate(date);
        // Quarter 3 gives month 9. lastDayOfMonth then gives day 30.
        LocalDate lastMonth = LocalDate.of(day.getYear(), getQuarterOfYear(date) * 3, 1);
        return toDate(lastMonth.with(TemporalAdjusters.lastDayOfMonth()));
    }

    public static Date getFirstDayOfYear(Date date) {
        return date == null ? null : toDate(toLocalDate(date).withDayOfYear(1));
    }

    public static Date getLastDayOfYear(Date date) {
        return date == null ? null : toDate(toLocalDate(date).with(TemporalAdjusters.lastDayOfYear()));
    }

    /** Week of the month, 1 for the week (Monday to Sunday) that holds the 1st. */
    public static int getWeekOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        // Set here rather than taken from the default locale, which may start weeks on Sunday. If
        // the 1st is a Sunday, that Sunday is week 1 and the next day starts week 2.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setMinimalDaysInFirstWeek(1);
        calendar.setTime(date);
        return calendar.get(Calendar.WEEK_OF_MONTH);
    }

    /** Month within its quarter, 1 to 3. */
    public static int getMonthOfQuarter(Date date) {
        // March gives (3 - 1) % 3 + 1 = 3, and April gives 1.
        return (toLocalDate(date).getMonthValue() - 1) % 3 + 1;
    }

    /** Quarter of the year, 1 to 4. */
    public static int getQuarterOfYear(Date date) {
        return (toLocalDate(date).getMonthValue() - 1) / 3 + 1;
    }

    /** Every day from begin to end, both included. */
    public static List<LocalDate> getDatesBetween(LocalDate begin, LocalDate end) {
        List<LocalDate> days = new ArrayList<>();
        if (begin == null || end == null) {
            return days;
        }
        // When begin is after end, the list is empty.
        for (LocalDate day = begin; !day.isAfter(end); day = day.plusDays(1)) {
            days.add(day);
        }
        return days;
    }

    /** Milliseconds from the second date to the first (first minus second). */
    public static long getTimeDif(Date first, Date second) {
        return first.getTime() - second.getTime();
    }

    /** Whole seconds from the second date to the first (first minus second). */
    public static int countSecond(Date first, Date second) {
        // Truncates toward zero, so -1500 ms gives 0. The int cast overflows beyond about 68
        // years.
        return (int) ((first.getTime() - second.getTime()) / 1000);
    }

    /** Whole days (24 hours each) from start to end; negative when end is earlier. */
    public static int countDays(Date start, Date end) {
        // Truncates: 47 hours gives 1, and -25 hours gives -1.
        return (int) ((end.getTime() - start.getTime()) / DAY_MILLIS);
    }

    /** Days from start to end with their fraction, to 4 decimals. */
    public static BigDecimal countExactDays(Date start, Date end) {
        // Example: 36 hours gives 1.5000.
        return new BigDecimal(end.getTime() - start.getTime()).divide(new BigDecimal(DAY_MILLIS), 4, RoundingMode.HALF_UP);
    }

    /** Calendar days from start's day to end's day. */
    public static int daysBetween(Date start, Date end) {
        // Counts date changes, not hours: 23:00 to 01:00 the next day gives 1, where countDays
        // gives 0.
        return (int) ChronoUnit.DAYS.between(toLocalDate(start), toLocalDate(end));
    }

    /** 1 when the time lies less than 7 days back, else 0 (the "new" mark of materials and resources). */
    public static Integer getDifferenceTime(Date createTime) {
        if (createTime == null) {
            return 0;
        }
        // At exactly 7 days back this already gives 0. A time in the future gives 1.
        return System.currentTimeMillis() - createTime.getTime() < NEW_DAYS * DAY_MILLIS ? 1 : 0;
    }

    /** The span from start to end as text, e.g. "1小时5分钟30秒". */
    public static String getDateDifferenceString(Date start, Date end) {
        // Seconds are truncated. When end is before start, the result is "0秒", because negative
        // values are clamped to 0.
        return getUseTimeFormal((int) ((end.getTime() - start.getTime()) / 1000));
    }

    /** A number of seconds as text: "1小时5分钟30秒", "5分钟30秒" or "30秒" (null counts as 0). */
    public static String getUseTimeFormal(Integer seconds) {
        int s = seconds == null ? 0 : Math.max(seconds, 0);
        int hours = s / 3600;
        int minutes = s % 3600 / 60;
        int rest = s % 60;
        StringBuilder text = new StringBuilder();
        if (hours > 0) {
            text.append(hours).append("小时");
        }
        // Minutes are shown whenever hours are, so 3600 seconds gives "1小时0分钟0秒".
        if (hours > 0 || minutes > 0) {
            text.append(minutes).append("分钟");
        }
        return text.append(rest).append("秒").toString();
    }
}
