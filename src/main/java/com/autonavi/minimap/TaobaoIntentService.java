/*
 * An IntentService whose handler is empty, so every intent it receives is dropped.
 */
package com.autonavi.minimap;

import android.app.IntentService;
import android.content.Intent;

public class TaobaoIntentService extends IntentService {
    public TaobaoIntentService(String name) {
        super(name);
    }

    /**
     * Passes an empty worker thread name.
     */
    public TaobaoIntentService() {
        this("");
    }

    @Override // android.app.IntentService
    protected void onHandleIntent(Intent param) {
    }
}
