/*
 * Receives the parsed shortcut config response and forwards it to the presenter only when its md5
 * differs from the saved one, storing the new md5 first. Errors and cancellations are ignored, so
 * a failed request changes nothing stored.
 */
package com.autonavi.minimap.life.shortcut.net;

import android.text.TextUtils;

import com.autonavi.common.Callback;
import com.autonavi.map.util.MapSharePreference;

import unnamed.ShortcutCallback2;
import unnamed.ShortcutListResponser;

public class ShortcutCallback
        implements Callback<ShortcutListResponser>, Callback.CancelledCallback {
    ShortcutCallback2 presenter;

    public ShortcutCallback(ShortcutCallback2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void callback(ShortcutListResponser response) {
        MapSharePreference sharePrefrence = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);

        String saveMd5 = sharePrefrence.getStringValue(MapSharePreference.SharePreferenceKeyEnum.shortcut_icon_md5, "");
        // An unchanged md5 skips both presenter calls. For example, if both the saved and the
        // response md5 are "abc", nothing happens. The new md5 is saved even when errorCode is not
        // 1, so a later identical response will not retry the update.
        if (!TextUtils.equals(saveMd5, response.md5)) {
            // 保存新的MD5
            sharePrefrence.putStringValue(MapSharePreference.SharePreferenceKeyEnum.shortcut_icon_md5, response.md5);
            // onShortcutsLoaded runs before onLoadError, so the table rewrite starts before any
            // shortcut creation.
            presenter.onShortcutsLoaded(response.errorCode, response.shortcuts);
            presenter.onLoadError(response.createFlag);
        }
    }

    @Override
    public void error(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onCancelled() {
    }

}
