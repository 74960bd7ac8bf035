/*
 * Resolves the guide cache folder under external storage and maps remote URLs to file paths inside
 * it. While no storage path is available the folder stays null and paths come back empty.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.minimap.util.MD5Util;

import java.io.File;

public final class GuideCacheDir {
    
    private File dir;

    public GuideCacheDir() {
        resolveDir();
    }

    private File resolveDir() {
        final String storagePath = FileUtil.getExternalStroragePath(CC.getApplication());

        if (storagePath != null) {
            dir = new File(storagePath,
                "/examplemap/guide"
            );
        }

        return dir;
    }

    // Cached files are named by the MD5 of their remote URL.
    public final String getCacheFilePath(String remoteURL) {
        if (dir == null) {
            return "";
        }
        
        return new File(dir, MD5Util.getStringMD5(remoteURL)).getAbsolutePath();
    }

    /**
     * Retries resolution on each call while dir is null, so storage that becomes available later
     * is picked up.
     */
    public final File getDir() {
        if (dir == null) {
            resolveDir();
        }
        return dir;
    }

}
