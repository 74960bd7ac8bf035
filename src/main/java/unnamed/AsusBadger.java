/*
 * Sets the unread-count badge on the Asus launcher by broadcasting
 * "android.intent.action.BADGE_COUNT_UPDATE" with the app package, the launcher activity class and
 * the count. updateBadgeCount fills in the class from getComponentName, and getSupportedLaunchers
 * names the launcher package.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.autonavi.minimap.shortcutbadger.shortcutbadger.ShortcutBadgeException;

import java.util.Arrays;
import java.util.List;

/** Badge of the Asus launcher: one broadcast with the package, launcher class and count. */
public final class AsusBadger extends ShortcutBadger {

    public AsusBadger(Context context) {
        super(context);
    }

    @Override
    public final void updateBadgeCount(int badgeData) throws ShortcutBadgeException {
        // Uses the component name that ShortcutBadger resolves for the app.
        sendBadgeToComponent(badgeData, getComponentName());
    }

    @Override
    public final void sendBadgeToComponent(int badgeData, String mClassName) throws ShortcutBadgeException {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", mClassName);
        intent.putExtra("badge_count", badgeData);
        context.sendBroadcast(intent);
    }

    @Override
    public final List<String> getSupportedLaunchers() {
        return Arrays.asList("com.asus.launcher");
    }
}
