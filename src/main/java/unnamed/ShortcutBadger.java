/*
 * Chooses one badger implementation for the current launcher and caches it for the whole process,
 * then sets badge counts through it. getInstance resolves the default HOME activity's package and
 * tries each registered class in order. If none matches, it falls back by device manufacturer, and
 * finally to AospBadger. setBadgeCount first stores the real count in shared preferences and then
 * asks the chosen badger to show it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.autonavi.common.utils.Logs;
import com.autonavi.minimap.shortcutbadger.shortcutbadger.ShortcutBadgeException;
import com.autonavi.plugin.PluginManager;

import java.util.LinkedList;
import java.util.List;

/**
 * 根据当前桌面选择对应的角标实现
 */
public abstract class ShortcutBadger {

	public Context context;
	private static final String TAG = ShortcutBadger.class.getSimpleName();
	/**
	 * Order matters: the first class whose supported launchers contain the home package wins.
	 * Every listed class needs a public constructor taking a Context.
	 */
	private static final List<Class<? extends ShortcutBadger>> BADGER_CLASSES = new LinkedList<Class<? extends ShortcutBadger>>();

	static {
		// 各实现通过反射以Context构造
		BADGER_CLASSES.add(AdwBadger.class);
		BADGER_CLASSES.add(ApexBadger.class);
		BADGER_CLASSES.add(HtcBadger.class);
		BADGER_CLASSES.add(TeslaBadger.class);
		BADGER_CLASSES.add(SolidBadger.class);
		BADGER_CLASSES.add(SonyBadger.class);
		BADGER_CLASSES.add(XiaomiBadger.class);
		BADGER_CLASSES.add(AsusBadger.class);
		BADGER_CLASSES.add(BbkBadger.class);
		BADGER_CLASSES.add(HuaweiBadger.class);
	}

	/**
	 * Once set, it is never cleared, so later calls return the badger built with the first
	 * caller's Context, even when a different Context is passed.
	 */
	private static ShortcutBadger instance;

	private static ShortcutBadger createBadger(Context context) {
		if (instance != null) {
			return instance;
		}

		try {
			Intent intent = new Intent("android.intent.action.MAIN");
			intent.addCategory("android.intent.category.HOME");
			// If no HOME activity resolves, dereferencing the result throws; the catch then skips
			// the manufacturer checks, and AospBadger is used.
			String currentHomePackage = context.getPackageManager()
					.resolveActivity(intent,
							PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;

			for (Class<? extends ShortcutBadger> badger : BADGER_CLASSES) {
				// Each candidate is built by reflection before its launcher list is checked, so
				// unmatched classes are still constructed.
				ShortcutBadger shortcutBadger = badger.getConstructor(
						Context.class).newInstance(context);

				if (shortcutBadger.getSupportedLaunchers().contains(
						currentHomePackage)) {
					instance = shortcutBadger;
					return instance;
				}
			}
			// 厂商特判
			if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
				instance = new XiaomiBadger(context);
				return instance;
			} else if (Build.MANUFACTURER.equalsIgnoreCase("BBK")) {
				instance = new BbkBadger(context);
				return instance;
			} else if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")
					&& EmuiUtils.isEmui3OrLater()) {
				instance = new HuaweiBadger(context);
				return instance;
			}
		} catch (Exception e) {
			// Any failure during selection, including failed reflection, is swallowed, and
			// selection continues to the AospBadger fallback.
			e.getMessage();
		}

		if (instance == null) {
			instance = new AospBadger(context);
		}

		new StringBuilder("Returning badger:").append(instance.getClass()
				.getCanonicalName());
		return instance;
	}

	private ShortcutBadger() {
	}

	public ShortcutBadger(Context applicationName) {
		this.context = applicationName;
	}

	public abstract List<String> getSupportedLaunchers();

	public abstract void updateBadgeCount(int badgeData)
			throws ShortcutBadgeException;

	public abstract void sendBadgeToComponent(int badgeData,
			String mClassName) throws ShortcutBadgeException;

	public static ShortcutBadger getInstance(Context context) {
		return createBadger(context);
	}

	/**
	 * Takes the class of the launch activity for this app's package. This requires the package to
	 * declare a launchable activity, or the chained calls throw.
	 */
	public final String getComponentName() {
		String componentName = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName())
				.getComponent().getClassName();
		Logs.i(TAG, "componentName:" + componentName);
		return componentName;
	}

	/**
	 * 存储真实的Badger数，并设置当前桌面角标数
	 * 
	 * @param realBadgeCount
	 *            真实的badger数
	 */
	public final void setBadgeCount(int realBadgeCount) {
		// 更新缓存的Badger数(真实的)
		SharedPreferences.Editor ed = PluginManager.getApplication()
				.getSharedPreferences("sp_mesbox",
						Context.MODE_MULTI_PROCESS).edit();
		// Stored in "sp_mesbox" under "key_real_badge_count" with multi-process mode, so other
		// processes of the app can read the same count.
		ed.putInt("key_real_badge_count", realBadgeCount);
		// apply() exists from API level 9 and writes asynchronously; older systems use the
		// blocking commit().
		if (Build.VERSION.SDK_INT >= 9) {
			ed.apply();
		} else {
			ed.commit();
		}

		// 先更新【后台Badger数】，再设置【桌面角标数】
		try {
			// The count is persisted even when the launcher update below fails, because any
			// Throwable from the badger is swallowed.
			updateBadgeCount(realBadgeCount);
		} catch (Throwable e) {
			e.getMessage();
		}
	}

}
