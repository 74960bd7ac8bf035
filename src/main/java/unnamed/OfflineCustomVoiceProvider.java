/*
 * Supplies custom-voice items from offline storage. isReady reports the custom voice state from
 * the IOfflineCustomVoiceHelper service, and getItemText maps an item index to a voice file path.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.minimap.offline.tts.inter.IOfflineCustomVoiceHelper;

import java.io.File;

public final class OfflineCustomVoiceProvider implements ItemProvider {

    @Override
    public final boolean isReady() {
        IOfflineCustomVoiceHelper offlineCustomVoiceHelper = CC.getService(IOfflineCustomVoiceHelper.class);
        // A missing service counts as not ready.
        return offlineCustomVoiceHelper != null ? offlineCustomVoiceHelper.getCustomVoiceState() : false;
    }

    @Override
    public final String getItemText(int itemIndex) {
        String storage = FileUtil.getCurrentOfflineDataStorage(CC.getApplication());
        IOfflineCustomVoiceHelper offlineCustomVoiceHelper = CC.getService(IOfflineCustomVoiceHelper.class);
        // The path is the storage root plus the current custom voice's file name for the index. It
        // becomes "" when the service is missing or the file is absent.
        String path = offlineCustomVoiceHelper == null ? "" :
                (storage + FileUtil.getCurrentVoiceFileName(
                        offlineCustomVoiceHelper.getCurrentCustomedVoice(), itemIndex))
                        .toString();
        File file = new File(path);
        if (!file.exists()) { //文件不存在
            path = "";
        }
        return path;
    }
}
