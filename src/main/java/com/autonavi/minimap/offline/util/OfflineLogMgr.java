package com.autonavi.minimap.offline.util;

import com.autonavi.sdk.log.LogManager;

import org.json.JSONObject;

/** User-action log of the offline pages, handed to the app's log manager. */
public final class OfflineLogMgr {
    private OfflineLogMgr() {
    }

    public static void actionLogV2(String pageId, String buttonId) {
        LogManager.actionLogV2(pageId, buttonId);
    }

    public static void actionLogV2(String pageId, String buttonId, JSONObject extParams) {
        LogManager.actionLogV2(pageId, buttonId, extParams);
    }
}
