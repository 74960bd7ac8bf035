/*
 * Lazily creates one shared helper bound to the application context, and reads boolean values from
 * named private shared-preference files.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import com.autonavi.plugin.PluginManager;

public class PrefsHelper {
	/**
	 * volatile lets the double-checked null test in getInstance see a fully constructed instance
	 * published by another thread.
	 */
	private static volatile PrefsHelper sInstance;
	private final Context context;

	public static PrefsHelper getInstance() {
		if (sInstance == null) {
			synchronized (PrefsHelper.class) {
				if (sInstance == null) {
					sInstance = new PrefsHelper(PluginManager.getApplication());
				}
			}
		}
		return sInstance;
	}

	private PrefsHelper(Application application) {
		this.context = application.getApplicationContext();
	}

	public final boolean getBooleanPref(String pref, String key, boolean defaultValue) {
		return context.getSharedPreferences(pref, 0).getBoolean(key, defaultValue);
	}
}
