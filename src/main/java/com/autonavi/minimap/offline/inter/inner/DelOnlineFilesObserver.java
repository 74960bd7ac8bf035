package com.autonavi.minimap.offline.inter.inner;

/** Told when the online map caches have been deleted. */
public interface DelOnlineFilesObserver {
    void onDelOnlineFileDone();
}
