/*
 * Manages the trip-helper shortcut and its server-side entry list. fetchShortcutConfig sends the
 * current position and the saved icon md5 to the server. ShortcutCallback passes a changed
 * response back through onShortcutsLoaded and onLoadError, which replace the local Shortcut table
 * and may create the shortcut. loadShortcuts reads the table on a TaskManager task and posts it
 * through ShortcutListHandler to the listener. State is shared through the shortcut_triphelper
 * preference and ShortCutUtil's check for installed shortcuts, and updateBadgeCount turns a count
 * of matching rows into a badge on ShortcutActivity.
 */
package com.autonavi.minimap.life.shortcut.inter.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.ShortCutUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.db.ShortcutDao;
import com.autonavi.map.db.model.Shortcut;
import com.autonavi.map.shortcut.view.ShortcutActivity;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.custom.R;
import com.autonavi.map.life.hotel.LifeRequestCallback;
import com.autonavi.minimap.life.shortcut.inter.IShortcutPresenter;
import com.autonavi.minimap.life.shortcut.net.ShortcutCallback;
import com.autonavi.minimap.life.shortcut.net.ShortcutParam;
import com.autonavi.plugin.task.TaskManager;
import com.autonavi.sdk.log.LogManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ShortcutCallback2;
import unnamed.ShortcutListResponser;
import unnamed.ShortcutListCallback;
import unnamed.ShortcutBadger;
import unnamed.ShortcutManager;

public class ShortcutPresenterImpl implements ShortcutCallback2, IShortcutPresenter {

    /**
     * This is null when the object is built through the no-argument or one-argument constructors,
     * and each use of it allows for that.
     */
    private ShortcutListCallback listener;
    /**
     * Used for resources, toasts and the badger; the no-argument constructor supplies the
     * application context.
     */
    private Context context;

    public ShortcutPresenterImpl() {
        this(CC.getApplication().getApplicationContext());
    }

    public ShortcutPresenterImpl(Context context) {
        this(null, context);
    }

    public ShortcutPresenterImpl(ShortcutListCallback listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public final void fetchShortcutConfig() {
        // With no known position nothing is requested, so the config is not refreshed.
        GeoPoint latestPosition = CC.getLatestPosition();
        if (latestPosition != null) {
            ShortcutParam shortcutParam = new ShortcutParam();
            shortcutParam.longitude = String.valueOf(latestPosition.getLongitude());
            shortcutParam.latitude = String.valueOf(latestPosition.getLatitude());
            // The saved md5 travels with the request and is compared against the response's md5 in
            // ShortcutCallback.
            shortcutParam.md5 = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences).getStringValue(MapSharePreference.SharePreferenceKeyEnum.shortcut_icon_md5, "");
            // The response is parsed by ShortcutListResponser and delivered to ShortcutCallback,
            // which calls back into this presenter.
            CC.get(new LifeRequestCallback(new ShortcutListResponser(), new ShortcutCallback(this)), shortcutParam);
        }
    }

    @Override
    public final void loadShortcuts() {
        // The no-argument Handler constructor binds to the calling thread's Looper, so the
        // listener is called on that thread. The handler holds the listener weakly, so a listener
        // that has been collected receives nothing.
        ShortcutListHandler handler = new ShortcutListHandler(this.listener);

        TaskManager.run(new Runnable() {
            @Override
            public final void run() {
                // Rows are copied into an ArrayList because putParcelableArrayList requires that
                // type. A null result from loadAll still sends an empty list.
                List<Shortcut> allData = ShortcutManager.getInstance().shortcutDao.loadAll();
                ArrayList<Shortcut> shortcuts = new ArrayList<Shortcut>();
                if (allData != null) {
                    for (Shortcut shortcut : allData) {
                        shortcuts.add(shortcut);
                    }
                }
                if (shortcuts != null) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    // This key must match the one read in ShortcutListHandler.handleMessage.
                    bundle.putParcelableArrayList("triphelp_list", shortcuts);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    public final void onShortcutsLoaded(final int errorCode, final List<Shortcut> list) {
        // Only error code 1 is acted on; any other code leaves the stored rows and the listener
        // untouched.
        if (errorCode == 1) {
            TaskManager.run(new Runnable() {
                @Override
                public final void run() {
                    ShortcutManager shortcutManager = ShortcutManager.getInstance();
                    // The table is cleared first and then refilled in one transaction, so it ends
                    // up holding exactly the server list, or nothing when the list is null.
                    shortcutManager.shortcutDao.deleteAll();
                    if (list != null) {
                        shortcutManager.shortcutDao.insertOrReplaceInTx(list);
                    }
                    try {
                        // The badge is recounted from the rewritten table after the pause; an
                        // interrupt skips the badge update.
                        Thread.sleep(300);
                        ShortcutPresenterImpl.this.updateBadgeCount();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            // The listener is told at once, on the callback's thread, without waiting for the
            // background rewrite of the table.
            if (this.listener != null) {
                this.listener.onShortcutsAdded(list);
            }
        }
    }

    @Override
    public final void onLoadError(String s) {
        // A create flag of "1" creates the shortcut only when neither the preference flag nor an
        // installed shortcut shows one already; a null flag never matches.
        if ("1".equals(s) && !isTripHelperEnabled()) {
            createShortcut();
        }
    }

    @Override
    public final void fetchConfigIfNeeded() {
        // The check and the request run on a TaskManager task, and the request is skipped once the
        // helper counts as enabled.
        TaskManager.run(new Runnable() {
            @Override
            public final void run() {
                if (!ShortcutPresenterImpl.this.isTripHelperEnabled()) {
                    ShortcutPresenterImpl.this.fetchShortcutConfig();
                }
            }
        });
    }

    @Override
    public final void logShortcutStatus() {
        TaskManager.run(new Runnable() {
            @Override
            public final void run() {
                try {
                    JSONObject logParams = new JSONObject();
                    // The status is 1 when a shortcut with either helper name is found, and 0
                    // otherwise.
                    logParams.put("status", hasShortcut() ? 1 : 0);
                    LogManager.actionLogV2("P00001", "B056", logParams);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private boolean isTripHelperEnabled() {
        // Returns true once createShortcut has stored the flag, or when a matching shortcut exists
        // even without the flag.
        return new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences).getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.shortcut_triphelper, false) || hasShortcut();
    }

    public final boolean hasShortcut() {
        // Both the resource string and a fixed Chinese label are checked, so a shortcut added
        // under either name is found.
        return ShortCutUtil.hasShortCut(CC.getApplication(), this.context.getResources().getString(R.string.triphelper_name))
                || ShortCutUtil.hasShortCut(CC.getApplication(), "出行助手");
    }

    public final void createShortcut() {
        MapSharePreference sharePreference = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);
        // The shortcut launches ShortcutActivity, which is the same component that
        // updateBadgeCount badges.
        ShortCutUtil.addShortCut(CC.getApplication(), this.context.getResources().getString(R.string.triphelper_name), R.drawable.triphelp_icon, ShortcutActivity.class);
        // The flag is committed after the shortcut is added, so isTripHelperEnabled stays true
        // even if the installed-shortcut check later finds nothing.
        sharePreference.putBooleanValue(MapSharePreference.SharePreferenceKeyEnum.shortcut_triphelper, true);
        sharePreference.commit();
        ToastHelper.showLongToast(this.context.getString(R.string.triphelper_shortcut_tip));
        LogManager.actionLogV2("P00001", "B055");
    }

    @Override
    public final void updateBadgeCount() {
        int noLookedCount = 0;
        // Counts rows where ShortcutDao.Properties.h equals true; a null result counts as zero.
        List<Shortcut> noLookedList = ShortcutManager.getInstance().shortcutDao.queryBuilder().where(ShortcutDao.Properties.h.eq(true)).build().list();
        if (noLookedList != null) {
            noLookedCount = noLookedList.size();
        }
        ShortcutBadger shortcutBadger = ShortcutBadger.getInstance(this.context);
        try {
            // Any Throwable from the badger is caught and dropped, so a badge failure never
            // reaches the caller or the background task.
            shortcutBadger.sendBadgeToComponent(noLookedCount, "com.autonavi.map.shortcut.view.ShortcutActivity");
        } catch (Throwable th) {
            th.getMessage();
        }
    }

    /**
     * Because the class is static and holds the listener weakly, it keeps no strong reference to
     * the presenter or listener while messages wait.
     */
    static final class ShortcutListHandler extends Handler {
        private WeakReference<ShortcutListCallback> listenerRef;

        ShortcutListHandler(ShortcutListCallback listener) {
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        public final void handleMessage(final Message msg) {
            ShortcutListCallback listener;
            if (!(listenerRef == null || (listener = listenerRef.get()) == null)) {
                Bundle data = msg.getData();
                if (data != null) {
                    ArrayList<Shortcut> list = data.getParcelableArrayList("triphelp_list");
                    if (list != null) {
                        // The whole loaded table is delivered through onShortcutsDeleted.
                        listener.onShortcutsDeleted(list);
                    }
                }
            }
        }
    }
}
