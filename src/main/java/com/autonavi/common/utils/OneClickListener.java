package com.autonavi.common.utils;

import android.view.View;

/**
 * A click listener that lets through one click of a quick series (see ClickUtil).
 */
public abstract class OneClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        if (!ClickUtil.isFastDoubleClick()) {
            doClick(v);
        }
    }

    protected abstract void doClick(View v);
}
