/*
 * Header for the movie home page holding a banner and two buttons that start a hot-movie search or
 * an around-cinema search. Callers set location and cityName before clicks: each click logs the
 * city, then searches only when location is non-null. BannerVisibilityListener shows or hides the
 * banner when the banner reports it has finished.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.util.banner.DBanner;
import com.autonavi.sdk.log.LogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电影首页HomeHeader
 */
public final class MovieHomeHeader extends RelativeLayout implements View.OnClickListener {

    public GeoPoint location;

    /** cityName */
    public String cityName;

    /**
     * BannerVisibilityListener posts to and hides this banner, so it must be set before the
     * listener fires; the constructor sets it.
     */
    public DBanner banner;

    private LinearLayout hotBroadcastBtn;

    private LinearLayout aroundCinemaBtn;

    public MovieHomeHeader(Context context) {
        super(context);
        inflate(getContext(), R.layout.movie_home_page_banner_header, this);
        banner = (DBanner) findViewById(R.id.movie_list_banner);

        hotBroadcastBtn = (LinearLayout) findViewById(R.id.hot_broadcast_movie_btn);
        aroundCinemaBtn = (LinearLayout) findViewById(R.id.around_cinema_btn);
        hotBroadcastBtn.setOnClickListener(this);
        aroundCinemaBtn.setOnClickListener(this);
    }

    /**
     * Applies the same visibility to both buttons; the banner is not affected.
     */
    public final void setButtonsVisibility(int visibility) {
        hotBroadcastBtn.setVisibility(visibility);
        aroundCinemaBtn.setVisibility(visibility);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.hot_broadcast_movie_btn) { // 正在热播点击
            JSONObject logParams = new JSONObject();
            // The log call sits inside the try, so a failed put also skips the log; the search
            // below still runs.
            try {
                logParams.put("cityName", cityName);
                LogManager.actionLogV2("P00082", "B003", logParams);
            } catch (JSONException e) {
            }
            // With no location set, the click is only logged.
            if (location != null) {
                MovieSearchManager.getInstance().searchHotMovies(location);
            }

        } else if (id == R.id.around_cinema_btn) { // 附近影院点击
            JSONObject logParams = new JSONObject();
            try {
                logParams.put("cityName", cityName);
                LogManager.actionLogV2("P00082", "B002", logParams);
            } catch (JSONException e) {
            }
            if (location != null) {
                MovieSearchManager.getInstance().searchAroundCinema(location);
            }
        }
    }

    public static final class BannerVisibilityListener implements DBanner.BannerListener {
        final MovieHomeHeader header;

        public BannerVisibilityListener(MovieHomeHeader header) {
            this.header = header;
        }

        /**
         * Visible true maps to VISIBLE and false to GONE, so a hidden banner takes no layout
         * space.
         */
        @Override
        public final void onFinish(final boolean visible) {
            // Posting to the banner applies the change on the UI thread, whichever thread calls
            // onFinish.
            this.header.banner.post(new Runnable() {
                @Override
                public final void run() {
                    BannerVisibilityListener.this.header.banner.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            });
        }
    }
}
