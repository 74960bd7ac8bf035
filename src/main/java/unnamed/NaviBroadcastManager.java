/*
 * Routes navigation commands received as broadcasts to the current AutoNaviFragment and
 * unregisters its two receivers. naviReceiver acts only on the action
 * "com.autonavi.minimap.custom" with a non-null "NAVI" string extra, and only while
 * AutoNaviFragment.getInstance() returns a fragment; each recognised operation becomes a voice
 * toggle, navigation exit, day or night mode call, along-route search or press of an avoid-jam tip
 * button, and unrecognised operations do nothing. Unregistering systemKeyCode is guarded by lock
 * and the registered flag.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.autonavi.common.utils.PlayNaviSoundUtils;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.car.navi.AutoNaviFragment;
import com.autonavi.minimap.route.car.navi.tools.AutoNaviSystemKeyCode;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 导航业务广播类，负责广播解注册，控制各广播的处理方式
 */
public final class NaviBroadcastManager {
    /**
     * Its application context is used to unregister naviReceiver, and the activity itself to
     * unregister systemKeyCode.
     */
    public Activity activity;

    public NaviBroadcastManager(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Unregistering systemKeyCode proceeds only while this is true, and it is cleared under lock.
     */
    public boolean registered = false;

    /**
     * 导航广播接收器
     */
    public BroadcastReceiver naviReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AutoNaviFragment fragment = AutoNaviFragment.getInstance();
            if (fragment != null && intent.getAction().equals(
                    "com.autonavi.minimap.custom")) {
                String operation = intent.getStringExtra("NAVI");
                if (operation != null) {
                    if ("CLOSE_VOICE".equals(operation)) {
                        PlayNaviSoundUtils.setSilent(true);
                    } else if ("OPEN_VOICE".equals(operation)) {
                        PlayNaviSoundUtils.setSilent(false);
                    } else if ("NAVI_EXIT".equals(operation)) {
                        fragment.exitRequested = true;
                        fragment.exitNavi();
                    } else if ("OPEN_NIGHT_MODEL".equals(operation)) {
                        fragment.setDayNightMode(18);
                    } else if ("OPEN_DAY_MODEL".equals(operation)) {
                        fragment.setDayNightMode(17);
                    } else if ("OPEN_SEARCH_WC".equals(operation)) {
                        // Each single code is wrapped in a one-element list; the request numbers
                        // differ per search, with the gas and bank searches both using 10020.
                        fragment.searchAlongRoute(ServiceCodeUtil.toSingletonList("200300"),
                                10017);
                    } else if ("OPEN_SEARCH_REPAIR".equals(operation)) {
                        fragment.searchAlongRoute(ServiceCodeUtil.toSingletonList("030000"),
                                10019);
                    } else if ("OPEN_SEARCH_GASSTATION".equals(operation)) {
                        // The child code comes from the service code configured for "010100": one
                        // of the four listed values picks its matching child code, for example
                        // "10102" gives ["010102"]; any other result falls back to the
                        // CHILD_CATEGORY extra, which may be null.
                        String categoryId = intent.getStringExtra("CHILD_CATEGORY");
                        String serviceCode;
                        ArrayList<String> list = new ArrayList<>();
                        if (!TextUtils.isEmpty("010100")) {
                            serviceCode = ServiceCodeUtil.getServiceCode("010100");
                            if ("10101".equals(serviceCode)) {
                                list.add("010101");
                            } else if ("10102".equals(serviceCode)) {
                                list.add("010102");
                            } else if ("10103".equals(serviceCode)) {
                                list.add("010103");
                            } else if ("10104".equals(serviceCode)) {
                                list.add("010104");
                            } else {
                                list.add(categoryId);
                            }
                        } else {
                            list.add(categoryId);
                        }
                        fragment.searchAlongRoute(list,
                                10020);
                    } else if ("OPEN_SEARCH_BANK".equals(operation)) {
                        // The same lookup for "160300", where each of the eight listed service
                        // codes is itself the child code, for example "160305" gives ["160305"];
                        // anything else uses the CHILD_CATEGORY extra.
                        String categoryId = intent.getStringExtra("CHILD_CATEGORY");
                        String serviceCode;
                        ArrayList<String> list = new ArrayList<>();
                        if (!TextUtils.isEmpty("160300")) {
                            serviceCode = ServiceCodeUtil.getServiceCode("160300");
                            if ("160302".equals(serviceCode)) {
                                list.add("160302");
                            } else if ("160306".equals(serviceCode)) {
                                list.add("160306");
                            } else if ("160305".equals(serviceCode)) {
                                list.add("160305");
                            } else if ("160304".equals(serviceCode)) {
                                list.add("160304");
                            } else if ("160303".equals(serviceCode)) {
                                list.add("160303");
                            } else if ("160301".equals(serviceCode)) {
                                list.add("160301");
                            } else if ("160316".equals(serviceCode)) {
                                list.add("160316");
                            } else if ("160318".equals(serviceCode)) {
                                list.add("160318");
                            } else {
                                list.add(categoryId);
                            }
                        } else {
                            list.add(categoryId);
                        }
                        fragment.searchAlongRoute(list,
                                10020);
                    } else if ("YES_TODO_AVOID_CONGESTION".equals(operation)) {
                        // Acts only when the view controller exists and the avoid-jam tip is
                        // showing, then simulates a press of the avoid button through the tip's
                        // click handler; the next branch does the same with the ignore button.
                        if (fragment.viewController != null) {
                            NaviViewController viewController = fragment.viewController;
                            if (viewController.avoidJamTip != null && viewController.avoidJamTip.isShowing()) {
                                AvoidJamTip avoidJamTip = viewController.avoidJamTip;
                                if (avoidJamTip.clickHandler != null) {
                                    avoidJamTip.clickHandler.onButtonClick(R.id.avoid_jam_btn);
                                }
                            }
                        }
                    } else if ("NO_TODO_AVOID_CONGESTION".equals(operation)) {
                        if (fragment.viewController != null) {
                            NaviViewController viewController = fragment.viewController;
                            if (viewController.avoidJamTip != null && viewController.avoidJamTip.isShowing()) {
                                AvoidJamTip avoidJamTip = viewController.avoidJamTip;
                                if (avoidJamTip.clickHandler != null) {
                                    avoidJamTip.clickHandler.onButtonClick(R.id.ignore_btn);
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Guards registered so concurrent calls to unregisterSystemKeyReceiver unregister at most
     * once.
     */
    public Lock lock = new ReentrantLock();

    /**
     * There is no flag check here, and Context.unregisterReceiver throws IllegalArgumentException
     * for a receiver not registered on that context, so this must be called once, after
     * naviReceiver was registered through the application context.
     */
    public final void unregisterNaviReceiver() {
        Context c = activity.getApplicationContext();
        c.unregisterReceiver(naviReceiver);
    }

    /**
     * The exact receiver instance that unregisterSystemKeyReceiver passes to unregisterReceiver.
     */
    public final AutoNaviSystemKeyCode systemKeyCode = new AutoNaviSystemKeyCode();

    /**
     * Repeat calls do nothing once registered is false. When a fragment exists its
     * systemKeyRegistered flag is cleared too; the early return when there is none still releases
     * the lock through finally.
     */
    public final void unregisterSystemKeyReceiver() {
        lock.lock();
        try {
            if (registered) {
                activity.unregisterReceiver(systemKeyCode);
                registered = false;
                AutoNaviFragment fragment = AutoNaviFragment.getInstance();
                if (fragment == null) return;
                fragment.systemKeyRegistered = false;
            }
            registered = false;
        } finally {
            lock.unlock();
        }
    }
}
