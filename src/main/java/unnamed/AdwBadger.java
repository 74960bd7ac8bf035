/*
 * Sets the unread-count badge on ADW launchers by broadcasting "org.adw.launcher.counter.SEND"
 * with the app package, the launcher activity class and the count. updateBadgeCount fills in the
 * class from getComponentName, and getSupportedLaunchers names the launcher packages this badger
 * serves.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.autonavi.minimap.shortcutbadger.shortcutbadger.ShortcutBadgeException;

import java.util.Arrays;
import java.util.List;

/** Badge of the ADW launcher: one broadcast with the package, launcher class and count. */
public final class AdwBadger extends ShortcutBadger {

    public AdwBadger(Context context) {
        super(context);
    }

    @Override
    public final void updateBadgeCount(int badgeData) throws ShortcutBadgeException {
        // Uses the component name that ShortcutBadger resolves for the app.
        sendBadgeToComponent(badgeData, getComponentName());
    }

    @Override
    public final void sendBadgeToComponent(int badgeData, String mClassName) throws ShortcutBadgeException {
        Intent intent = new Intent("org.adw.launcher.counter.SEND");
        intent.putExtra("PNAME", context.getPackageName());
        intent.putExtra("CNAME", mClassName);
        intent.putExtra("COUNT", badgeData);
        context.sendBroadcast(intent);
    }

    @Override
    public final List<String> getSupportedLaunchers() {
        return Arrays.asList("org.adw.launcher", "org.adwfreak.launcher");
    }
}
