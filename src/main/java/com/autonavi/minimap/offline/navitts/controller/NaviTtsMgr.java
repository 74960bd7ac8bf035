/*
 * Deletes the ".tmp" file next to each known voice pack's file unless that pack is in TtsManager's
 * queue. Leftover partial downloads of packs that are not queued are cleared this way.
 */
package com.autonavi.minimap.offline.navitts.controller;

import java.io.File;
import java.util.ArrayList;

import unnamed.OfflineDataItem;
import unnamed.TtsManager;

/** The voice pack files: clears the partial downloads that no queued pack will resume. */
public class NaviTtsMgr {
    private static final NaviTtsMgr instance = new NaviTtsMgr();

    public static NaviTtsMgr getInstance() {
        return instance;
    }

    public void clearCacheFiles() {
        TtsManager tts = TtsManager.getInstance();
        // Both collections are copied first, so the loop works on snapshots rather than on the
        // live collections.
        ArrayList<OfflineDataItem> queued = new ArrayList<OfflineDataItem>(tts.messages.items);
        for (OfflineDataItem item : new ArrayList<OfflineDataItem>(tts.dataSource.values())) {
            File file = item.getFile();
            if (file != null && !queued.contains(item)) {
                new File(file.getPath() + ".tmp").delete();
            }
        }
    }
}
