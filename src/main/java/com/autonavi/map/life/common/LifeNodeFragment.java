package com.autonavi.map.life.common;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;

/**
 * Page base of the older life screens: the page that opened this one may set
 * fragmentResultListener, and notifyLifeResult hands it a result code with data.
 */
public class LifeNodeFragment extends NodeFragment {

    /** Receives the results a life page posts to the page that opened it. */
    public interface ResultListener {
        void onResult(int resultCode, NodeFragmentBundle resultData);
    }

    public ResultListener fragmentResultListener;

    protected void notifyLifeResult(NodeFragmentBundle resultData, int resultCode) {
        if (this.fragmentResultListener != null) {
            this.fragmentResultListener.onResult(resultCode, resultData);
        }
    }
}
