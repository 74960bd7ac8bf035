/*
 * Pins and looks up launcher shortcuts through ShortcutManager, using the shortcut's name as its
 * id. hasShortCut therefore finds a shortcut that addShortCut requested, once the user has pinned
 * it.
 */
package com.autonavi.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

import java.util.List;

/**
 * Home-screen shortcuts of the app, keyed by their name.
 */
public class ShortCutUtil {

    /** Asks the launcher to pin a shortcut named name that opens activity. */
    public static void addShortCut(Context context, String name, int iconRes, Class<?> activity) {
        ShortcutManager sm = context.getSystemService(ShortcutManager.class);
        // Launchers that cannot pin shortcuts get no request, and the caller gets no feedback.
        if (sm == null || !sm.isRequestPinShortcutSupported()) {
            return;
        }
        Intent intent = new Intent(context, activity);
        // A shortcut's intent must carry an action, so the main action is set.
        intent.setAction(Intent.ACTION_MAIN);
        ShortcutInfo info = new ShortcutInfo.Builder(context, name)
                .setShortLabel(name)
                .setIcon(Icon.createWithResource(context, iconRes))
                .setIntent(intent)
                .build();
        // With a null callback, the caller is not told whether the user accepted the pin.
        sm.requestPinShortcut(info, null);
    }

    public static boolean hasShortCut(Context context, String name) {
        ShortcutManager sm = context.getSystemService(ShortcutManager.class);
        if (sm == null) {
            return false;
        }
        List<ShortcutInfo> pinned = sm.getPinnedShortcuts();
        for (ShortcutInfo s : pinned) {
            if (name.equals(s.getId())) {
                return true;
            }
        }
        return false;
    }
}
