/*
 * Shows the travel helper screen. Its back button closes the top page. Its add button creates the
 * travel helper shortcut through ShortcutPresenterImpl, or only shows a tip when such a shortcut
 * already exists. Portrait orientation is requested on each resume.
 */
package com.autonavi.minimap.life.shortcut.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.common.CC;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.shortcut.inter.impl.ShortcutPresenterImpl;
import com.autonavi.sdk.log.LogManager;

public class TravelHelperFragment extends NodeFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.travel_helper, container, false);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.helper_add_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        // This runs on every resume, so portrait is requested again each time this page comes back
        // to the front.
        requestScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            CC.closeTop();
        } else if (id == R.id.helper_add_btn) {
            // The presenter is built without a list listener, so only its shortcut check and
            // creation are used here.
            ShortcutPresenterImpl shortcutPresenterImpl = new ShortcutPresenterImpl(getActivity().getApplicationContext());
            // hasShortcut matches either the resource name or a fixed Chinese label, so an
            // existing shortcut under either label prevents a second one.
            if (shortcutPresenterImpl.hasShortcut()) {
                ToastHelper.showToast(getString(R.string.triphelper_shortcut_tip));
            } else {
                shortcutPresenterImpl.createShortcut();
                // createShortcut already shows the same tip toast and writes its own log entry;
                // this adds a separate entry for this page's button.
                LogManager.actionLogV2("P00108", "B001");
            }
        }
    }
}
