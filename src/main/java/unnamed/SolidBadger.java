/*
 * Sets the app icon's badge count on the Solid launcher by broadcasting one intent that names this
 * package, the launcher activity class and the count. updateBadgeCount targets the component given
 * by getComponentName, and getSupportedLaunchers names the single launcher package this badger
 * serves.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.autonavi.minimap.shortcutbadger.shortcutbadger.ShortcutBadgeException;

import java.util.Arrays;
import java.util.List;

/** Badge of the Solid launcher: one broadcast with the package, launcher class and count. */
public final class SolidBadger extends ShortcutBadger {

    public SolidBadger(Context context) {
        super(context);
    }

    @Override
    public final void updateBadgeCount(int badgeData) throws ShortcutBadgeException {
        sendBadgeToComponent(badgeData, getComponentName());
    }

    @Override
    public final void sendBadgeToComponent(int badgeData, String mClassName) throws ShortcutBadgeException {
        Intent intent = new Intent("com.majeur.launcher.intent.action.UPDATE_BADGE");
        intent.putExtra("com.majeur.launcher.intent.extra.BADGE_PACKAGE", context.getPackageName());
        intent.putExtra("com.majeur.launcher.intent.extra.BADGE_CLASS", mClassName);
        // The count is sent unchanged as an int, with no special case for 0 or for negative
        // values.
        intent.putExtra("com.majeur.launcher.intent.extra.BADGE_COUNT", badgeData);
        context.sendBroadcast(intent);
    }

    @Override
    public final List<String> getSupportedLaunchers() {
        return Arrays.asList("com.majeur.launcher");
    }
}
