/*
 * Contract for routing an Intent and for opening single offline features: offline voice from a
 * Uri, enlargement, quick navigation, offline map and offline navigation.
 */
package com.autonavi.minimap.offline.inter.inner;

import android.content.Intent;
import android.net.Uri;

import com.autonavi.common.ISingletonService;

import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

@KeepName
@KeepImplementations
public interface IOfflineIntentDispatcher extends ISingletonService {
    /**
     * The boolean result is decided by each implementation for the given intent.
     */
    boolean dispatch(Intent intent);

    /**
     * 打开特征 离线语音
     */
    void doOpenFeatureOfflineTTS(Uri uri);

    void doOpenFeatureOfflineEnlargement();

    void doOpenFeatureOfflineQuickNavi();

    /**
     * 离线地图
     */
    void doOpenFeatureOfflineMap();

    void doOpenFeatureOfflineNavi();
}
