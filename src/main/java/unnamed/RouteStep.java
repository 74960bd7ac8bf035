/*
 * Holds one navigation step with its text, distance, turn kind and lane list. It can color the
 * numbers in its text that come after a traffic-light marker string taken from the app resources.
 */
package unnamed;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.plugin.PluginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 单条的路线步骤
 *
 */
public final class RouteStep {

    public RouteStep() {
        // Field initializers run first, so this constructor leaves lightIndex at -1 rather than
        // the declared 0.
        lightIndex = -1;
        label = "";
        hint = "";
        kind = 0;
        laneInfos = new ArrayList<LaneInfo>();
    }

    public int index;

    public String title;

    /**** 导航文言 **/
    public String text;

    /**** 距离 */
    public int length;


    public int lightIndex = 0;

    public String label;


    public String hint;

    /**
     * 转向 类型
     **/
    public byte kind;

    public boolean flagged = false;

    /**** 车道线 */
    public List<LaneInfo> laneInfos;

    public static final class LaneInfo {

        /**** 文言 */
        public String text;
        /**** 距离 */
        public int length;
        public byte kind;
        public int index;
        public String label;
        /** The drawable of the lane's action. */
        public int iconRes;
    }

    public SpannableString highlightTrafficLight() {
        // A null text yields an empty spannable, which is returned without any spans.
        SpannableString strHightligth = new SpannableString(text != null ? text : "");
        try {
            if (null != text
                    && text.contains(PluginManager.getApplication().getString(com.autonavi.minimap.custom.R.string.traffic_light))) {
                String trafficLine = PluginManager.getApplication().getString(com.autonavi.minimap.custom.R.string.traffic_light);
                int index = text.indexOf(trafficLine);
                int len = text.length();
                int end = len + index;
                if (index >= 0 && end > 0 && index < end) {
                    char[] ch = text.toCharArray();
                    // Each digit or dot from the marker's first occurrence to the end of the text
                    // is colored one character at a time. If the marker starts at index 5, a digit
                    // at index 2 stays plain.
                    for (int i = index; i < ch.length; i++) {
                        if (Character.isDigit(ch[i]) || (ch[i] == '.')) {
                            strHightligth.setSpan(new ForegroundColorSpan(Color.argb(255, 228, 72, 83)), i, i + 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure is only logged; any spans applied before it stay on the returned string.
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        return strHightligth;
    }
}
