/*
 * Connects the 50-character text watcher to the fragment: it shows the watcher's limit tip and,
 * after each edit, records whether the text is empty, enabling submit only when both a location
 * and some text are present.
 */
package com.autonavi.map.traffic;

import com.autonavi.common.CC;
import com.autonavi.common.util.MaxTextWatcher;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.custom.R;

final class ReportTextLengthCallback implements MaxTextWatcher.MaxCharCallBack {
    final TrafficBaseFragment owner;

    ReportTextLengthCallback(TrafficBaseFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void showMaxTip(String s) {
        CC.showTips(s);
    }

    @Override
    public final void afterChangeText(String s) {
        if (s.length() > 0) {
            owner.hasContent = true;
        } else
        if (s.length() == 0) {
            owner.hasContent = false;
        }
        // hasLocation is set only in onViewCreated, so without a location fix the button stays
        // disabled however much is typed.
        if (owner.hasLocation && owner.hasContent) {
            owner.submitButton.setEnabled(true);
            owner.submitButton.setTextColor(MapApplication.getContext().getResources().getColor(R.color.blue));
        } else {
            owner.submitButton.setEnabled(false);
            owner.submitButton.setTextColor(-7829368);
        }
    }
}
