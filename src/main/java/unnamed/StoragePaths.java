package unnamed;

import java.io.File;

/**
 * Where the indoor map keeps its building data: one folder per building and data version,
 * "city_version_dataVersion", under the base path. The app's files dir is set by
 * BitmapLoader.init; before that the JVM's temp dir is used.
 */
public final class StoragePaths {

    private static String basePath = new File(System.getProperty("java.io.tmpdir"), "indoor").getPath();

    private StoragePaths() {
    }

    public static void setBasePath(String path) {
        basePath = path;
    }

    public static String getBasePath() {
        File dir = new File(basePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return basePath;
    }
}
