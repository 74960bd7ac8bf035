package com.autonavi.minimap.drive.inter;

import android.content.Context;

/**
 * The traffic-jam alarm of the user's usual drives, set up again when the app starts.
 */
public interface ITrafficJamPushManager {

    void updateTrafficAlarm(Context context);
}
