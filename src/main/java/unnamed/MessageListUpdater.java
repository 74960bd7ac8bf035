/*
 * Query listener that picks one message for the UI updater. A bubble message pending on
 * MessageBoxManager wins and is cleared once handled. Otherwise the result is sorted by
 * PriorityComparator and its head is sent. An empty result sends null with true.
 */
package unnamed;

import com.autonavi.map.msgbox.AmapMessage;
import com.autonavi.minimap.basemap.msgbox.MessageBoxManager;
import com.autonavi.minimap.basemap.msgbox.inter.IMessageBoxManagerProxy;

import java.util.ArrayList;
import java.util.Collections;

public final class MessageListUpdater implements MessageBoxManager.MessageQueryListener {
    private IMessageBoxManagerProxy.UIUpdater updater;

    public MessageListUpdater(IMessageBoxManagerProxy.UIUpdater updater) {
        this.updater = updater;
    }

    @Override
    public final void onQueryResult(ArrayList<AmapMessage> updateList) {
        if (updateList.size() > 0) {
            AmapMessage curDispBubbleMsg = MessageBoxManager.INSTANCE.getCurDispBubbleMsg();
            if (curDispBubbleMsg != null) {
                if (this.updater != null) {
                    this.updater.updateUI(curDispBubbleMsg, false, -1);
                }
                // The clear runs even with no updater, so a pending bubble message is offered only
                // once.
                MessageBoxManager.INSTANCE.setCurDispBubbleMsg(null);
                return;
            }
            // Sorts the caller's list in place. The head has the lowest priority value, and the
            // oldest createdOn on ties.
            Collections.sort(updateList, new PriorityComparator());
            if (this.updater != null) {
                this.updater.updateUI(updateList.get(0), false, -1);
            }
        } else if (this.updater != null) {
            this.updater.updateUI(null, true, -1);
        }
    }
}
