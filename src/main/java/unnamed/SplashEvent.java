/*
 * A splash-screen campaign with its display window, its resource items and its display settings.
 * isActive parses the start and end strings to decide whether the campaign is currently shown, and
 * getFilePath exposes the first resource's path, which the cache cleaner uses to build cache file
 * names.
 */
package unnamed;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 闪屏活动
 */
public final class SplashEvent {
    /**
     * A single static formatter parses both bounds in the default time zone; the strings must
     * match this pattern exactly.
     */
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    public String id;
    public String linkUrl;
    public String title;
    public String type;
    public String startTime; // 开始时间 yyyy-MM-dd HH:mm:ss
    public String endTime; // 结束时间 yyyy-MM-dd HH:mm:ss
    public ArrayList<SplashItem> items; // 资源明细
    public String extra;
    public int priority;
    public String extraJson;
    public int showCount;
    public String imageUrl;
    
    public SplashEvent() {
        startTime = "";
        endTime = "";
        items = new ArrayList<SplashItem>();
        extra = "";
        extraJson = "";
    }

    public boolean isActive() {
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            // The locale does not change the instant; this is simply the current time.
            Date now = Calendar.getInstance(Locale.CHINA).getTime();
            try {
                Date startDate = DATE_FORMAT.parse(startTime);
                Date endDate = DATE_FORMAT.parse(endTime);
                // Both comparisons are strict, so the event is inactive at exactly its start or
                // end time. Empty or unparsable bounds also give false.
                if (now.before(endDate) && now.after(startDate)) {
                    return true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public String getFilePath() {
        // Only the first item counts; null means there are no items.
        if (items != null && items.size() > 0) {
            SplashItem item = items.get(0);
            return item.filePath;
        }
        return null;
    }
}
