/*
 * Fixed external-storage paths, each ending in a separator: REAL_SCENE_DIR for camera output and
 * processed copies, SAVED_DIR for gallery exports.
 */
package unnamed;

import android.os.Environment;

import java.io.File;

public final class RealSceneDirs {
	
	public static final String REAL_SCENE_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ "mapclient"
			+ File.separator
			+ "realscene"
			+ File.separator;
	
	public static final String SAVED_SUBDIR = ("mapclient" + File.separator + "saved" + File.separator);
	
	public static final String SAVED_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + SAVED_SUBDIR;
}
