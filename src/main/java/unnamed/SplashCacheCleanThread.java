/*
 * Background thread that deletes every file in a directory whose name equals no event's cache
 * name. The cache name is built by SplashDownManager from the event id and the path of the event's
 * first item.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.minimap.splashpic.SplashDownManager;

import java.io.File;
import java.util.ArrayList;

/**
 * 删除目录中不属于任何活动的缓存文件
 */
public final class SplashCacheCleanThread extends Thread {

	final File dir;
	final ArrayList events;

	public SplashCacheCleanThread(File file, ArrayList arraylist) {
		super();
		dir = file;
		events = arraylist;
	}

	@Override
	public final void run() {
		super.run();
		// listFiles returns null when dir is not a readable directory, and then nothing is
		// deleted.
		File[] files = dir.listFiles();
		if (files != null && files.length > 0) {
			for (File file : files) {
				boolean flag = true;
				for (SplashEvent splashevent : (ArrayList<SplashEvent>) events) {
					String s = splashevent.getFilePath();
					// An event with no item path protects no file, so files of such events are
					// deleted.
					if (!TextUtils.isEmpty(s)) {
						String cacheName = SplashDownManager.buildCacheName(splashevent.id, s);
						if (file.getName().equals(cacheName)) {
							// Once cleared, the flag stays false; the remaining events are still
							// checked, but the file is kept.
							flag = false;
						}
					}
				}
				if (flag) {
					file.delete();
				}
			}
		}
	}
}
