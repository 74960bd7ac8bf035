package com.autonavi.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * TimeUtil's helpers, with the texts of a duration and the parsing of a date.
 */
public class DateTimeUtil extends TimeUtil {

    /** "yyyy-MM-dd" (a time after it is allowed) to a date; null when it doesn't parse. */
    public static Date getDateTime(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** Seconds as a duration: 45 "1分钟", 3000 "50分钟", 3600 "1小时", 5400 "1小时30分钟". */
    public static String getTimeStr(int seconds) {
        int minutes = (seconds + 59) / 60;
        int hours = minutes / 60;
        minutes %= 60;
        if (hours == 0) {
            return Math.max(minutes, 1) + "分钟";
        }
        return minutes == 0 ? hours + "小时" : hours + "小时" + minutes + "分钟";
    }
}
