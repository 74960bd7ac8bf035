package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.BusPathSection;

import java.util.Calendar;

/**
 * Helpers of the bus pages: the saved method and departure time (preferences
 * "user_route_method_info": bus_method, bus_time_setting, bus_time_lastset), the texts of a plan,
 * highlighted names and distances.
 */
public final class BusRouteUtil {
    private static final String PREFS = "user_route_method_info";
    /** A chosen departure time is kept for an hour. */
    private static final long TIME_VALID_MS = 60L * 60 * 1000;

    private BusRouteUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, 0);
    }

    public static void saveBusMethod(Context context, String method) {
        prefs(context).edit().putString("bus_method", method).apply();
    }

    public static String getBusMethod(Context context, String defaultMethod) {
        return prefs(context).getString("bus_method", defaultMethod);
    }

    /** The same saved method, as the request option. */
    public static String getRequestOption(Context context, String defaultMethod) {
        return getBusMethod(context, defaultMethod);
    }

    /** The departure time the user chose (ms), or 0 for now. */
    public static long getBusTimeSetting(Context context) {
        return prefs(context).getLong("bus_time_setting", 0L);
    }

    /** When the departure time was chosen (ms), or -1. */
    public static long getBusTimeLastSet(Context context) {
        return prefs(context).getLong("bus_time_lastset", -1L);
    }

    /** The chosen departure time while it is valid (chosen within the hour), else 0. */
    public static long getSavedDepartureTime(Context context) {
        long lastSet = getBusTimeLastSet(context);
        if (lastSet < 0 || System.currentTimeMillis() - lastSet > TIME_VALID_MS) {
            return 0L;
        }
        return getBusTimeSetting(context);
    }

    /** The departure time to ask for: the valid chosen one, else 0 (now). */
    public static long getDepartureTime(Context context) {
        return getSavedDepartureTime(context);
    }

    public static long getRequestTime(Context context) {
        return getDepartureTime(context);
    }

    public static long getRequestParam(Context context) {
        return getDepartureTime(context);
    }

    public static long getRequestSetting(Context context) {
        return getDepartureTime(context);
    }

    /** -2 when no departure time applies (now), else the chosen time. */
    public static long getTimeState(Context context) {
        long time = getSavedDepartureTime(context);
        return time > 0 ? time : -2L;
    }

    /** "现在出发" or the chosen time, "3月5日 8:05出发". */
    public static String getBusTimeDescription(Context context) {
        long time = getSavedDepartureTime(context);
        if (time <= 0) {
            return "现在出发";
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int minute = c.get(Calendar.MINUTE);
        return (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日 "
                + c.get(Calendar.HOUR_OF_DAY) + ":" + (minute < 10 ? "0" + minute : "" + minute) + "出发";
    }

    /** The name after the label in bold. */
    public static SpannableString buildLabel(String label, String name) {
        String text = label + (name == null ? "" : name);
        SpannableString span = new SpannableString(text);
        span.setSpan(new StyleSpan(Typeface.BOLD), label.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableString buildTitle(String label, String name) {
        return buildLabel(label, name);
    }

    public static SpannableString formatName(String label, String name) {
        return buildLabel(label, name);
    }

    /** The text as a spannable, for a TextView in SPANNABLE mode. */
    public static SpannableString toSpannable(String text) {
        return new SpannableString(text == null ? "" : text);
    }

    /** The first occurrence of part in text, dark and bold. */
    public static SpannableString highlight(String text, String part) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        int start = text == null || part == null || part.length() == 0 ? -1 : text.indexOf(part);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(0xff333333), start, start + part.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new StyleSpan(Typeface.BOLD), start, start + part.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static SpannableString highlightName(String text, String name) {
        return highlight(text, name);
    }

    /** "1路(公主坟--四惠)" gives "1路". */
    public static String formatLineName(String name) {
        if (name == null) {
            return "";
        }
        int paren = name.indexOf('(');
        return paren > 0 ? name.substring(0, paren) : name;
    }

    public static String formatSectionName(String name) {
        return formatLineName(name);
    }

    /** Metres between two points given as longitude, latitude. */
    public static double calcDistance(double lon1, double lat1, double lon2, double lat2) {
        double r = 6378137.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }

    public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
        return calcDistance(lon1, lat1, lon2, lat2);
    }

    private static int sectionCount(BusPath path) {
        return path == null || path.mPathSections == null ? 0 : path.mPathSections.length;
    }

    /** The line names joined by " → ". */
    public static String getLineNames(BusPath path) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sectionCount(path); i++) {
            if (i > 0) {
                sb.append(" → ");
            }
            sb.append(formatLineName(path.mPathSections[i].mSectionName));
        }
        return sb.toString();
    }

    public static String getPathSummary(BusPath path, boolean withStart) {
        String lines = getLineNames(path);
        if (withStart && sectionCount(path) > 0) {
            return lines + " (" + path.mPathSections[0].mStartName + "上车)";
        }
        return lines;
    }

    /** "约35分钟" or "约1小时5分钟". */
    public static String getDuration(BusPath path) {
        int minutes = path == null ? 0 : (path.expenseTime + 59) / 60;
        return "约" + (minutes >= 60 ? minutes / 60 + "小时" + minutes % 60 + "分钟" : minutes + "分钟");
    }

    public static String getCost(BusPath path) {
        return (path == null ? 0 : path.expense) + "元";
    }

    /** "换乘1次" or "", with the walk, "步行800米". */
    public static String getTransferHint(BusPath path) {
        int transfers = sectionCount(path) - 1;
        String walk = path != null && path.mAllFootLength > 0 ? "步行" + path.mAllFootLength + "米" : "";
        if (transfers <= 0) {
            return walk;
        }
        return "换乘" + transfers + "次" + (walk.length() > 0 ? " " + walk : "");
    }

    /** 1 when a line of the plan has a temporary change to show. */
    public static int getChangeFlag(BusPath path, boolean alsoAlternatives) {
        for (int i = 0; i < sectionCount(path); i++) {
            BusPathSection section = path.mPathSections[i];
            if (section.mEmergency != null && (section.mEmergency.lineType == 1 || section.mEmergency.lineType == 2)) {
                return 1;
            }
            for (int j = 0; alsoAlternatives && section.alter_list != null && j < section.alter_list.length; j++) {
                BusPathSection alter = section.alter_list[j];
                if (alter != null && alter.mEmergency != null && (alter.mEmergency.lineType == 1 || alter.mEmergency.lineType == 2)) {
                    return 1;
                }
            }
        }
        return 0;
    }

    public static String getChangeNotice(BusPath path) {
        for (int i = 0; i < sectionCount(path); i++) {
            BusPathSection section = path.mPathSections[i];
            if (section.mEmergency != null && section.mEmergency.ldescription != null) {
                return section.mEmergency.ldescription;
            }
        }
        return "";
    }

    /** 1 when the plan has a changed line or does not run at the time asked. */
    public static int getPathStatus(BusPath path, boolean withTime) {
        if (getChangeFlag(path, false) == 1) {
            return 1;
        }
        return withTime && path != null && path.time_tag == 2 ? 1 : 0;
    }

    /** True when a ride follows at the given section index. */
    public static boolean hasBusSection(BusPath path, int index) {
        return index >= 0 && index < sectionCount(path);
    }

    /** True when the segment at index is a change from one ride to the next. */
    public static boolean isTransferSegment(BusPath path, int index) {
        return index > 0 && index < sectionCount(path);
    }

    /** Fills the list row of a plan. */
    public static BusRouteSegment fillSegment(BusPath path, BusRouteSegment segment) {
        StringBuilder names = new StringBuilder();
        StringBuilder colors = new StringBuilder();
        for (int i = 0; i < sectionCount(path); i++) {
            BusPathSection section = path.mPathSections[i];
            if (i > 0) {
                names.append('>');
                colors.append('>');
            }
            names.append(formatLineName(section.mSectionName));
            colors.append(section.mRouteColor == null || section.mRouteColor.length() == 0 ? "#3385ff" : section.mRouteColor);
        }
        segment.routeDesc = names.toString();
        segment.routeColors = colors.toString();
        segment.subDescFirst = getDuration(path);
        segment.subDescSecond = getCost(path);
        segment.subDescThird = "步行" + (path == null ? 0 : path.mAllFootLength) + "米";
        segment.subDescExtra = sectionCount(path) > 1 ? "换乘" + (sectionCount(path) - 1) + "次" : "";
        segment.showSubDescExtra = segment.subDescExtra.length() > 0;
        if (sectionCount(path) > 0) {
            BusPathSection first = path.mPathSections[0];
            segment.getOnStation = first.mStartName;
            segment.firstBusTime = first.start_time;
            segment.lastBusTime = first.end_time;
            segment.showBusTime = first.start_time != null && first.start_time.length() > 0;
            if (first.timeTag == 3) {
                segment.tipType = 1;
            } else if (first.timeTag == 2) {
                segment.tipType = 2;
            }
        }
        if (path != null && path.mNearTrip != null) {
            segment.realBusTip = path.mNearTrip.getRealBusDes(true, false);
        }
        segment.emergencyType = getChangeFlag(path, false);
        segment.emergencyDesc = getChangeNotice(path);
        segment.temporaryChange = segment.emergencyType;
        return segment;
    }
}
