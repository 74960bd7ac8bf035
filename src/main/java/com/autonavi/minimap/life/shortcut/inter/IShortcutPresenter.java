/*
 * Defines the operations for fetching, storing, counting and logging the trip-helper shortcut
 * entries, which ShortcutPresenterImpl implements.
 */
package com.autonavi.minimap.life.shortcut.inter;

import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

@KeepImplementations
@KeepName
public interface IShortcutPresenter {
    void fetchShortcutConfig();

    void loadShortcuts();

    void fetchConfigIfNeeded();

    void updateBadgeCount();

    void logShortcutStatus();
}
