/*
 * Base for dialog fragments: applies a transparent-background style in onCreate and, when
 * arguments exist, replaces the static flagKey with the string stored under it.
 */
package com.autonavi.minimap.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.autonavi.minimap.custom.R;

@Deprecated
public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Static, so a change made by one instance is seen by every later one.
     */
    private static String flagKey = "flag";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.dialogfragment_transparent_bg);
        Bundle bundle = getArguments();
        if (bundle != null) {
            flagKey = bundle.getString(flagKey);
        }
    }
}
