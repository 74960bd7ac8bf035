/*
 * Routes openFeature URIs to the offline download pages. dispatch checks the host of the intent's
 * data URI, reads the featureName query parameter and calls one doOpenFeature method. Each of
 * those ends in open, which hands DataDownloadController the page on top and an intent with one
 * boolean extra set. A missing or unknown name returns false, so the caller can try its other
 * handlers.
 */
package com.autonavi.minimap.offline.intent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.minimap.offline.Offline.DataDownloadController;
import com.autonavi.minimap.offline.inter.inner.IOfflineIntentDispatcher;

/**
 * The offline features of the app's URIs (openFeature?featureName=...): the voice packs (tts), the
 * offline maps, the offline navigation data, the junction pictures; each opens its download page
 * through DataDownloadController from the page on top.
 */
public class OfflineIntentDispatcher implements IOfflineIntentDispatcher {
    final Activity activity;

    public OfflineIntentDispatcher(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean dispatch(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        // A null intent, null data or null host returns false, because equalsIgnoreCase on a null
        // argument is false.
        if (uri == null || !"openFeature".equalsIgnoreCase(uri.getHost())) {
            return false;
        }
        String name = uri.getQueryParameter("featureName");
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // Names match ignoring case. tts and OfflineTTS open the same page, and OfflineNavi and
        // OfflineQuickNavi both open the map, POI and route download page.
        if (name.equalsIgnoreCase("tts") || name.equalsIgnoreCase("OfflineTTS")) {
            doOpenFeatureOfflineTTS(uri);
        } else if (name.equalsIgnoreCase("OfflineMap")) {
            doOpenFeatureOfflineMap();
        } else if (name.equalsIgnoreCase("OfflineNavi")) {
            doOpenFeatureOfflineNavi();
        } else if (name.equalsIgnoreCase("OfflineEnlargement")) {
            doOpenFeatureOfflineEnlargement();
        } else if (name.equalsIgnoreCase("OfflineQuickNavi")) {
            doOpenFeatureOfflineQuickNavi();
        } else {
            return false;
        }
        // True only says the URI was recognised; opening the page reports nothing back.
        return true;
    }

    private void open(String page) {
        // The extra's key names the page and its value is always true.
        DataDownloadController.deal(CC.getLastFragment(), new Intent().putExtra(page, true));
    }

    @Override
    public void doOpenFeatureOfflineTTS(Uri uri) {
        open(DataDownloadController.SHOW_TTS_DOWNLOAD);
    }

    @Override
    public void doOpenFeatureOfflineEnlargement() {
        open(DataDownloadController.SHOW_ENLARGEMENT_DOWNLOAD);
    }

    /** Quick navigation runs on the offline navigation data. */
    @Override
    public void doOpenFeatureOfflineQuickNavi() {
        open(DataDownloadController.SHOW_MAP_POI_ROUTE_DOWNLOAD);
    }

    @Override
    public void doOpenFeatureOfflineMap() {
        open(DataDownloadController.SHOW_MAP_DOWNLOAD);
    }

    @Override
    public void doOpenFeatureOfflineNavi() {
        open(DataDownloadController.SHOW_MAP_POI_ROUTE_DOWNLOAD);
    }
}
