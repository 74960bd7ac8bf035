/*
 * Generic badger that broadcasts the badge count together with the app's package and launch
 * activity class. ShortcutBadger uses it as the last fallback when no other badger is chosen.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class AospBadger extends ShortcutBadger {

	public AospBadger(Context context) {
		super(context);
	}

	@Override
	public final void updateBadgeCount(int badgeData) {
		sendBadgeToComponent(badgeData, getComponentName());
	}

	@Override
	public final void sendBadgeToComponent(int badgeData, String mClassName) {
		// The count, package name and class name go as extras of one broadcast; nothing confirms
		// that any receiver handled it.
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", badgeData);
		intent.putExtra("badge_count_package_name", this.context.getPackageName());
		intent.putExtra("badge_count_class_name", mClassName);
		this.context.sendBroadcast(intent);
	}

	@Override
	public final List<String> getSupportedLaunchers() {
		// An empty list means the launcher-package match in ShortcutBadger can never pick this
		// class.
		return new ArrayList<String>(0);
	}
}
