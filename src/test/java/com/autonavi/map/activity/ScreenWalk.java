package com.autonavi.map.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.map.fragment.DefaultFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Walks from the home page by touch, as a person does: each step of a path touches the middle of
 * a shown view of the top window, found by its id ("tab_route"), its id and place among the shown
 * views of that id ("poi_name#2"), or its words ("'更多'"). Each window reached is checked with
 * ScreenCheck; the back key then returns to the home page.
 */
public final class ScreenWalk {

    /** The paths from the home page, a group of parts each. */
    public static final String[][] PATHS = {HOME(), SEARCH(), NEARBY(), ROUTE(), NAVI_MORE()};

    static String[] HOME() {
        return new String[] {"head_voice", "Compass", "btn_maplayers>'标准地图'", "btn_traffic", "btn_report",
                "GpsButton", "MapZoomIn", "MapZoomOut"};
    }

    static String[] SEARCH() {
        return new String[] {"head_search_main>'美食'>main_layout", "head_search_main>'美食'>img_showmap",
            "head_search_main>'收藏夹'", "head_search_main>'更多'"};
    }

    static String[] NEARBY() {
        return new String[] {"tab_nearby>tv_search>'美食'", "tab_nearby>'美食'", "tab_nearby>'酒店'", "tab_nearby>'团购'>'2D movie ticket'",
            "tab_nearby>'电影院'", "tab_nearby>'打车'", "tab_nearby>'周末去哪儿'", "tab_nearby>'银行'"};
    }

    static String[] ROUTE() {
        return new String[] {"tab_route>bus_search>lookover_busline_ly", "tab_route>bus_search>lookover_subway_ly",
                "tab_route>from_keyword>mappoint", "tab_route>to_keyword>myfavorite", "tab_route>car_search>btn_prefer",
                "tab_route>car_search>left_action", "tab_route>car_search>'常用地址'", "tab_route>onfoot_search>right_action"};
    }

    static String[] NAVI_MORE() {
        return new String[] {"tab_navi>btn_more", "tab_navi>quick_autonavi", "tab_navi>'家 点击设置'>mappoint",
                "tab_more"};
    }

    private ScreenWalk() {
    }

    /** Walks the path from the home page and back; returns the faults of each window it reached. */
    public static List<String> walk(String path) throws Exception {
        List<String> faults = new ArrayList<String>();
        for (String step : path.split(">")) {
            View target = find(top(), step);
            if (target == null) {
                faults.add(path + ": no shown view " + step);
                break;
            }
            touch(target);
            for (String fault : ScreenCheck.faults(top())) {
                faults.add(path + ": " + fault);
            }
        }
        for (int i = 0; i < 6 && !atHome(); i++) {
            back();
        }
        if (!atHome()) {
            faults.add(path + ": the back key does not return to the home page");
        }
        return faults;
    }

    /** The root view of the window on top: the activity's, a dialog's or a popup's. */
    @SuppressWarnings("unchecked")
    public static View top() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(global.getMethod("getInstance").invoke(null));
        View top = null;
        for (View root : roots) {
            if (root.isAttachedToWindow() && root.getVisibility() == View.VISIBLE) {
                top = root;
            }
        }
        return top;
    }

    private static boolean atHome() throws Exception {
        View tabs = top().findViewById(com.autonavi.minimap.custom.R.id.mapNaviTabWidget);
        return CC.getLastFragment() instanceof DefaultFragment && tabs != null && tabs.isShown();
    }

    private static View find(View root, String step) {
        String key = step;
        int index = 1;
        int hash = step.lastIndexOf('#');
        if (hash > 0) {
            key = step.substring(0, hash);
            index = Integer.parseInt(step.substring(hash + 1));
        }
        List<View> found = new ArrayList<View>();
        collect(root, key, found);
        return found.size() >= index ? found.get(index - 1) : null;
    }

    private static void collect(View v, String key, List<View> found) {
        if (!v.isShown()) {
            return;
        }
        boolean byText = key.startsWith("'");
        if (byText ? v instanceof TextView && key.equals("'" + ((TextView) v).getText() + "'")
                : v.getId() != View.NO_ID && key.equals(entry(v))) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), key, found);
            }
        }
    }

    private static String entry(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** A touch at the middle of the view, through its window, then the pages it opens. */
    private static void touch(View target) throws Exception {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        View root = target.getRootView();
        View before = top();
        Object page = CC.getLastFragment();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        settle();
        // A page that waits for the server comes a while later, often after a progress dialog.
        for (int i = 0; i < 12 && (top() == before && CC.getLastFragment() == page || waiting(top())); i++) {
            settle();
        }
    }

    /** A dialog or popup window with a shown progress bar: the program is busy. */
    private static boolean waiting(View root) {
        return ((WindowManager.LayoutParams) root.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION
                && progress(root);
    }

    private static boolean progress(View v) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (progress(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return v instanceof ProgressBar && v.isShown();
    }

    private static void back() throws Exception {
        View root = top();
        long now = SystemClock.uptimeMillis();
        root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        settle();
    }

    /**
     * Runs the main looper a while (its clock too, as a list or grid clicks its item only after the
     * pressed-state time) and starts an activity that the touch asked for.
     */
    @SuppressWarnings("unchecked")
    private static void settle() throws Exception {
        for (int i = 0; i < 4; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(40);
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() != null
                && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next)
                    .setup();
            ShadowLooper.idleMainLooper();
        }
    }
}
