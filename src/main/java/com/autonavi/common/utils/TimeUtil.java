/*
 * Static helpers for time: elapsed-time checks against the current clock, millisecond conversions
 * that truncate toward zero, and date formatting and parsing with SimpleDateFormat in the device's
 * default time zone. It also builds a localized text for a train's starting interval. A new
 * formatter is created on each call, so no formatter state is shared between threads.
 */
package com.autonavi.common.utils;

import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.PluginManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeUtil {
   public static final int MILLISECONDS_PER_SECOND = 1000;
   private static final long MILLISECONDS_PER_HOUR = 3600000L;
   private static final long MILLISECONDS_PER_DAY = 86400000L;

   public static long getTimeSecondFrom2011() {
      Date now = new Date();
      String dayString = "2011-01-01 00:00:00";
      // Stays 0 if parsing fails, and the result then becomes seconds since the epoch.
      long day = 0L;

      try {
         day = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).parse(dayString).getTime();
      } catch (ParseException e) {
         CatchExceptionUtil.normalPrintStackTrace(e);
      }

      // dayString is parsed in the default time zone, so the origin instant moves with the
      // device's zone.
      return (now.getTime() - day) / 1000L;
   }

   public static String getTimeStamp() {
      Date now = new Date();
      return (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS")).format(now);
   }

   public static boolean isOutOf1Week(long startTime) {
      long interval = System.currentTimeMillis() - startTime;
      // Counts whole days by integer division. An interval of 6.9 days counts as 6 and returns
      // false, and a start time in the future gives a negative count and false.
      return 7L <= interval / 86400000L;
   }

   public static boolean isOutOf1Day(long startTime) {
      long interval = System.currentTimeMillis() - startTime;
      // Same rule with a one-day threshold.
      return 1L <= interval / 86400000L;
   }

   public static String getDateTimeString(Date date) {
      SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
      return formater.format(date);
   }

   public static String getInterval4String(String din) {
      String str = "";
      // Expects exactly four characters, hours then minutes. Any other length gives the empty
      // string, and non-digits make parseInt throw NumberFormatException.
      if (din.length() != 4) {
         return str;
      } else {
         String strd = din.substring(0, 2);
         String strm = din.substring(2, 4);
         int d = Integer.parseInt(strd);
         int m = Integer.parseInt(strm);
         StringBuilder sb = new StringBuilder();
         Resources res = PluginManager.getApplication().getResources();
         // Zero parts are dropped. "0130" gives hour and minute text, "0030" gives minutes only,
         // and "0000" leaves the builder empty, so the empty string is returned.
         if (d != 0) {
            sb.append(d + res.getString(R.string.hour));
         }

         if (m != 0) {
            sb.append(m + res.getString(R.string.minute));
         }

         int len = sb.length();
         if (len != 0) {
            str = res.getString(R.string.train_starting_interval) + ":" + sb.toString();
         }

         return str;
      }
   }

   public static long convertHour2Millis(long hour) {
      return hour * 3600000L;
   }

   public static int convertMillis2Hours(long millis) {
      // Integer division truncates toward zero, e.g. 5,399,999 ms gives 1 hour.
      return (int)(millis / 3600000L);
   }

   public static int convertMillis2Days(long millis) {
      return (int)(millis / 86400000L);
   }

   public static final Date timestamp2Date(String timestamp) {
      double f = Double.parseDouble(timestamp);
      // The text is read as seconds, and its fraction is dropped before scaling, so "12.9" becomes
      // 12000 ms.
      long millis = (long)f * 1000L;
      return new Date(millis);
   }

   public static final int computeDurationInDays(Date begin, Date end) {
      long durationInMillis = end.getTime() - begin.getTime();
      // An end before begin yields a negative count.
      return convertMillis2Days(durationInMillis);
   }

   @NonNull
   public static Calendar dateToCalendar(Date date) {
      Calendar calendar = new GregorianCalendar();
      calendar.setTime(date);
      return calendar;
   }

   public static int computeDurationInHours(Date begin, Date end) {
      long durationInMillis = end.getTime() - begin.getTime();
      return convertMillis2Hours(durationInMillis);
   }

   /** Seconds since 1970 of a "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" time, or of seconds given as text; 0 if unreadable. */
   public static Long parseTime(String time) {
      if (time == null || time.length() == 0) {
         return 0L;
      }
      if (time.matches("\\d+")) {
         return Long.parseLong(time);
      }
      // Text longer than ten characters is taken to carry a time part; ten or fewer must be a date
      // alone.
      String pattern = time.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
      try {
         return new SimpleDateFormat(pattern).parse(time).getTime() / 1000;
      } catch (ParseException e) {
         return 0L;
      }
   }
}
