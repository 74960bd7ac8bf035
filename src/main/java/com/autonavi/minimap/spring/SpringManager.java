package com.autonavi.minimap.spring;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.autonavi.common.Callback.Cancelable;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.map.util.MapSharePreference.SharePreferenceKeyEnum;

import java.util.List;

import unnamed.SpringGuideManager;

/**
 * The Spring Festival campaign on the home page: its stored guide items, valid until the stored
 * end time. Message 0 refreshes the "hongbao" entry, message 2 shows the loaded items.
 */
public final class SpringManager extends Handler {

    /** The campaign data saved on the device. */
    public static final class Store {
        private final MapSharePreference prefs = new MapSharePreference(
                MapSharePreference.SharePreferenceName.spring_activities);

        /** True when no campaign is stored or its end time has passed. */
        public boolean isExpired() {
            String end = prefs.getStringValue(SharePreferenceKeyEnum.spring_guide_end_time, "");
            try {
                return TextUtils.isEmpty(end) || System.currentTimeMillis() > Long.parseLong(end);
            } catch (NumberFormatException e) {
                return true;
            }
        }

        public List<String> loadItems() {
            return SpringGuideManager.getInstance().getGuideList();
        }
    }

    private static SpringManager instance;

    public final Store store = new Store();
    public volatile boolean showing;
    public volatile boolean stopped;
    public Cancelable task;
    public List<String> items;

    private SpringManager() {
        super(Looper.getMainLooper());
    }

    public static synchronized SpringManager getInstance() {
        if (instance == null) {
            instance = new SpringManager();
        }
        return instance;
    }

    @Override
    public void handleMessage(Message msg) {
        if (stopped) {
            return;
        }
        if (msg.what == 2) {
            // the items are shown once per load
            showing = items != null && !items.isEmpty();
        }
    }
}
