/*
 * Sets the app icon's badge number by calling the launcher's content provider with this package, a
 * component class and the count; updateBadgeCount targets the component returned by
 * getComponentName.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.autonavi.minimap.shortcutbadger.shortcutbadger.ShortcutBadgeException;

import java.util.Arrays;
import java.util.List;

/** Badge of the Huawei (EMUI) launcher, set through the launcher's settings provider. */
public final class HuaweiBadger extends ShortcutBadger {

    public HuaweiBadger(Context context) {
        super(context);
    }

    @Override
    public final void updateBadgeCount(int badgeData) throws ShortcutBadgeException {
        sendBadgeToComponent(badgeData, getComponentName());
    }

    @Override
    public final void sendBadgeToComponent(int badgeData, String mClassName) throws ShortcutBadgeException {
        Bundle extra = new Bundle();
        extra.putString("package", context.getPackageName());
        extra.putString("class", mClassName);
        extra.putInt("badgenumber", badgeData);
        // The method "change_badge" receives everything through the extras bundle; the string
        // argument is passed as null.
        context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extra);
    }

    @Override
    public final List<String> getSupportedLaunchers() {
        // Only this one launcher package is reported as supported.
        return Arrays.asList("com.huawei.android.launcher");
    }
}
