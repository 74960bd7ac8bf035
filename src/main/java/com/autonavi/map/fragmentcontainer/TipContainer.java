/*
 * Keeps at most one tip view inside a container view and remembers an int token for it. showTip
 * swaps in the view, records the token, makes the container visible and notifies listeners;
 * dimissTips empties the container and resets the token to -1. isTokenAvailable lets a caller
 * check that the tip it showed is still the current one.
 */
package com.autonavi.map.fragmentcontainer;

import android.view.View;
import android.view.ViewGroup;

import com.autonavi.common.Callback;

import java.util.ArrayList;

/**
 * The footer area of a map page: shows one tip view at a time. A token names who showed the
 * current tip, so a late request of an earlier tip can tell that it is gone.
 */
public class TipContainer {

    public interface OnTipChangedListener {
        void onTipShow();

        void onTipDimiss();
    }

    private final ViewGroup container;
    private View currentTip;
    private int currentToken = -1;
    private final ArrayList<OnTipChangedListener> listeners = new ArrayList<OnTipChangedListener>();

    public TipContainer(ViewGroup container) {
        this.container = container;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public View getCurrentTips() {
        return currentTip;
    }

    /**
     * After showTip(a, 3) and then showTip(b, 4), token 3 gives false and 4 gives true; after
     * dimissTips every token gives false.
     */
    public boolean isTokenAvailable(int token) {
        return currentTip != null && currentToken == token;
    }

    public void showTip(View tip, int token, Callback<Integer> callback) {
        if (tip == null) {
            return;
        }
        // Showing the same view again skips the swap but still updates the token, notifies
        // listeners and runs the callback.
        if (currentTip != tip) {
            container.removeAllViews();
            // A view can have only one parent, so it is detached from any previous one before
            // addView.
            if (tip.getParent() instanceof ViewGroup) {
                ((ViewGroup) tip.getParent()).removeView(tip);
            }
            container.addView(tip);
            currentTip = tip;
        }
        currentToken = token;
        container.setVisibility(View.VISIBLE);
        // Iterating over a copy lets a listener add or remove listeners during the call without a
        // ConcurrentModificationException.
        for (OnTipChangedListener listener : new ArrayList<OnTipChangedListener>(listeners)) {
            listener.onTipShow();
        }
        if (callback != null) {
            callback.callback(token);
        }
    }

    /** Returns whether a tip was showing. */
    public boolean dimissTips() {
        if (currentTip == null) {
            return false;
        }
        // The container is emptied but its visibility is left as showTip set it.
        container.removeAllViews();
        currentTip = null;
        currentToken = -1;
        for (OnTipChangedListener listener : new ArrayList<OnTipChangedListener>(listeners)) {
            listener.onTipDimiss();
        }
        return true;
    }

    public void addOnTipChangedListener(OnTipChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnTipChangedListener(OnTipChangedListener listener) {
        listeners.remove(listener);
    }
}
