/*
 * Sets the badge for BBK launchers by broadcasting the package, launch activity class and unread
 * count. ShortcutBadger picks it when the home package is "com.bbk.launcher2" or, as a fallback,
 * when the device manufacturer is BBK.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

/**
 * 支持BBK桌面
 */
public class BbkBadger extends ShortcutBadger {
	
  public BbkBadger(Context context) {
    super(context);
  }

  @Override
  public final void updateBadgeCount(int badgeData) {
	  sendBadgeToComponent(badgeData, getComponentName());
  }
  
  @Override
  public final void sendBadgeToComponent(int badgeData, String mClassName) {
    Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
    intent.putExtra("packageName", context.getPackageName());
    intent.putExtra("className", mClassName);
    intent.putExtra("notificationNum", badgeData);    //这是当前应用未读信息数量 可有程序自己控制
    context.sendBroadcast(intent);
  }
  
  @Override
  public final List<String> getSupportedLaunchers() {
    // Compared exactly against the package name of the resolved home activity.
    return Arrays.asList("com.bbk.launcher2");
  }
}
