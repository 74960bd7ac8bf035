/*
 * Message filter that accepts exactly the messages whose bannerUpdated flag is set.
 */
package unnamed;

import com.autonavi.map.msgbox.AmapMessage;
import com.autonavi.minimap.basemap.msgbox.MessageBoxManager;

public final class BannerUpdatedFilter extends MessageBoxManager.MessageFilter {
    @Override
    public final boolean accept(AmapMessage msg) {
        return msg.bannerUpdated;
    }
}
