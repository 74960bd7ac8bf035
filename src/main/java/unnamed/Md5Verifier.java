package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.minimap.UpdateMapTotalVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app update's saved info and the MD5 check of a downloaded update package. Both live in the
 * "appupdatemd5info" preferences.
 */
public final class Md5Verifier {

    static final String PREFS = "appupdatemd5info";

    private Md5Verifier() {
    }

    /** The saved info of the newest version, or null when none is saved. */
    public static UpdateMapTotalVersion.UpdateInfo loadUpdateInfo() {
        SharedPreferences sp = CC.getApplication().getSharedPreferences(PREFS, 0);
        String version = sp.getString("update_version", "");
        if (TextUtils.isEmpty(version)) {
            return null;
        }
        UpdateMapTotalVersion.UpdateInfo info = new UpdateMapTotalVersion.UpdateInfo();
        info.version = version;
        info.desc = sp.getString("update_desc", "");
        info.downloadUrl = sp.getString("update_url", "");
        info.md5 = sp.getString("update_md5_param", "");
        return info;
    }

    /** True when the file's MD5 (hex) equals the expected one, ignoring case. */
    public static boolean verify(String expectedMd5, File file) {
        if (TextUtils.isEmpty(expectedMd5) || file == null || !file.isFile()) {
            return false;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString().equalsIgnoreCase(expectedMd5.trim());
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        }
    }
}
