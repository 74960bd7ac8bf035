// Stand-in for the Umeng push SDK's UmengIntentService (no push service here): an IntentService
// that hands a registration id found in the intent ("registration_id") to onRegistered.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengIntentService extends IntentService {
    public static final String EXTRA_REGISTRATION_ID = "registration_id";

    public UmengIntentService() {
        super("UmengIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && intent.hasExtra(EXTRA_REGISTRATION_ID)) {
            onRegistered(this, intent.getStringExtra(EXTRA_REGISTRATION_ID));
        }
    }

    protected void onRegistered(Context context, String registrationId) {
    }
}
