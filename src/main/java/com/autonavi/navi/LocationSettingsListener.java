/*
 * Dialog button handler that opens the system location source settings screen for a result. If no
 * activity handles that action, or the launch is refused with a SecurityException, it prints the
 * stack trace and shows a short failure tip instead of letting the exception escape the click.
 */
package com.autonavi.navi;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import com.autonavi.common.CC;

final class LocationSettingsListener implements DialogInterface.OnClickListener {
    final AutoNaviFragment fragment;

    LocationSettingsListener(AutoNaviFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        try {
            Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            // No task flags, so the settings screen stays in this task and can return a result.
            intent.setFlags(0);
            // The fragment gets request code 4098 back with the result, which tells it the user is
            // returning from location settings.
            fragment.startActivityForResult(intent, 4098);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            CC.showTips("\u6253\u5f00\u8bbe\u7f6e\u5931\u8d25");
        } catch (SecurityException e2) {
            e2.printStackTrace();
            CC.showTips("\u6253\u5f00\u8bbe\u7f6e\u5931\u8d25");
        }
    }
}
