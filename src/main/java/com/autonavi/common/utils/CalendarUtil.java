/*
 * Turns a Date into its month, day of month, weekday name and "M月D日" text, and counts whole days
 * between two "yyyy-MM-dd" texts. Each getter builds a fresh Calendar in the default zone through
 * cal, and getDays relies on DateTimeUtil.getDateTime for parsing.
 */
package com.autonavi.common.utils;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

/**
 * Parts and texts of dates.
 */
public class CalendarUtil {
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static Calendar cal(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    /** 1 to 12. */
    public static int getMonth(Date date) {
        return cal(date).get(Calendar.MONTH) + 1;
    }

    public static int getDay(Date date) {
        return cal(date).get(Calendar.DAY_OF_MONTH);
    }

    public static String getWeek(Date date, Context context) {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes WEEK, which
        // starts at Sunday.
        return WEEK[cal(date).get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** "10月1日"; "" for no date. */
    public static String getMonthDay(Date date) {
        return date == null ? "" : getMonth(date) + "月" + getDay(date) + "日";
    }

    /** Days from "yyyy-MM-dd" start to end, as text; "0" when a date doesn't parse. */
    public static String getDays(String end, String start) {
        Date e = DateTimeUtil.getDateTime(end);
        Date s = DateTimeUtil.getDateTime(start);
        if (e == null || s == null) {
            return "0";
        }
        // Dividing by the milliseconds of a day and rounding absorbs a daylight-saving hour, e.g.
        // a 23-hour gap gives "1"; an end before the start gives a negative count.
        return String.valueOf(Math.round((e.getTime() - s.getTime()) / 86400000.0));
    }
}
