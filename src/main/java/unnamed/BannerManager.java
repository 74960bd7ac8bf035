/*
 * Fetches banners from the server through a singleton. requestBanner wraps a BannerListener in a
 * BannerCallback and passes it to requestBanners. requestBanners sends the type as a signed
 * request and turns the reply into banners plus a display interval. A failed request and a reply
 * whose code is not 1 both produce an empty list. Each reply or error reaches the caller's
 * callback once.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.URLBuilder;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * The banners (promotions) of a place in the app, by type ("1" nearby, "4" food order, "5" taxi,
 * ...), asked of the server each time. Listeners get the banners (empty on failure) and how long
 * each stays shown, in milliseconds.
 */
public final class BannerManager {
    private static final BannerManager INSTANCE = new BannerManager();

    public interface BannerListener {
        void onBannerResult(LinkedList<BannerItem> banners, long interval);
    }

    public interface BannerCallback {
        void onBannersLoaded(LinkedList<BannerItem> banners, long interval);
    }

    /** Request of the banners of one type. */
    @URLBuilder.Path(builder = AosURLBuilder.class, host = "aos_url", sign = {"type"}, url = "ws/valueadded/banner/?")
    public static class BannerParam implements ParamEntity {
        // This is the only field named in the annotation's sign list.
        public String type;
    }

    private BannerManager() {
    }

    public static BannerManager getInstance() {
        return INSTANCE;
    }

    public void requestBanner(String type, final BannerListener listener) {
        requestBanners(type, new BannerCallback() {
            @Override
            public void onBannersLoaded(LinkedList<BannerItem> banners, long interval) {
                // The listener is called without a null check, so a non-null listener is required.
                listener.onBannerResult(banners, interval);
            }
        });
    }

    public void requestBanners(String type, final BannerCallback callback) {
        BannerParam param = new BannerParam();
        param.type = type;
        CC.get(new Callback<JSONObject>() {
            @Override
            public void callback(JSONObject json) {
                // The interval is read from the top-level "interval" key on its own. It falls back
                // to 0 when the key or the whole reply is missing. Because parse checks the code
                // separately, a reply with code 0 can still carry a nonzero interval alongside an
                // empty list.
                callback.onBannersLoaded(parse(json), json == null ? 0 : json.optLong("interval", 0));
            }

            @Override
            public void error(Throwable ex, boolean isCallbackError) {
                // A failure looks like an empty answer to the caller: no banners and interval 0.
                callback.onBannersLoaded(new LinkedList<BannerItem>(), 0);
            }
        }, param);
    }

    /** The banners of an answer whose code is 1; none otherwise. */
    static LinkedList<BannerItem> parse(JSONObject json) {
        LinkedList<BannerItem> banners = new LinkedList<BannerItem>();
        // For example, {"code":1,"banners":[...]} yields the array. If the code is 0 or absent, or
        // "banners" is not an array, list is null and the loop below never runs.
        JSONArray list = json == null || json.optInt("code") != 1 ? null : json.optJSONArray("banners");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            // Entries that are not JSON objects are skipped without stopping the loop.
            if (item == null) {
                continue;
            }
            BannerItem.Builder builder = new BannerItem.Builder();
            // optString returns an empty string, not null, for a missing key.
            builder.setKey(item.optString("key"));
            builder.setTitle(item.optString("title"));
            builder.setImageUrl(item.optString("image_url"));
            builder.setLink(item.optString("link"));
            builder.setDescription(item.optString("description"));
            // A banner with no corner_mark key gets BannerItem.NONE.
            builder.cornerMarkType = item.optInt("corner_mark", BannerItem.NONE);
            banners.add(builder.build());
        }
        return banners;
    }
}
