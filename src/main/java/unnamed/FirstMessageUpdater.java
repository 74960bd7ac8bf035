/*
 * Query listener that forwards the first message of a result to the UI updater with false and -1.
 * It uses the list in the order it arrives, without sorting.
 */
package unnamed;

import com.autonavi.map.msgbox.AmapMessage;
import com.autonavi.minimap.basemap.msgbox.MessageBoxManager;
import com.autonavi.minimap.basemap.msgbox.inter.IMessageBoxManagerProxy;

import java.util.ArrayList;

public final class FirstMessageUpdater implements MessageBoxManager.MessageQueryListener {
    private IMessageBoxManagerProxy.UIUpdater updater;

    public FirstMessageUpdater(IMessageBoxManagerProxy.UIUpdater updater) {
        this.updater = updater;
    }

    @Override
    public final void onQueryResult(ArrayList<AmapMessage> updateList) {
        // An empty result leaves the updater uncalled.
        if (updateList.size() > 0) {
            this.updater.updateUI(updateList.get(0), false, -1);
        }
    }
}
