/*
 * A full-screen panel that shows today's date, the current city with its weather and driving
 * restriction, and a paged grid of shortcuts, nine per page in three columns. City lookup runs
 * through locateCity, which RetryHandler repeats every 400 ms until a city is found or the retries
 * run out; a position callback can also supply the city. applyCity then requests weather only when
 * the city code changes, and WeatherCallback fills the header. The presenter loads shortcuts and
 * reports back through onShortcutsAdded and onShortcutsDeleted, which feed populatePages and
 * bindPage to keep gridViews and gridAdapters in step with the ViewPager.
 */
package com.autonavi.map.shortcut.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.adcode.AdCodeMonitor;
import com.autonavi.adcode.model.AdCity;
import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.CalendarUtil;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.NetworkUtil;
import com.autonavi.map.db.model.Shortcut;
import com.autonavi.map.weather.WeatherController;
import com.autonavi.map.weather.WeatherResponse;
import com.autonavi.map.weather.model.WeatherInfo;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.shortcut.inter.IShortcutPresenter;
import com.autonavi.minimap.life.shortcut.inter.impl.ShortcutPresenterImpl;
import com.autonavi.minimap.util.banner.PageNumber;
import com.autonavi.minimap.widget.HeightWrappingViewPager;
import com.autonavi.sdk.http.app.BaseCallback;
import com.autonavi.sdk.http.app.ServerException;
import com.autonavi.sdk.log.LogManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AbstractItemAdapter;
import unnamed.PoiNavigator;
import unnamed.ShortcutGridAdapter;
import unnamed.ShortcutListCallback;
import unnamed.ShortcutManager;

public class ShortcutActivity extends FragmentActivity implements ShortcutListCallback, View.OnClickListener {
    /**
     * One adapter per page, index-aligned with gridViews; both lists are grown and trimmed
     * together by bindPage and populatePages.
     */
    private List<ShortcutGridAdapter> gridAdapters = new ArrayList();
    private List<GridView> gridViews = new ArrayList();
    /**
     * Set by the first item tap and cleared only in onResume, so later taps are ignored until the
     * activity resumes.
     */
    private boolean clickLocked = false;
    /**
     * Code of the city whose weather was last requested; it starts at 0 and is compared in
     * applyCity to skip repeat loads.
     */
    private int cityAdcode;
    private FragmentManager fragmentManager;
    private TextView cityText;
    private ImageView weatherIcon;
    private TextView temperatureText;
    private TextView restrictText;
    private HeightWrappingViewPager viewPager;
    private ShortcutPagerAdapter pagerAdapter;
    PageNumber pageNumber;
    private IShortcutPresenter presenter;
    private WeatherController weatherController;
    private RetryHandler retryHandler;

    public interface BackHandler {
        boolean handleBack();
    }

    /**
     * Handles taps on any page's grid: takes the tapped Shortcut, clears its mark if set, runs its
     * action, then logs the tap by display name.
     */
    final class ShortcutItemClickListener implements AdapterView.OnItemClickListener {
        ShortcutItemClickListener() {
        }

        public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (!ShortcutActivity.this.clickLocked) {
                ShortcutActivity.this.clickLocked = true;
                Shortcut shortcut = null;
                // With no AdapterView, the item is read from the adapter of the page the pager
                // currently shows, if that index is still in range.
                if (adapterView == null) {
                    if (ShortcutActivity.this.viewPager != null) {
                        int current = ShortcutActivity.this.viewPager.getCurrentItem();
                        if (!(ShortcutActivity.this.gridAdapters == null || current >= ShortcutActivity.this.gridAdapters.size())) {
                            shortcut = (Shortcut) ShortcutActivity.this.gridAdapters.get(current).getItem(position);
                        }
                    }
                } else {
                    shortcut = (Shortcut) adapterView.getItemAtPosition(position);
                }
                if (shortcut != null) {
                    // A marked shortcut is saved unmarked, the visible page is redrawn so the mark
                    // goes away, and the presenter recounts the badge.
                    if (Boolean.TRUE.equals(shortcut.isMarking)) {
                        shortcut.isMarking = false;
                        ShortcutActivity.this.getApplicationContext();
                        ShortcutManager instance = ShortcutManager.getInstance();
                        String result = "result:" + instance.shortcutDao.insertOrReplace(shortcut);
                        Logs.i("ShortcutActivity", result);
                        if (!(ShortcutActivity.this.viewPager == null || ShortcutActivity.this.gridAdapters == null)) {
                            int currentPage = ShortcutActivity.this.viewPager.getCurrentItem();
                            if (currentPage < ShortcutActivity.this.gridAdapters.size()) {
                                AbstractItemAdapter itemAdapter = ShortcutActivity.this.gridAdapters.get(currentPage);
                                if (itemAdapter != null) {
                                    itemAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        if (!(ShortcutActivity.this.presenter == null)) {
                            ShortcutActivity.this.presenter.updateBadgeCount();
                        }
                    }
                    // Type "1" searches around the latest position using searchName; type "3"
                    // opens actionUrl as a URI intent tagged with an owner extra; any other type
                    // does nothing here but is still logged below.
                    switch (shortcut.actionType) {
                        case "1":
                            PoiNavigator.searchAroundWithTransfer(shortcut.searchName, CC.getLatestPosition(), "", "", "");
                            break;
                        case "3":
                            Logs.i("schema", "uri:" + shortcut.actionUrl);
                            if (!(ShortcutActivity.this == null || TextUtils.isEmpty(shortcut.actionUrl))) {
                                Intent intent = new Intent();
                                intent.setData(Uri.parse(shortcut.actionUrl));
                                intent.putExtra("owner", "from_owner");
                                ShortcutActivity.this.startActivity(intent);
                                break;
                            }
                    }
                    try {
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("name", shortcut.displayName);
                        LogManager.actionLogV2("P00066", "B001", jSONObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // Retries resolving the current city until it is known or the retry limit is passed.
    static class RetryHandler extends Handler {
        /**
         * Incremented after each scheduled retry; once it exceeds 10 the next message shows the
         * load-error text instead of retrying.
         */
        private int retryCount = 0;
        private WeakReference<ShortcutActivity> activityRef;

        RetryHandler(ShortcutActivity shortcutActivity) {
            this.activityRef = new WeakReference(shortcutActivity);
        }

        /**
         * Trace: the first failed lookup in onCreate schedules a message and sets the count to 1;
         * messages arriving with counts 1 to 10 each retry and fail again, and the one arriving
         * with 11 sets the error text. That makes 11 lookups in all, 400 ms apart.
         */
        public final void handleMessage(Message message) {
            if (this.activityRef == null || this.activityRef.get() == null || this.retryCount > 10) {
                if (!(this.activityRef == null || this.activityRef.get() == null)) {
                    this.activityRef.get().cityText.setText(R.string.common_city_load_error);
                }
                return;
            }
            this.activityRef.get().locateCity();
        }

        public final void incrementRetry() {
            this.retryCount++;
        }
    }

    /**
     * Serves the GridViews themselves as pages, so each page object is its own view.
     */
    final class ShortcutPagerAdapter extends PagerAdapter {
        ShortcutPagerAdapter() {
        }

        public final int getCount() {
            return ShortcutActivity.this.gridViews.size();
        }

        public final boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        public final Object instantiateItem(ViewGroup viewGroup, int i) {
            View view = (View) ShortcutActivity.this.gridViews.get(i);
            viewGroup.addView(view);
            return view;
        }

        /**
         * A position past the end of a trimmed gridViews list is skipped, so no view is removed
         * for it.
         */
        public final void destroyItem(ViewGroup container, int position, Object object) {
            if (position <= ShortcutActivity.this.gridViews.size() - 1) {
                container.removeView((View) ShortcutActivity.this.gridViews.get(position));
            }
        }
    }

    /**
     * Takes a position fix and maps its x and y to a city. The weak reference lets a late fix skip
     * a destroyed activity.
     */
    static class LocateCallback implements com.autonavi.common.Callback<GeoPoint> {
        private WeakReference<ShortcutActivity> mActivity;

        LocateCallback(ShortcutActivity shortcutActivity) {
            this.mActivity = new WeakReference(shortcutActivity);
        }

        public void callback(GeoPoint geoPoint) {
            if (this.mActivity != null) {
                ShortcutActivity shortcutActivity = this.mActivity.get();
                if (shortcutActivity != null) {
                    shortcutActivity.applyCity(AdCodeMonitor.getAdCodeInst().getAdCity(geoPoint.x, geoPoint.y));
                }
            }
        }

        public void error(Throwable ex, boolean isCallbackError) {
        }
    }

    /**
     * Fills the temperature, weather icon and restriction text from the first entry of a weather
     * response.
     */
    static class WeatherCallback extends BaseCallback<WeatherResponse> {
        private WeakReference<ShortcutActivity> activityWeakReference;

        WeatherCallback(ShortcutActivity shortcutActivity) {
            this.activityWeakReference = new WeakReference(shortcutActivity);
        }

        public void callback(WeatherResponse weatherResponse) {
            if (this.activityWeakReference == null) {
                return;
            }
            ShortcutActivity shortcutActivity = this.activityWeakReference.get();
            if (shortcutActivity == null) {
                return;
            }
            if (weatherResponse.list != null && weatherResponse.list.size() > 0) {
                WeatherInfo weatherInfo = weatherResponse.list.get(0);
                String str = weatherInfo.qtwd;
                if (!TextUtils.isEmpty(str)) {
                    // A range such as "5/12" becomes "5 ~ 12℃"; a value without a slash is shown
                    // as it is.
                    String[] split = str.split("/");
                    if (split.length >= 2) {
                        String low = split[0];
                        String high = split[1];
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(low).append(" ~ ").append(high).append("℃");
                        shortcutActivity.temperatureText.setText(stringBuilder.toString());
                    } else {
                        shortcutActivity.temperatureText.setText(str);
                    }
                }
                // The icon falls back from the big image to the small one, then to the small day
                // one, and is made visible whichever is chosen.
                str = weatherInfo.allday_image_big;
                if (TextUtils.isEmpty(str)) {
                    str = weatherInfo.allday_image_small;
                    if (TextUtils.isEmpty(str)) {
                        str = weatherInfo.allday_image_small_day;
                    }
                }
                shortcutActivity.weatherIcon.setVisibility(View.VISIBLE);
                CC.bind(shortcutActivity.weatherIcon, str);
            }
            // The restriction line is only set when a plate rule is present; otherwise it keeps
            // its earlier text.
            if (!TextUtils.isEmpty(weatherResponse.traffic_plate_no)) {
                shortcutActivity.restrictText.setText(shortcutActivity.getResources().getString(R.string.weather_limit, new Object[]{weatherResponse.traffic_plate_no}));
            }
        }

        public void error(ServerException serverException) {
        }
    }

    /**
     * Sets up the header, starts the city lookup, builds the pager, then asks the presenter for
     * shortcuts.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.shortcut_activity_layout);
        this.fragmentManager = getSupportFragmentManager();
        this.weatherController = WeatherController.newInstance();
        this.presenter = new ShortcutPresenterImpl(this, getApplicationContext());
        this.retryHandler = new RetryHandler(this);
        findViewById(R.id.shortcut_fragment_container).setOnClickListener(this);
        Date date = new Date();
        // The date line reads as the localized month and day followed by the weekday name.
        CharSequence string = getString(R.string.weather_month_day, new Object[]{CalendarUtil.getMonth(date), CalendarUtil.getDay(date)});
        CharSequence week = CalendarUtil.getWeek(date, getApplicationContext());
        StringBuilder builder = new StringBuilder();
        builder.append(string).append(" ").append(week);
        ((TextView) findViewById(R.id.shortcut_date)).setText(builder.toString());
        this.temperatureText = (TextView) findViewById(R.id.shortcut_temperature);
        this.restrictText = (TextView) findViewById(R.id.shortcut_restrict);
        this.cityText = (TextView) findViewById(R.id.shortcut_city);
        this.weatherIcon = (ImageView) findViewById(R.id.shortcut_weather_icon);
        // Two sources race for the city: the immediate lookup with retries, and a position fix
        // with an 8000 ms limit; applyCity's code check keeps them from loading weather twice for
        // the same city.
        locateCity();
        CC.getPosition(new LocateCallback(this), 8000);
        this.viewPager = (HeightWrappingViewPager) findViewById(R.id.shortcut_viewpager);
        this.pagerAdapter = new ShortcutPagerAdapter();
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public final void onPageScrollStateChanged(int state) {
            }

            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public final void onPageSelected(int position) {
                // pageNumber is assigned further down, but this only runs when a page is selected,
                // after onCreate has finished.
                ShortcutActivity.this.pageNumber.setCurrentPage(position);
            }
        });
        this.pageNumber = (PageNumber) findViewById(R.id.shortcut_pagenumber);
        this.pageNumber.setColors(R.color.black, android.R.color.white);
        // Called last so that viewPager, pagerAdapter and pageNumber are set before populatePages
        // can use them.
        this.presenter.loadShortcuts();
        LogManager.actionLogV2("P00066", "B002");
    }

    protected void onResume() {
        super.onResume();
        this.clickLocked = false;
    }

    protected void onDestroy() {
        // Drops pending retries, which all use what 0, so none fire after destruction.
        this.retryHandler.removeMessages(0);
        super.onDestroy();
    }

    /**
     * An empty or null result shows the network error text and keeps the current pages.
     */
    @Override
    public final void onShortcutsAdded(List<Shortcut> list) {
        if (list == null || list.size() == 0) {
            findViewById(R.id.shortcut_neterr_text).setVisibility(View.VISIBLE);
            return;
        }
        findViewById(R.id.shortcut_neterr_text).setVisibility(View.GONE);
        populatePages(list);
    }

    @Override
    public final void onShortcutsDeleted(List<Shortcut> list) {
        // The error text appears only when the list is empty and there is no network; in every
        // case the shortcut config is fetched again afterwards.
        if ((list == null || list.size() == 0) && !NetworkUtil.isNetworkConnected(getApplicationContext())) {
            findViewById(R.id.shortcut_neterr_text).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.shortcut_neterr_text).setVisibility(View.GONE);
            if (list != null) {
                populatePages(list);
            }
        }
        this.presenter.fetchShortcutConfig();
    }

    /**
     * Back goes first to the container's fragment if it implements BackHandler; the activity
     * closes only when that fragment does not consume it.
     */
    public void onBackPressed() {
        // The support library here has no getFragments: the page's fragment is the one in its container.
        Fragment top = this.fragmentManager.findFragmentById(R.id.shortcut_fragment_container);
        List<Fragment> fragments = top == null ? null : java.util.Collections.singletonList(top);
        boolean handleBack = false;
        if (fragments != null && fragments.size() > 0) {
            Fragment fragment = fragments.get(0);
            if (fragment instanceof BackHandler) {
                handleBack = ((BackHandler) fragment).handleBack();
            }
        }
        if (!handleBack) {
            super.onBackPressed();
        }
    }

    /**
     * A tap on the fragment container closes the activity.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shortcut_fragment_container:
                finish();
                return;
            default:
                return;
        }
    }

    /**
     * Ignores a null city and one whose code equals cityAdcode. Otherwise it records the code,
     * shows the name with the common city string removed, and requests weather by code.
     */
    private void applyCity(AdCity adCity) {
        if (adCity != null) {
            int cityAdcode = adCity.getCityAdcode();
            if (cityAdcode != this.cityAdcode) {
                this.cityAdcode = cityAdcode;
                String cityName = adCity.getCityName();
                if (!TextUtils.isEmpty(cityName)) {
                    this.cityText.setText(cityName.replace(getString(R.string.common_city), ""));
                }
                this.weatherController.loadWeather(String.valueOf(cityAdcode), new WeatherCallback(this));
            }
        }
    }

    /**
     * A null result or an IllegalStateException both schedule another attempt in 400 ms and raise
     * the retry count.
     */
    private void locateCity() {
        try {
            AdCity myLocationOrMapCenterCityInfo = this.weatherController.getMyLocationOrMapCenterCityInfo();
            if (myLocationOrMapCenterCityInfo != null) {
                applyCity(myLocationOrMapCenterCityInfo);
                return;
            }
            this.retryHandler.sendEmptyMessageDelayed(0, 400);
            this.retryHandler.incrementRetry();
        } catch (IllegalStateException e) {
            this.retryHandler.sendEmptyMessageDelayed(0, 400);
            this.retryHandler.incrementRetry();
        }
    }

    // Splits the shortcuts into pages of nine.
    private void populatePages(List<Shortcut> list) {
        int size = list.size();
        // Rounds up: 20 shortcuts give 3 pages, sliced 0 to 9, 9 to 18 and 18 to 20, the last
        // slice taking the remainder.
        int pageCount = size % 9 == 0 ? size / 9 : (size / 9) + 1;
        for (int page = 0; page < pageCount; page++) {
            if (page == pageCount - 1) {
                bindPage(list.subList(page * 9, size), page);
            } else {
                bindPage(list.subList(page * 9, (page + 1) * 9), page);
            }
        }
        int gridViewCount = this.gridViews.size();
        // Index pageCount is removed on every pass because each removal shifts the next surplus page down
        // into slot pageCount; this drops pages left over from a longer earlier list.
        for (int extra = pageCount; extra < gridViewCount; extra++) {
            this.gridViews.remove(pageCount);
        }
        int gridAdapterCount = this.gridAdapters.size();
        for (int extra = pageCount; extra < gridAdapterCount; extra++) {
            this.gridAdapters.remove(pageCount);
        }
        for (ShortcutGridAdapter notifyChanged : this.gridAdapters) {
            notifyChanged.notifyDataSetChanged();
        }
        // After the lists change, the pager is notified and given the adapter again so it rebuilds
        // its pages from gridViews.
        this.pagerAdapter.notifyDataSetChanged();
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.invalidate();
        // With nine shortcuts or fewer there is a single page, so the indicator is hidden but
        // keeps its space.
        if (size <= 9) {
            this.pageNumber.setVisibility(View.INVISIBLE);
        } else {
            this.pageNumber.setVisibility(View.VISIBLE);
        }
        this.pageNumber.setPageCount(pageCount);
    }

    /**
     * Puts one slice of shortcuts on page slot page, reusing that slot's adapter and grid when
     * present, otherwise creating them and appending.
     */
    private void bindPage(List<Shortcut> list, int page) {
        int adapterCount = this.gridAdapters.size();
        ShortcutGridAdapter shortcutGridAdapter = null;
        // An adapter or grid already in slot page is reused and given the new slice, so page count
        // changes do not rebuild every page.
        if (page <= adapterCount - 1) {
            shortcutGridAdapter = this.gridAdapters.get(page);
        }
        if (shortcutGridAdapter == null) {
            shortcutGridAdapter = new ShortcutGridAdapter(getApplicationContext());
            shortcutGridAdapter.setData(list);
        } else {
            shortcutGridAdapter.setData(list);
        }
        int gridCount = this.gridViews.size();
        GridView gridView = null;
        if (page <= gridCount - 1) {
            gridView = this.gridViews.get(page);
        }
        // A new grid gets three columns, a transparent selector, the shared click handling and
        // this slot's adapter; a reused grid keeps the adapter it was created with, which is the
        // one also reused in this slot.
        if (gridView == null) {
            gridView = new GridView(getApplicationContext());
            gridView.setNumColumns(3);
            gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            gridView.setSelector(new ColorDrawable(0));
            gridView.setOnItemClickListener(new ShortcutItemClickListener());
            gridView.setAdapter(shortcutGridAdapter);
        }
        // Slots are filled in order from 0, so a page beyond the current size is always exactly
        // the next index and add places it there.
        if (page <= adapterCount - 1) {
            this.gridAdapters.set(page, shortcutGridAdapter);
        } else {
            this.gridAdapters.add(shortcutGridAdapter);
        }
        if (page <= gridCount - 1) {
            this.gridViews.set(page, gridView);
        } else {
            this.gridViews.add(gridView);
        }
    }
}
