/*
 * Sets the app icon's badge on the Sony home launcher through one broadcast naming the package,
 * the activity class and the count. updateBadgeCount targets the component given by
 * getComponentName, and getSupportedLaunchers names the single launcher package this badger
 * serves.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.autonavi.minimap.shortcutbadger.shortcutbadger.ShortcutBadgeException;

import java.util.Arrays;
import java.util.List;

/** Badge of the Sony home launcher: the count as a message, shown only when above 0. */
public final class SonyBadger extends ShortcutBadger {

    public SonyBadger(Context context) {
        super(context);
    }

    @Override
    public final void updateBadgeCount(int badgeData) throws ShortcutBadgeException {
        sendBadgeToComponent(badgeData, getComponentName());
    }

    @Override
    public final void sendBadgeToComponent(int badgeData, String mClassName) throws ShortcutBadgeException {
        Intent intent = new Intent("com.sonyericsson.home.action.UPDATE_BADGE");
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", context.getPackageName());
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", mClassName);
        // The count travels as text, so 5 becomes "5".
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf(badgeData));
        // The flag is false for 0 or less, which hides the badge; for example, a count of 0 sends
        // "0" with SHOW_MESSAGE false.
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", badgeData > 0);
        context.sendBroadcast(intent);
    }

    @Override
    public final List<String> getSupportedLaunchers() {
        return Arrays.asList("com.sonyericsson.home");
    }
}
