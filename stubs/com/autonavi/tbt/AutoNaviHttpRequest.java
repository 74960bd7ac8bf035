// Stand-in for the car navigation engine's (libtbt) pending HTTP request handle. The engine
// stand-in plans locally, so a request only remembers whether it was cancelled.
package com.autonavi.tbt;

public class AutoNaviHttpRequest {
    public boolean cancelled;
    public boolean timeOutCancelled;

    public void cancelRequest() {
        cancelled = true;
    }

    public void cancelHttpTimeOut() {
        timeOutCancelled = true;
    }
}
