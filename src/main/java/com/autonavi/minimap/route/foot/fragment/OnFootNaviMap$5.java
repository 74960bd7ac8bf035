/*
 * Click handler for the cancel and confirm buttons of an OnFootNaviMap dialog; clicks do nothing
 * unless the map is active, and cancel leaves navigation through exitNavi.
 */
package com.autonavi.minimap.route.foot.fragment;

import android.view.View;

import com.autonavi.minimap.custom.R;

final class OnFootNaviMap$5 implements View.OnClickListener {
    final OnFootNaviMap naviMap;

    OnFootNaviMap$5(OnFootNaviMap naviMap) {
        this.naviMap = naviMap;
    }

    @Override
    public final void onClick(View view) {
        if (this.naviMap.isActive()) {
            int id = view.getId();
            if (id == R.id.cancel) {
                this.naviMap.exitNavi();
            } else if (id == R.id.confirm) {
                // Confirm stores agree_onfoot_declare as true through the map's preferences
                // editor; apply() writes it asynchronously.
                this.naviMap.preferencesEditor.putBoolean("agree_onfoot_declare", true).apply();
                OnFootNaviMap.access$10600(this.naviMap);
                // Activity is checked again after the helper call, so the navigation service and
                // volume check start only if the map is still active.
                if (this.naviMap.isActive()) {
                    this.naviMap.startFootNaviService();
                    this.naviMap.checkVolume();
                }
            }
        }
    }
}
