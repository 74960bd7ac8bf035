/*
 * Runs the first-launch guide: a ViewPager of SplashyFragment pages chosen by the
 * "AdapterDataType" intent extra, with a row of dot indicators kept in step with the selected
 * page. onCreate builds the pages, then initPoints sizes the dots from the adapter's count, and
 * the page listener moves the highlight and hands splash data to the current fragment. Meanwhile a
 * splash request is parsed and its image downloaded. The download callback posts to
 * ActivityHandler, which appends a user-guide page, marks splashReady, shows the splash and
 * rebuilds the dots. The destroyed and isFinishing checks stop late callbacks from touching a
 * closed activity.
 */
package com.autonavi.minimap;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.common.utils.NormalUtil;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.server.aos.request.maps.SplashAppParam;
import com.autonavi.plugin.app.PluginFragmentActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import unnamed.SplashResponse;
import unnamed.SpringGuideManager;

/**
 * UserGuide页的Activity
 */
public class UserGuideActivity extends PluginFragmentActivity {

    /**
     * Static, so it is shared across instances: set true in onCreate and cleared on destroy, on
     * the back key or by clearGuideVisible.
     */
    private static boolean guideVisible = false;
    /**
     * UserGuide的pages的Adapter
     */
    private SplashyFragmentPagerAdapter2 pages;

    // 展示点动画的ViewGroup
    private LinearLayout layoutPoint;

    // ImageView数组
    private ImageView[] ivPoints;

    /**
     * 正在显示的Point小点
     */
    private int currentPoint;
    /**
     * page个数
     */
    private int pageCount;
    /**
     * Selects which page set onCreate builds; the int form is what the intent extra carries.
     */
    public enum ADAPTER_DATA_TYPE {
        DEFAULT(0), BETA(1), RELEASE(2);
        private final int value;

        private ADAPTER_DATA_TYPE(int value) {
            this.value = value;
        }
        public final int value () {
            return value;
        }

        /**
         * Matches by ordinal, which here equals each constant's constructor value; any other int,
         * for example 7, falls back to DEFAULT.
         */
        public static ADAPTER_DATA_TYPE valueOf (int value) {
            if (value == BETA.ordinal())
                return BETA;
            if (value == RELEASE.ordinal())
                return RELEASE;
            return DEFAULT;
        }
    };
    private ADAPTER_DATA_TYPE adapterDataType = ADAPTER_DATA_TYPE.DEFAULT;

    //闪屏图信息
    public SplashResponse splashData;

    //闪屏图信息是否加载好
    boolean splashReady;
    /**
     * Set in onDestroy and checked by both asynchronous callbacks, so they do nothing once the
     * activity is gone.
     */
    boolean destroyed;

    boolean guideReady = false;
    /**
     * Gap after each dot in pixels; 8 is only a starting value, replaced in onCreate by 8 dp
     * scaled by screen density.
     */
    private int pointPadding = 8;

    private ViewPager viewPager;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Read only here, so an intent delivered later through onNewIntent does not rebuild
            // the pages.
            adapterDataType = ADAPTER_DATA_TYPE.valueOf(intent.getIntExtra("AdapterDataType", ADAPTER_DATA_TYPE.DEFAULT.value()));
        }
        // Must come before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.v6_splash_guide);

        float density = getResources().getDisplayMetrics().density;
        guideVisible = true;

        if (NormalUtil.isForcePortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Worked example: a density of 2.0 gives 16 px, and 1.5 gives 12 px.
        pointPadding = (int) (8 * density);
        layoutPoint = (LinearLayout) findViewById(R.id.point_ayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                try {
                    // The last page hides the dot row; with 3 pages, position 2 hides it and
                    // positions 0 and 1 show it.
                    if (position == pageCount - 1) {
                        layoutPoint.setVisibility(View.GONE);
                    } else {
                        layoutPoint.setVisibility(View.VISIBLE);
                    }

                    // Reselecting the page that is already highlighted, or an out-of-range
                    // position, leaves the dots and the splash state unchanged.
                    if (position >= 0 && position <= pageCount - 1
                            && currentPoint != position) {
                        // Every dot is reset to the plain image, then only the new one is
                        // highlighted; the highlighted dot is disabled and the previous one
                        // re-enabled.
                        for (int i = 0; i < pageCount; i++) {
                            ivPoints[i]
                                    .setImageResource(R.drawable.splash_point);
                        }

                        ivPoints[currentPoint].setEnabled(true);
                        ivPoints[position].setImageResource(R.drawable.splash_point_hl);
                        ivPoints[position].setEnabled(false);
                        currentPoint = position;

                        // splashReady is set only by ActivityHandler after the splash image
                        // download finishes, so this handoff happens only for pages selected after
                        // that; errorCode 1 with a non-empty image URL and text is the same
                        // usable-response test the request callback applies.
                        if (splashReady && splashData != null
                                && splashData.errorCode == 1
                                && !TextUtils.isEmpty(splashData.imageUrl)
                                && !TextUtils.isEmpty(splashData.text) && (pages.currentFragment != null)) {
                            SplashyFragment fragment = (SplashyFragment) pages.currentFragment;
                            SplashResponse data = splashData;
                            // 把闪屏图信息交给当前页
                            if (data != null && !TextUtils.isEmpty(data.text) && !TextUtils.isEmpty(data.imageUrl)) {
                                // Copying data, action and text into the fragment and hiding its
                                // defaultView happens before showSplash, so the newly selected
                                // page shows the splash content.
                                fragment.splashData = data;
                                fragment.action = data.action;
                                if (fragment.textView != null) {
                                    fragment.textView.setText(data.text);
                                }
                                if (fragment.defaultView != null) {
                                    fragment.defaultView.setVisibility(View.GONE);
                                }
                            }
                            ((SplashyFragment) pages.currentFragment).showSplash(splashData);
                        }
                    }
                } catch (Exception e) {
                    // An exception here is only logged, and the page change itself still
                    // completes.
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The adapter is attached first and filled afterwards, so the notifyDataSetChanged call
        // after the switch is what makes the pager pick up the pages.
        pages = new SplashyFragmentPagerAdapter2(getSupportFragmentManager());
        viewPager.setAdapter(pages);

        switch (adapterDataType) {
            case DEFAULT:
            {
                pages.loadDefaultPages();
            }
            break;

            case BETA:
            {
                // BETA replaces whatever the adapter already holds with exactly one page of type
                // LAST.
                pages.pages.clear();
                SplashyFragmentPagerAdapter2.PageInfo pi = pages.new PageInfo();
                pi.layoutResId = R.layout.splashy_view_3;
                pi.pageType = SplashyFragment.PAGE_TYPE.LAST;
                pages.pages.add(pi);
            }
            break;

            case RELEASE:
            {
                int finishedGuideCount = 0;
                // Server guides are used only when all of them have finished and at least one URL
                // exists; otherwise finishedGuideCount stays 0 and the local default pages are
                // loaded.
                if (SpringGuideManager.getInstance().isAllGuidesFinished()) {
                    List<Object> pageArray = new ArrayList<Object>();
                    for (String url : SpringGuideManager.getInstance().getFinishedGuideList()) {
                        pageArray.add(url);
                    }
                    // Background URL for the downloaded pages; an empty string when none is
                    // stored.
                    String bgUrl = SpringGuideManager.getInstance().prefs.getStringValue(MapSharePreference.SharePreferenceKeyEnum.spring_guide_bg, "");

                    if (pageArray.size() > 0) {
                        pages.setPages(pageArray, bgUrl);
                        finishedGuideCount = pageArray.size();
                    }
                }

                if (finishedGuideCount == 0) {
                    // 如果服务器下载数量为0，则加载本地默认引导页
                    pages.loadDefaultPages();
                }
            }
            break;

        }

        // initPoints reads getCount, so it has to run after the page list is final.
        pages.notifyDataSetChanged();
        initPoints();

        SplashAppParam param = new SplashAppParam();
        // The splash request completes asynchronously and may return after the activity has
        // closed, which the first check covers.
        CC.get(new Callback<byte[]>() {

            @Override
            public void callback(byte[] data) {
                if (isFinishing() || destroyed) {
                    return;
                }

                try {
                    splashData = new SplashResponse(getApplicationContext());
                    splashData.parser(data);
                    if (splashData != null && (pages.currentFragment != null)
                            && splashData.errorCode == 1
                            && !TextUtils.isEmpty(splashData.imageUrl)
                            && !TextUtils.isEmpty(splashData.text)) {
                        String url = splashData.imageUrl;
                        // The file name is the text after the last slash, so a URL ending in
                        // /img/sp.png gives sp.png; a URL with no slash gives the whole string,
                        // because lastIndexOf returns -1.
                        String picName = url.substring(url.lastIndexOf("/") + 1);
                        /* 组合图片保存路径 */
                        File file = new File(FileUtil.getMapBaseStorage(getApplicationContext())
                                + "/autonavi", picName);
                        // AppIconCallBack supplies this path as its save path, and on success
                        // posts to handler, which adds the user-guide page.
                        CC.get(new AppIconCallBack(file.getAbsolutePath()), url);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Request failures are ignored: no splash data is set and no user-guide page is added.
            @Override
            public void error(Throwable ex, boolean isOnCallback) {
            }

        }, param);
    }

    @Override
    protected void onDestroy() {
        guideVisible = false;
        // Pending download or request callbacks test this flag and stop once it is set.
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Rebuilds the dot row from scratch, so it can run again after ActivityHandler adds a page;
     * with fewer than two pages no dots are created and ivPoints is not reassigned.
     */
    private void initPoints() {
        try {
            pageCount = pages.getCount();
            if (pageCount >= 2) {
                ivPoints = new ImageView[pageCount];
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                // Clears dots left from an earlier call before the new set is added.
                layoutPoint.removeAllViews();

                for (int i = 0; i < pageCount; i++) {
                    ivPoints[i] = new ImageView(UserGuideActivity.this);
                    ivPoints[i].setLayoutParams(params);
                    ivPoints[i].setPadding(0, 0, pointPadding, 0);
                    ivPoints[i].setImageResource(R.drawable.splash_point);
                    ivPoints[i].setEnabled(true);
                    ivPoints[i].setTag(Integer.valueOf(i));
                    // 加入ImageView到ViewGroup
                    layoutPoint.addView(ivPoints[i], i);
                }
                // Uses the pager's actual current item, so a rebuild keeps the highlight on the
                // page being shown.
                currentPoint = viewPager.getCurrentItem();
                layoutPoint.setVisibility(currentPoint == pageCount - 1 ? View.GONE : View.VISIBLE);
                ivPoints[currentPoint].setEnabled(false);
                ivPoints[currentPoint].setImageResource(R.drawable.splash_point_hl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        // Adds a fixed key and value before delegating, so the saved bundle is never empty.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    /**
     * 保存新的intent
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls return this intent, but the page set chosen in onCreate stays as
        // it is.
        setIntent(intent);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Clears the static flag before the default back handling closes the activity.
            guideVisible = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Download callback for the splash image: getSavePath gives the destination file, and only
     * success has an effect, posting message 0 to the activity's handler; errors, cancels and
     * progress are ignored, so a failed download adds no page.
     */
    class AppIconCallBack implements Callback<File>, Callback.ProgressCallback {

        private String mFilePathString;

        public AppIconCallBack(String filePath) {
            mFilePathString = filePath;
        }

        public String getSavePath() {
            return mFilePathString;
        }

        public void callback(File path) {
            // The File argument is unused, because the handler reads the splash data from the
            // activity itself.
            handler.sendEmptyMessage(0);
        }

        public void error(Throwable ex, boolean isOnCallback) {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onLoading(long total, long current) {
        }
    }

    /**
     * Field initializers run during construction, so handler exists before onCreate starts the
     * download.
     */
    private Handler handler = new ActivityHandler(this);

    /**
     * Holds the activity weakly so a pending message does not keep a closed activity in memory;
     * each message rechecks that the activity is still reachable, not finishing and not destroyed.
     */
    static final class ActivityHandler extends Handler {
        private WeakReference<UserGuideActivity> activityRef;

        ActivityHandler(UserGuideActivity activity) {
            activityRef = new WeakReference<UserGuideActivity>(activity);
        }

        public final void handleMessage(Message msg) {
            // canShowUserGuide gates the extra page: when it returns false, the download still
            // finishes but the guide keeps its original page count.
            if (SplashyFragment.canShowUserGuide() && (activityRef != null) && (activityRef.get() != null) && !activityRef.get().isFinishing() && !activityRef.get().destroyed) {
                SplashyFragmentPagerAdapter2.PageInfo pi = activityRef.get().pages.new PageInfo();
                pi.layoutResId = R.layout.splashy_userguid;
                pi.pageType = SplashyFragment.PAGE_TYPE.USERGUID;
                // Appending and then notifying puts the user-guide page at the end, so it becomes
                // the new last page, where the dot row is hidden.
                activityRef.get().pages.pages.add(pi);
                activityRef.get().pages.notifyDataSetChanged();
                if ((activityRef.get().pages.currentFragment != null) && (activityRef.get().splashData != null)) {
                    // splashReady is set only when a current fragment exists, so later page
                    // selections can pass splash data to their fragments.
                    activityRef.get().splashReady = true;
                    ((SplashyFragment) activityRef.get().pages.currentFragment).showSplash(activityRef.get().splashData);
                }
                // Rebuilds the dots for the increased page count.
                activityRef.get().initPoints();
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Lets other code clear the static flag without holding an instance.
     */
    public static void clearGuideVisible() {
        guideVisible = false;
    }
}
