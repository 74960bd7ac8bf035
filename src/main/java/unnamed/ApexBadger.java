/*
 * Sets the unread-count badge on the Apex launcher by broadcasting
 * "com.anddoes.launcher.COUNTER_CHANGED" with the app package, the launcher activity class and the
 * count. updateBadgeCount fills in the class from getComponentName, and getSupportedLaunchers
 * names the launcher package.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.autonavi.minimap.shortcutbadger.shortcutbadger.ShortcutBadgeException;

import java.util.Arrays;
import java.util.List;

/** Badge of the Apex launcher: one broadcast with the package, launcher class and count. */
public final class ApexBadger extends ShortcutBadger {

    public ApexBadger(Context context) {
        super(context);
    }

    @Override
    public final void updateBadgeCount(int badgeData) throws ShortcutBadgeException {
        // Uses the component name that ShortcutBadger resolves for the app.
        sendBadgeToComponent(badgeData, getComponentName());
    }

    @Override
    public final void sendBadgeToComponent(int badgeData, String mClassName) throws ShortcutBadgeException {
        Intent intent = new Intent("com.anddoes.launcher.COUNTER_CHANGED");
        intent.putExtra("package", context.getPackageName());
        intent.putExtra("class", mClassName);
        intent.putExtra("count", badgeData);
        context.sendBroadcast(intent);
    }

    @Override
    public final List<String> getSupportedLaunchers() {
        return Arrays.asList("com.anddoes.launcher");
    }
}
