/*
 * Declares the message-box operations of the main map and, as default methods, maps each page
 * event onto one of them, so an implementer needs only the abstract operations. Clicks on the mine
 * entry or the GPS button, page turns, start, stop and destroy all fall through to these
 * operations.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * The main map's message manager. The main page calls it by its page events (start, stop,
 * refresh, ...); those forward to the manager's own operations.
 */
public interface MainMapMsgListener {
    void dismissNewMsgPopup();

    void fetchMessages(boolean cache);

    void bindViews(View mapView, RelativeLayout tipLayout, View bubbleAnchor);

    void dismissAll();

    void dismissUpBubble();

    void hideNewMessages();

    void pauseAutoHide();

    void resumeAutoHide();

    void onLayoutChanged(boolean isPortrait);

    void release();

    void checkTravelMessage();

    default void onMineClick() {
        hideNewMessages();
    }

    default void setPortrait(boolean isPortrait) {
        onLayoutChanged(isPortrait);
    }

    /**
     * Becoming inactive does nothing; only activation checks for a travel message.
     */
    default void setActive(boolean active) {
        if (active) {
            checkTravelMessage();
        }
    }

    default void destroy() {
        release();
    }

    default void onPageTurn() {
        dismissAll();
    }

    /**
     * A refresh asks for messages with the cache flag set to true.
     */
    default void refresh() {
        fetchMessages(true);
    }

    default void resetState() {
        dismissUpBubble();
    }

    default void start() {
        resumeAutoHide();
    }

    default void stop() {
        pauseAutoHide();
    }

    default void onGpsClick() {
        dismissUpBubble();
    }
}
