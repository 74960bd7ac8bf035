package com.autonavi.minimap.offline.navitts;

import android.os.Handler;

import unnamed.DownloadManager;

/** The download manager of the voice pack page (F850), which saves and ends the voice downloads. */
public interface F850_DM {
    static F850_DM getInstance() {
        return DownloadManager.getInstance();
    }

    void save();

    /** Saves; a given handler gets an empty message 0 once the state is written. */
    void save(Handler handler);

    void onDestroy();
}
