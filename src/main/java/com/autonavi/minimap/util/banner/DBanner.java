package com.autonavi.minimap.util.banner;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.autonavi.common.CC;
import com.autonavi.sdk.log.LogManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.BannerItem;
import unnamed.BannerManager;

/**
 * The operations banner: a row of pictures that turns to the next one every few seconds, with a
 * page indicator; a tap opens the picture's link and is logged under the ids the page set. The
 * banners of a place (a type id such as "1" nearby) come from BannerManager through the loader
 * the page calls, under the names bannerManager, dataProvider and bannerLoader.
 */
public class DBanner extends FrameLayout {
    /** Loads the banners of a type and hands them to a callback. */
    public static final class Loader {
        public void requestBanner(String type, BannerManager.BannerListener callback) {
            BannerManager.getInstance().requestBanner(type, callback);
        }

        public void request(String type, BannerManager.BannerListener callback) {
            requestBanner(type, callback);
        }

        public void load(String type, BannerManager.BannerListener callback) {
            requestBanner(type, callback);
        }
    }

    /** Told whether banners are shown after a load. */
    public interface BannerListener {
        void onFinish(boolean shown);
    }

    public interface BannerCallback {
        void onBannerResult(boolean isSuccess);
    }

    public interface StateListener {
        void onBannerState(boolean succeed);
    }

    public interface OnBannerVisibleListener {
        void onVisibleChanged(boolean visible);
    }

    public interface OnVisibilityChangeListener {
        void onVisibilityChanged(boolean visible);
    }

    /** Told of a swipe: left when the user moved on to the next picture. */
    public interface OnSlideListener {
        void onSlide(boolean left);
    }

    public final Loader bannerManager = new Loader();
    public final Loader dataProvider = bannerManager;
    public final Loader bannerLoader = bannerManager;

    private final ViewPager pager;
    private final PageNumber pageNumber;
    private final List<BannerItem> items = new ArrayList<BannerItem>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval;
    private int logPageId = -1;
    private int logButtonId;
    private String logPageV2;
    private String logButtonV2;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (items.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % items.size(), true);
                handler.postDelayed(this, interval);
            }
        }
    };

    public DBanner(Context context) {
        this(context, null);
    }

    public DBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(new Pictures());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pageNumber = new PageNumber(context);
        LayoutParams indicator = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(pageNumber, indicator);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageNumber.setCurrentPage(position);
            }
        });
    }

    /** Log ids of a tap on a picture. */
    public void initPage(int pageId, int buttonId) {
        setLogInfo(pageId, buttonId);
    }

    public void setLogInfo(int pageId, int buttonId) {
        logPageId = pageId;
        logButtonId = buttonId;
    }

    public void setLogPage(String pageId, String buttonId) {
        logPageV2 = pageId;
        logButtonV2 = buttonId;
    }

    /** Loads the nearby banners (type "1") and tells the listener whether any are shown. */
    public void initNearByBanner(boolean refresh, final BannerListener listener) {
        dataProvider.request("1", new Shower(this) {
            @Override
            void done(boolean shown) {
                if (listener != null) {
                    listener.onFinish(shown);
                }
            }
        });
    }

    public void setData(LinkedList<BannerItem> banners, int intervalMillis) {
        showBanners(banners, intervalMillis);
    }

    /** Shows the pictures, turning every intervalMillis when there are several. */
    public void showBanners(List<BannerItem> banners, long intervalMillis) {
        handler.removeCallbacks(turn);
        items.clear();
        if (banners != null) {
            items.addAll(banners);
        }
        interval = intervalMillis;
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        pageNumber.setPageCount(items.size());
        pageNumber.setCurrentPage(0);
        pageNumber.setVisibility(items.size() > 1 ? VISIBLE : GONE);
        if (items.size() > 1 && interval > 0 && getWindowToken() != null) {
            handler.postDelayed(turn, interval);
        }
    }

    /** The pictures shown, in order. */
    public List<BannerItem> getItems() {
        return items;
    }

    void open(BannerItem item) {
        if (logPageId >= 0) {
            LogManager.actionLog(logPageId, logButtonId);
        }
        if (logPageV2 != null) {
            LogManager.actionLogV2(logPageV2, logButtonV2);
        }
        if (item == null || TextUtils.isEmpty(item.link)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No page takes the link: the tap does nothing.
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(turn);
        if (items.size() > 1 && interval > 0) {
            handler.postDelayed(turn, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(turn);
    }

    private final class Pictures extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final BannerItem item = items.get(position);
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setContentDescription(item.title);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(item);
                }
            });
            CC.bind(image, item.imageUrl);
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Shows the banners of a result in the banner, on the main thread, or hides the banner when
     * there are none, then calls done with whether any are shown.
     */
    abstract static class Shower implements BannerManager.BannerListener {
        final DBanner banner;

        Shower(DBanner banner) {
            this.banner = banner;
        }

        abstract void done(boolean shown);

        @Override
        public void onBannerResult(final LinkedList<BannerItem> banners, final long delayTime) {
            banner.handler.post(new Runnable() {
                @Override
                public void run() {
                    boolean shown = banners != null && !banners.isEmpty();
                    if (shown) {
                        banner.showBanners(banners, delayTime > 0 ? delayTime : 5000);
                    }
                    banner.setVisibility(shown ? VISIBLE : GONE);
                    done(shown);
                }
            });
        }
    }

    /** Shows the loaded banners and tells the listener whether any are shown. */
    public static class BannerListenerShower extends DBanner.Shower {
        private final DBanner.BannerListener listener;

        public BannerListenerShower(DBanner banner, DBanner.BannerListener listener) {
            super(banner);
            this.listener = listener;
        }

        @Override
        void done(boolean shown) {
            if (listener != null) {
                listener.onFinish(shown);
            }
        }
    }

    /** Shows the loaded banners and tells the callback whether any came. */
    public static class BannerCallbackShower extends DBanner.Shower {
        private final DBanner.BannerCallback callback;

        public BannerCallbackShower(DBanner banner, DBanner.BannerCallback callback) {
            super(banner);
            this.callback = callback;
        }

        @Override
        void done(boolean shown) {
            if (callback != null) {
                callback.onBannerResult(shown);
            }
        }
    }

    /** Shows the loaded banners and tells the listener whether the banner is visible. */
    public static class VisibleListenerShower extends DBanner.Shower {
        private final DBanner.OnBannerVisibleListener listener;

        public VisibleListenerShower(DBanner banner, DBanner.OnBannerVisibleListener listener) {
            super(banner);
            this.listener = listener;
        }

        @Override
        void done(boolean shown) {
            if (listener != null) {
                listener.onVisibleChanged(shown);
            }
        }
    }
}
