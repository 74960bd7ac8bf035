/*
 * Provides static helpers for route guidance icons and text. getTurnIconRes turns an action code
 * into a drawable. The formatters build styled text whose numbers are bold and followed by a unit
 * string from resources. StyleSpan(1) is bold, and flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text
 * appended after a span stays unstyled.
 */
package unnamed;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.custom.R;

public class RouteTurnUtil {
    public static int getTurnIconRes(int action) {
        // Codes first fold onto a shared code: 26 shows the icon for 25, 31 and 35 show the icon
        // for 19, 34 shows the icon for 28, and 8, 20, 21, 27, 32 and 33 show the icon for 9.
        switch(action) {
            case 8:
            case 20:
            case 21:
            case 27:
            case 32:
            case 33:
                action = 9;
                break;
            case 26:
                action = 25;
                break;
            case 31:
            case 35:
                action = 19;
                break;
            case 34:
                action = 28;
        }

        switch(action) {
            case 2:
                action = R.drawable.zou2;
                break;
            case 3:
                action = R.drawable.zou3;
                break;
            case 4:
                action = R.drawable.zou4;
                break;
            case 5:
                action = R.drawable.zou5;
                break;
            case 6:
            case 8:
                action = R.drawable.zou6;
                break;
            case 7:
                action = R.drawable.zou7;
                break;
            case 9:
                action = R.drawable.zou9;
                break;
            case 15:
                action = R.drawable.zou_end;
                break;
            case 16:
                action = R.drawable.zou16;
                break;
            case 17:
                action = R.drawable.zou17;
                break;
            case 18:
                action = R.drawable.zou18;
                break;
            case 19:
                action = R.drawable.zou19;
                break;
            case 20:
                action = R.drawable.zou20;
                break;
            case 22:
                action = R.drawable.zou22;
                break;
            case 23:
                action = R.drawable.zou23;
                break;
            case 24:
                action = R.drawable.zou24;
                break;
            case 25:
                action = R.drawable.zou25;
                break;
            case 28:
                action = R.drawable.zou28;
                break;
            case 29:
                action = R.drawable.zou29;
                break;
            case 30:
                action = R.drawable.zou30;
                break;
            // Any code without a case, such as 0 or 10, falls back to the same icon as code 9.
            default:
                action = R.drawable.zou9;
        }

        return action;
    }

    public static CharSequence formatDistance(int distance) {
        SpannableStringBuilder builder;
        if (distance >= 1000) {
            // Converts to kilometres rounded to one decimal: 1234 m gives round(12.34) = 12, then
            // 1.2.
            String text = String.valueOf(Math.round((float)distance / 1000.0f * 10.0f) / 10.0f);
            String shown = text;
            // Whole kilometres drop the ".0", so 2000 m gives "2.0" and shows "2".
            if (text.endsWith(".0")) {
                shown = text.replace(".0", "");
            }

            builder = new SpannableStringBuilder();
            builder.append(shown);
            builder.setSpan(new StyleSpan(1), 0, shown.length(), 33);
            builder.append(ResUtil.getString(RouteTurnUtil.class, R.string.km));
        } else {
            // Below 1000 m the metre count is shown as is, so 850 gives "850" plus the metre unit.
            String text = String.valueOf(distance);
            builder = new SpannableStringBuilder();
            builder.append(text);
            builder.setSpan(new StyleSpan(1), 0, text.length(), 33);
            builder.append(ResUtil.getString(RouteTurnUtil.class, R.string.route_meter));
        }

        return builder;
    }

    public static CharSequence formatDuration(int time) {
        // seconds to minutes
        time /= 60;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Under one hour only minutes are shown, and anything under 60 seconds, such as 30,
        // becomes "<1" minutes.
        if (time < 60) {
            if (time == 0) {
                String text = "<1";
                SpannableString span = new SpannableString(text);
                span.setSpan(new StyleSpan(1), 0, text.length(), 33);
                builder.append(span).append(ResUtil.getString(RouteTurnUtil.class, R.string.route_minutes));
            } else {
                String text = String.valueOf(time);
                SpannableString span = new SpannableString(text);
                span.setSpan(new StyleSpan(1), 0, text.length(), 33);
                builder.append(span).append(ResUtil.getString(RouteTurnUtil.class, R.string.route_minutes));
            }
        } else {
            // From an hour up, hours are shown, and minutes are shown only when nonzero: 3725 s is
            // 62 minutes and shows "1" hour "2" minutes, while 3600 s shows just "1" hour.
            String hours = String.valueOf(time / 60);
            SpannableString hourSpan = new SpannableString(hours);
            hourSpan.setSpan(new StyleSpan(1), 0, hours.length(), 33);
            builder.append(hourSpan).append(ResUtil.getString(RouteTurnUtil.class, R.string.route_hour));
            time %= 60;
            if (time > 0) {
                String minutes = String.valueOf(time);
                SpannableString minuteSpan = new SpannableString(minutes);
                minuteSpan.setSpan(new StyleSpan(1), 0, minutes.length(), 33);
                builder.append(minuteSpan).append(ResUtil.getString(RouteTurnUtil.class, R.string.route_minutes));
            }
        }

        return builder;
    }

    public static SpannableString highlightText(String text) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new StyleSpan(1), 0, text.length(), 33);
        // Applies bold and a light yellow colour, rgb(255, 255, 102), over the whole text; text
        // must be non-null because its length is read.
        span.setSpan(new ForegroundColorSpan(Color.rgb(255, 255, 102)), 0, text.length(), 33);
        return span;
    }
}
