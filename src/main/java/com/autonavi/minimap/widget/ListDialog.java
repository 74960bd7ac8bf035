package com.autonavi.minimap.widget;

import android.app.Activity;

/**
 * A dialog with a title over a list to pick from.
 */
public class ListDialog extends CustomDialog {
    public ListDialog(Activity activity) {
        super(activity);
    }

    /** A line of text above the list. */
    public void setMessage(String text) {
        setMsg(text);
    }
}
