package com.autonavi.plugin.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Dialog of the app, owned by an activity (the plugin layer's base for dialogs).
 */
public class PluginDialog extends Dialog {

    public PluginDialog(Activity activity) {
        super(activity);
    }

    public PluginDialog(Context context, int theme) {
        super(context, theme);
    }
}
