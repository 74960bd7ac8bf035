/*
 * Shows an unread count on the launchers named in getSupportedLaunchers by broadcasting an
 * application-message update intent. The intent names this package's component and carries the
 * count as text. updateBadgeCount only forwards to sendBadgeToComponent with the component name
 * supplied by ShortcutBadger.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.autonavi.minimap.shortcutbadger.shortcutbadger.ShortcutBadgeException;

import java.util.Arrays;
import java.util.List;

/** Badge of the MIUI launchers: the count as the application's message text, empty for 0. */
public final class XiaomiBadger extends ShortcutBadger {

    public XiaomiBadger(Context context) {
        super(context);
    }

    @Override
    public final void updateBadgeCount(int badgeData) throws ShortcutBadgeException {
        sendBadgeToComponent(badgeData, getComponentName());
    }

    @Override
    public final void sendBadgeToComponent(int badgeData, String mClassName) throws ShortcutBadgeException {
        Intent intent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
        // The component is given as package/class, e.g. package p and class q.Main give
        // "p/q.Main".
        intent.putExtra("android.intent.extra.update_application_component_name", context.getPackageName() + "/" + mClassName);
        // A count of 0 sends an empty text. Any other count is sent as its decimal text, e.g. 5 as
        // "5" and -1 as "-1".
        intent.putExtra("android.intent.extra.update_application_message_text", badgeData == 0 ? "" : String.valueOf(badgeData));
        context.sendBroadcast(intent);
    }

    @Override
    public final List<String> getSupportedLaunchers() {
        return Arrays.asList("com.miui.miuilite", "com.miui.home", "com.miui.miuihome", "com.miui.miuihome2", "com.miui.mihome", "com.miui.mihome2");
    }
}
