package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Makes sure the app's files folder, which FileUtil.getFilesDir() names, exists before a file is
 * written under it.
 */
public final class StoragePathHelper {

	public StoragePathHelper(Context context) {
		File dir = context.getApplicationContext().getFilesDir();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
	}
}
