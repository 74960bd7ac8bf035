/*
 * Sets the unread count for the TeslaCoil launcher by inserting a "tag" and "count" row into its
 * content provider. updateBadgeCount passes the app's launch activity class to
 * sendBadgeToComponent.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.autonavi.minimap.shortcutbadger.shortcutbadger.ShortcutBadgeException;

import java.util.Arrays;
import java.util.List;

public class TeslaBadger extends ShortcutBadger {

  public TeslaBadger(Context context) {
    super(context);
  }

  @Override
  public final void updateBadgeCount(int badgeData) throws ShortcutBadgeException {
	  sendBadgeToComponent(badgeData, getComponentName());
  }
  
  
  @Override
  public final void sendBadgeToComponent(int badgeData, String className)
		    throws ShortcutBadgeException {
    try {
	    ContentValues values = new ContentValues();
	    // The tag is built from getComponentName(), so the className argument is never used; an
	    // example tag is "pkg/pkg.MainActivity".
	    String tag = context.getPackageName() + '/'
				+ getComponentName();
	    values.put("tag", tag);
	    values.put("count", badgeData);
	    // An IllegalArgumentException from the insert is ignored, so the badge is silently left
	    // unset; any other failure is rethrown as ShortcutBadgeException.
	    context.getContentResolver().insert(
	    Uri.parse("content://com.teslacoilsw.notifier/unread_count"),
	    values);
	} catch (IllegalArgumentException ignored) {
	} catch (Exception e) {
	      throw new ShortcutBadgeException(e.getMessage());
	}
  }
  @Override
  public final List<String> getSupportedLaunchers() {
    // Matched against the home package in ShortcutBadger; there is no manufacturer fallback for
    // this badger.
    return Arrays.asList("com.teslacoilsw.launcher");
  }
}
