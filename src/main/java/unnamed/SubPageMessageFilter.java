/*
 * Accepts a message only when it has a sub entry with sub_page 1 and sub_location 0, is still
 * sub_unread, and has not expired.
 */
package unnamed;

import com.autonavi.map.msgbox.AmapMessage;
import com.autonavi.minimap.basemap.msgbox.MessageBoxManager;

public final class SubPageMessageFilter extends MessageBoxManager.MessageFilter {
    @Override
    public final boolean accept(AmapMessage msg) {
        if (msg.hasSub && msg.sub_page == 1) {
            if (msg.sub_location != 0) {
                return false;
            }
            // expireAt 0 means no expiry, and a message whose expireAt equals the current time is
            // still accepted.
            if (msg.sub_unread && (msg.expireAt == 0 || System.currentTimeMillis() <= msg.expireAt)) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }
}
