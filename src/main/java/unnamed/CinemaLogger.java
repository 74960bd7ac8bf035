/*
 * Static helpers that build a small JSON payload and send it as an action log under a fixed page
 * code and one event code per method. Boolean flags become 1 or 0, and a failed JSON put never
 * stops the log call after the try block; three helpers print the exception and logFrom ignores
 * it.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.sdk.log.LogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电影院信息点击日志
 */
public final class CinemaLogger {

    public static void logTypeAction(boolean isTop3, boolean hasAction) {
        JSONObject payload = new JSONObject();
        try {
            // True becomes 1 and false 0, so a top-three item without action gives the payload
            // {"type":1,"action":0}.
            payload.put("type", isTop3 ? 1 : 0);
            payload.put("action", hasAction ? 1 : 0);
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        LogManager.actionLogV2("P00002", "B042", payload);
    }

    public static void logAction(boolean hasAction) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("action", hasAction ? 1 : 0);
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        LogManager.actionLogV2("P00002", "B044", payload);
    }

    public static void logPicItem(int disOrder, int type, String ac, String producer, String brand) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("itemId", disOrder);
            String strType = "";
            // Types 0 to 8 map to fixed labels; any other value leaves the label empty.
            switch (type) {
                case 0:
                    strType = "tag";
                    break;

                case 1:
                    strType = "pics";
                    break;

                case 2:
                    strType = "review";
                    break;

                case 3:
                    strType = "big_pic";
                    break;

                case 4:
                    strType = "movie_pics";
                    break;

                case 5:
                    strType = "general_pics";
                    break;

                case 6:
                    strType = "general_pic";
                    break;

                case 7:
                    strType = "general_text";
                    break;

                case 8:
                    strType = "general_big_pic";
                    break;
            }
            payload.put("type", strType);
            // Builds brand-ac-producer, leaving a part empty when it is null or empty, so brand
            // "X", empty ac and producer "Y" give "X--Y"; both dashes are always present.
            String text = "";
            if (TextUtils.isEmpty(brand) == false) {
                text += brand;
            }
            text += "-";

            if (TextUtils.isEmpty(ac) == false) {
                text += ac;
            }
            text += "-";

            if (TextUtils.isEmpty(producer) == false) {
                text += producer;
            }
            payload.put("text", text);
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        LogManager.actionLogV2("P00002", "B045", payload);
    }

    public static void logFrom(String from) {
        JSONObject payload = new JSONObject();
        try {
            // Unlike the other helpers, a failed put here is swallowed without printing.
            payload.put("from", from);
        } catch (JSONException e) {
        }
        LogManager.actionLogV2("P00002", "B049", payload);
    }
}
