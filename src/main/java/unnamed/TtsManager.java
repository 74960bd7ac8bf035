package unnamed;

import android.content.Context;

import com.autonavi.minimap.offline.Offline.util.LinkedSimpleArrayMap;
import com.autonavi.minimap.offline.util.OfflineUtil;
import com.iflytek.tts.TtsService.Tts;

/**
 * The navigation voices: the built-in default voice and the voice packs, by short name (key 74),
 * the one chosen (kept in the preferences) and the download queue of the packs.
 */
public class TtsManager {
    public static final String DEFAULT_SUBNAME = "morenyuyin";
    /** Key of a voice pack's picture URL. */
    public static final int KEY_IMAGE = 143;
    private static final String PREFS = "tts_voice";
    private static final String KEY_CURRENT = "current";

    private static TtsManager instance;

    public final LinkedSimpleArrayMap<String, OfflineDataItem> dataSource = new LinkedSimpleArrayMap<String, OfflineDataItem>();
    public final DownloadMessages messages = new DownloadMessages();
    /** Set when any voice pack is downloaded. */
    public boolean downloaded;
    /** Set when a voice pack download is paused. */
    public boolean flagPaused;
    private final OfflineDataItem settings = new OfflineDataItem();
    private String currentSubname;

    public static synchronized TtsManager getInstance() {
        if (instance == null) {
            instance = new TtsManager();
        }
        return instance;
    }

    public static void InitializeTTs() {
        Tts.InitializeTTs();
    }

    public static int TTS_GetInitState() {
        return Tts.TTS_GetInitState();
    }

    public static boolean buildIsGdgVoice() {
        return Tts.buildIsGdgVoice();
    }

    /** This build ships no special voice besides the default one. */
    public static boolean buildIsZhouXingxingVoice() {
        return false;
    }

    private TtsManager() {
        Context context = OfflineUtil.getContext();
        OfflineDataItem voice = new OfflineDataItem();
        voice.put(72, "\u9ed8\u8ba4\u8bed\u97f3");
        voice.put(74, DEFAULT_SUBNAME);
        if (context != null) {
            voice.put(OfflineDataItem.KEY_FILE, Tts.GetFileFullName(context));
        }
        voice.put(OfflineDataItem.KEY_STATE, 4);
        voice.put(147, 1);
        dataSource.put(DEFAULT_SUBNAME, voice);
        currentSubname = context == null ? DEFAULT_SUBNAME
                : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CURRENT, DEFAULT_SUBNAME);
    }

    /** The built-in default voice. */
    public OfflineDataItem getDefaultItem(Context context) {
        return dataSource.get(DEFAULT_SUBNAME);
    }

    public OfflineDataItem getFallbackTts() {
        return getDefaultItem(null);
    }

    /** Flags of the voice settings (147: a new voice is shown as featured). */
    public OfflineDataItem getSettings() {
        return settings;
    }

    public String getCurrentSubname() {
        return currentSubname;
    }

    public void setCurrentSubname(String subname) {
        currentSubname = subname;
    }

    /** Chooses the voice with the given short name and keeps the choice. */
    public void setCurrent(String subname) {
        currentSubname = subname;
        OfflineUtil.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_CURRENT, subname).apply();
    }

    /** The chosen voice, or null when its pack is not there any more. */
    public synchronized OfflineDataItem getSelected() {
        return currentSubname == null ? null : dataSource.get(currentSubname);
    }

    public OfflineDataItem getSelectedItem() {
        return getSelected();
    }

    public OfflineDataItem getCurrentItem() {
        return getSelected();
    }

    public OfflineDataItem getCurrentVoice() {
        return getSelected();
    }

    public OfflineDataItem getDataItem() {
        return getSelected();
    }

    /** The voice in use: the chosen one, else the default. */
    public OfflineDataItem getCurrentTts(Context context) {
        OfflineDataItem item = getSelected();
        return item != null ? item : getDefaultItem(context);
    }

    public boolean isCurrentTts(OfflineDataItem item) {
        return item != null && item.getString(74).equals(currentSubname);
    }

    /** The voices; onlyUpdates: only those with a newer version (state 64). */
    public synchronized LinkedSimpleArrayMap<String, OfflineDataItem> getItems(boolean onlyUpdates) {
        LinkedSimpleArrayMap<String, OfflineDataItem> map = new LinkedSimpleArrayMap<String, OfflineDataItem>();
        for (OfflineDataItem item : dataSource.values()) {
            if (!onlyUpdates || item.getInt(OfflineDataItem.KEY_STATE) == 64) {
                map.put(item.getString(74), item);
            }
        }
        return map;
    }

    public LinkedSimpleArrayMap<String, OfflineDataItem> getMap(boolean all) {
        return getItems(!all);
    }

    public LinkedSimpleArrayMap<String, OfflineDataItem> getUpdateMap(boolean all) {
        return getItems(!all);
    }

    /** Stops the voice downloads. */
    public void cancel() {
        messages.stopAll();
    }

    public synchronized void release() {
        cancel();
        instance = null;
    }
}
