/*
 * Sets badges for HTC launchers. updateBadgeCount sends two broadcasts: first the per-component
 * SET_NOTIFICATION through sendBadgeToComponent, then an UPDATE_SHORTCUT broadcast keyed only by
 * the package name. Both carry the same count.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.autonavi.minimap.shortcutbadger.shortcutbadger.ShortcutBadgeException;

import java.util.Arrays;
import java.util.List;

public class HtcBadger extends ShortcutBadger {

  public HtcBadger(Context context) {
    super(context);
  }

  @Override
  public final void updateBadgeCount(int badgeData) throws ShortcutBadgeException {
    // A ShortcutBadgeException thrown here stops the method before the second broadcast is sent.
    sendBadgeToComponent(badgeData, getComponentName());
	  
    Intent intent = new Intent("com.htc.launcher.action.UPDATE_SHORTCUT");
    intent.putExtra("packagename", this.context.getPackageName());
    intent.putExtra("count", badgeData);
    this.context.sendBroadcast(intent);
  }
  
  @Override
  public final void sendBadgeToComponent(int badgeData, String className)
		  throws ShortcutBadgeException {
	  Intent intent = new Intent("com.htc.launcher.action.SET_NOTIFICATION");
	  // flattenToShortString gives "package/class", abbreviating the class to ".Name" when it
	  // starts with the package name.
	  ComponentName component = new ComponentName(context.getPackageName(), className);
	  intent.putExtra("com.htc.launcher.extra.COMPONENT", component.flattenToShortString());
	  intent.putExtra("com.htc.launcher.extra.COUNT", badgeData);
	  context.sendBroadcast(intent);
  }
  
  @Override
  public final List<String> getSupportedLaunchers() {
    // Matched against the current home package when ShortcutBadger chooses a badger.
    return Arrays.asList("com.htc.launcher");
  }
}
