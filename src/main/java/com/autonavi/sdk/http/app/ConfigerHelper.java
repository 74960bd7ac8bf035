/*
 * Loads the server settings once per process into a Properties object and answers values by key.
 * The file at GetConfigerFilePath is read when it exists, otherwise the asset of the same name;
 * CopyConfigerFileToSdCard writes the asset to that path. Because the first read is cached and
 * never refreshed, a copy made or edited later takes effect only in a new process.
 */
package com.autonavi.sdk.http.app;

import android.content.Context;

import com.autonavi.plugin.PluginManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Server settings: host keys (aos_url, aos_sns_url, ...) and page addresses, read from the config
 * file shipped in the assets (configer.properties, lines key=value). A copy written to the app's
 * external files folder (CopyConfigerFileToSdCard, edited in VerifyUserFragment) wins over the
 * shipped one.
 */
public class ConfigerHelper {

    public static final String CONFIG_FILE_NAME = "configer.properties";

    private static ConfigerHelper instance;

    private Properties properties;

    public static synchronized ConfigerHelper getInstance() {
        if (instance == null) {
            instance = new ConfigerHelper();
        }
        return instance;
    }

    private Context context() {
        return PluginManager.getApplication();
    }

    /**
     * Synchronized so the file is read once even with concurrent first callers. A read failure is
     * only printed, and the empty or partly filled result is cached, so missing keys then return
     * null until a restart.
     */
    private synchronized Properties properties() {
        if (properties == null) {
            Properties props = new Properties();
            InputStream in = null;
            try {
                in = IsConfigerFileExist() ? GetConfigerFile() : context().getAssets().open(CONFIG_FILE_NAME);
                props.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                close(in);
            }
            properties = props;
        }
        return properties;
    }

    /** The base URL or value of the key, or null when the config has none. */
    public String getKeyValue(String key) {
        return properties().getProperty(key);
    }

    public String GetConfigerFilePath() {
        File dir = context().getExternalFilesDir(null);
        // Falls back to internal storage when getExternalFilesDir returns null, so reading and
        // copying always agree on one path.
        return new File(dir != null ? dir : context().getFilesDir(), CONFIG_FILE_NAME).getPath();
    }

    public boolean IsConfigerFileExist() {
        return new File(GetConfigerFilePath()).isFile();
    }

    public InputStream GetConfigerFile() throws IOException {
        return new FileInputStream(GetConfigerFilePath());
    }

    /** Copies the shipped config to the editable path; the copy is read from the next start. */
    public void CopyConfigerFileToSdCard() {
        InputStream in = null;
        OutputStream out = null;
        try {
            File file = new File(GetConfigerFilePath());
            // FileOutputStream does not create missing folders.
            file.getParentFile().mkdirs();
            in = context().getAssets().open(CONFIG_FILE_NAME);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failure after the output was opened deletes the partial file, so a truncated copy
            // is not later read as the config.
            if (out != null) {
                close(out);
                new File(GetConfigerFilePath()).delete();
            }
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * Accepts null and swallows close errors, so finally blocks can call it on streams that may
     * never have opened.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Each of these getters returns null when its key is absent.
     */
    public String getSubwayUrl() {
        return getKeyValue("subway_url");
    }

    public String getIndoorUrl() {
        return getKeyValue("indoor_url");
    }

    public String getShareMsgUrl() {
        return getKeyValue("share_msg_url");
    }

    public String getPoiBaseUrl() {
        return getKeyValue("poi_base_url");
    }

    public String getWebTemplateUrl() {
        return getKeyValue("web_template_url");
    }

    public String getSendCarUrl() {
        return getKeyValue("send_car_url");
    }

    public String getIllegalUrl() {
        return getKeyValue("illegal_url");
    }

    public String getActivitiesUrl() {
        return getKeyValue("activities_url");
    }

    public String getAudioGuideShareUrl() {
        return getKeyValue("audio_guide_share_url");
    }

    public String getSpringActivityUrl() {
        return getKeyValue("spring_activity_url");
    }

    public String getNewYearActivityHongbaoUrl() {
        return getKeyValue("new_year_activity_hongbao_url");
    }

    public String getChannel() {
        return getKeyValue("channel");
    }

    /**
     * Only "true", in any letter case, gives true; a missing key gives false.
     */
    public boolean isLoadPoiPageFromInternet() {
        return Boolean.parseBoolean(getKeyValue("load_poi_page_from_internet"));
    }
}
