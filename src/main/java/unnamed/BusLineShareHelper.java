package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.share.ShareCallback;
import com.autonavi.minimap.route.bus.model.Bus;

/**
 * Text helpers for sharing a saved bus line.
 */
public final class BusLineShareHelper {

    private BusLineShareHelper() {
    }

    /** Minutes as two digits: 5 gives "05". */
    public static String formatMinute(int minute) {
        return minute < 10 ? "0" + minute : String.valueOf(minute);
    }

    /**
     * Shares a saved bus line to the entry chosen: message-like entries get the full line text,
     * the others the short share text, and the entries that show a title get the line's name.
     */
    public static final class BusLineShareCallback extends ShareCallback {
        private final String lineId;
        private final String content;
        private final String busName;
        private final Bus bus;
        private final String shareText;

        public BusLineShareCallback(String lineId, String content, String busName, Bus bus, String shareText) {
            this.lineId = lineId;
            this.content = content;
            this.busName = busName;
            this.bus = bus;
            this.shareText = shareText;
        }

        @Override
        public void onShareEntryChoose(int entry) {
            switch (entry) {
                case 0:
                case 1:
                    CC.Ext.getShareController().shareBusLine(lineId, "", content, entry);
                    return;
                case 3:
                    CC.Ext.getShareController().shareBusLine(lineId, busName, content, entry);
                    return;
                case 4:
                    CC.Ext.getShareController().shareBusLine(lineId, bus.name, content, entry);
                    return;
                case 5:
                    CC.Ext.getShareController().shareBusLine(lineId, "", shareText, entry);
                    return;
                case 8:
                case 9:
                case 10:
                case 11:
                    CC.Ext.getShareController().shareBusLine(lineId, busName, shareText, entry);
                    return;
                default:
                    return;
            }
        }
    }
}
