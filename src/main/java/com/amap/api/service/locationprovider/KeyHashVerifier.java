/*
 * Checks whether a package's computed tag matches one of the ids loaded from a keyhash.dat JSON
 * file, and adds helpers for looking up process names and reading files. loadKeyHashInfo reads the
 * app's private file first and falls back to the bundled asset; verifyKeyHash takes the
 * KeyHashInfo it builds.
 */
package com.amap.api.service.locationprovider;

import android.app.ActivityManager;
import android.content.Context;

import com.amap.api.service.utils.AppInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyHashVerifier {
    public static String TAG = KeyHashVerifier.class.getName();

    /**
     * Returns false on any null argument or id list. The type selects one of four AppInfo methods
     * (0, 1, 2, anything else) to compute the tag, which is then trimmed. Each trimmed id starting
     * with the prefix has the prefix stripped and must equal the tag exactly, so "
     * android:apk-key-hash:AB " matches tag "AB". Any exception yields false.
     */
    public static boolean verifyKeyHash(Context context, KeyHashInfo keyhash, String packageName, int type) {
        if (context == null || keyhash == null || keyhash.getIds() == null || packageName == null)
            return false;

        try {
        	String tag = "";
        	switch (type) {
        	case 0:
        		tag = AppInfo.getTag(context, packageName);
        		break;
        	case 1:
        		tag = AppInfo.encode(context, packageName, 31);
        		break;
        	case 2:
        		tag = AppInfo.transfer(context, packageName, 3.14159265);
        		break;
        	default:
        		tag = AppInfo.load(context, packageName, 239641L);
        		break;
        	};
            tag = tag.trim();

            for (String id : keyhash.getIds()) {
                if (id != null && id.trim().startsWith("android:apk-key-hash:")) {
                    String hash = id.trim().substring("android:apk-key-hash:".length());
                    if (hash != null && hash.equals(tag))
                        return true;
                }
            }
        } catch (Exception ex) {
        }

        return false;
    }

    // 根据pid获取进程名称
    public static String getProcessName(Context ctx, int pid) {
        // 获取ActivityManager对象
        ActivityManager mActivityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // 获取运行的APP进程
        List<ActivityManager.RunningAppProcessInfo> list = mActivityManager.getRunningAppProcesses();
        // Returns the name of the first running process whose pid matches, or null if none does.
        for (ActivityManager.RunningAppProcessInfo appProcess : list) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Reads a whole file from app-private storage, using a buffer sized by available() and looping
     * until -1; the bytes are decoded with the platform default charset. Any exception, including
     * a missing file, returns null.
     */
    public static String readPrivateFile(Context context, String filename) {
        try {
            FileInputStream fis = context.openFileInput(filename);
            byte[] buffer = new byte[fis.available()];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while (true) {
                int n = fis.read(buffer);
                if (n == -1)
                    break;

                baos.write(buffer, 0, n);
            }

            byte[] data = baos.toByteArray();
            baos.close();
            fis.close();

            return new String(data);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Same read loop over a bundled asset; only IOException is caught and turned into null.
     */
    public static String readAssetFile(Context context, String filename) {
        try {
            InputStream fis = context.getAssets().open(filename);
            byte[] buffer = new byte[fis.available()];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while (true) {
                int n = fis.read(buffer);
                if (n == -1)
                    break;

                baos.write(buffer, 0, n);
            }

            byte[] data = baos.toByteArray();
            baos.close();
            fis.close();

            return new String(data);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Expects JSON of the form {"data":{"ids":[...]}} and casts each element to String; the config
     * is fixed at version 1.1. Returns null when neither file can be read or the JSON is
     * malformed.
     */
    public static KeyHashInfo loadKeyHashInfo(final Context context) {
        // first read the key hash file from the app's private files
        String info = readPrivateFile(context, "keyhash.dat");
        if (info == null) {
            // read asset file
            info = readAssetFile(context, "keyhash.dat");
            if (info == null) {
                return null;
            }
        }

        try {
            JSONObject obj = new JSONObject(info);
            JSONArray jarray = obj.getJSONObject("data").getJSONArray("ids");

            List<String> ids = new ArrayList<String>();
            for (int i = 0; i < jarray.length(); ++i) {
                ids.add((String) jarray.get(i));
            }

            KeyHashInfo khinfo = new KeyHashInfo();
            ProviderConfig provconfig = new ProviderConfig();
            provconfig.setMajor(1);
            provconfig.setMinor(1);

            khinfo.setConfig(provconfig);
            khinfo.setIds(ids);

            return khinfo;
        } catch (JSONException e) {
        }

        return null;
    }
}
