package unnamed;

import java.io.File;

/** Folder of the downloaded brand icons of indoor shops ("<id>@2x.png"). */
public final class StorageConfig {

    public static String dirPath = StoragePaths.getBasePath() + File.separator + "brand";

    private StorageConfig() {
    }
}
