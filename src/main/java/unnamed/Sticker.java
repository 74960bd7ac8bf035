package unnamed;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.minimap.map.LineItem;

/**
 * A street stretch where parking tickets are handed out: its name and centre, how risky it is
 * (level 0 safe, 1 risky, 2 very risky), how many tickets, when most are given and the last one,
 * and the stretch's points (map pixels) for the map line.
 */
public class Sticker {
    private static final int[] LEVEL_COLORS = {0xFF3BC15C, 0xFFF5A623, 0xFFE83B34};

    public String name;
    public double lon;
    public double lat;
    public int level;
    public int count;
    public String highFrequencyTime;
    public String lastTime;
    public GeoPoint[] points;

    /** The stretch's line, wider when it is the selected one; null without points. */
    public LineItem getLineItem(boolean selected) {
        if (points == null || points.length < 2) {
            return null;
        }
        LineItem line = new LineItem();
        line.points = points;
        line.width = selected ? 14 : 8;
        line.color = LEVEL_COLORS[Math.max(0, Math.min(2, level))];
        line.texturedid = 3001;
        return line;
    }

    /** A short white line over the stretch's last part, showing its direction; null without points. */
    public LineItem getArrowLine() {
        if (points == null || points.length < 2) {
            return null;
        }
        LineItem arrow = new LineItem();
        arrow.points = new GeoPoint[] {points[points.length - 2], points[points.length - 1]};
        arrow.width = 4;
        arrow.color = 0xFFFFFFFF;
        arrow.texturedid = 3001;
        return arrow;
    }

    /** The stretch as a point of the list, numbered by its position. */
    public POI getPoi(int index) {
        POI poi = POIFactory.createPOI(name, new GeoPoint(lon, lat));
        poi.setId(String.valueOf(index));
        return poi;
    }

    /** The count text with its digits in red. */
    public static CharSequence formatCount(String text) {
        SpannableString spannable = new SpannableString(text);
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                spannable.setSpan(new ForegroundColorSpan(Color.RED), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
