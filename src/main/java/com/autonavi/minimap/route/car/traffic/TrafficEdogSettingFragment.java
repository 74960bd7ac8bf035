/*
 * Lets the user switch three checkboxes that together form a bit mask, stored as
 * "traffic_edog_config" in the "Traffic_Config" preferences and passed to AutoNaviEngine.
 * onViewCreated reads the current mask through TrafficRemindHelper, sets the boxes, and only then
 * attaches the listeners. Tapping a row toggles its checkbox, and every checked change rebuilds
 * the whole mask, saves it and pushes it to the engine. The title's left button closes the page
 * through CC.closeTop.
 */
package com.autonavi.minimap.route.car.traffic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.car.navi.tools.AutoNaviEngine;

import unnamed.TrafficRemindHelper;

public class TrafficEdogSettingFragment extends NodeFragment {

    private CheckBox btn1CheckBox;
    private CheckBox btn2CheckBox;
    private CheckBox btn3CheckBox;
    private View btn1Layout;
    private View btn2Layout;
    private View btn3Layout;
    /**
     * Recomputes the mask from all three boxes rather than from the one that changed, so the
     * stored value always matches what is on screen.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Each checkbox contributes one bit of the edog config
            int firstBit = btn1CheckBox.isChecked() ? 1 : 0;
            int secondBit = btn2CheckBox.isChecked() ? 2 : 0;
            int thirdBit = btn3CheckBox.isChecked() ? 4 : 0;
            // The bits are distinct, so XOR gives the same result as their sum: with boxes 1 and 3
            // checked the value is 1 ^ 0 ^ 4 = 5. That same value goes to the preferences and to
            // the engine.
            getActivity().getSharedPreferences("Traffic_Config", 0).edit().putInt("traffic_edog_config",
                    firstBit ^ secondBit ^ thirdBit).apply();
            AutoNaviEngine.getInstance().setEdogConfig(firstBit ^ secondBit ^ thirdBit);
        }
    };
    /**
     * Makes whole rows clickable. Toggling the checkbox fires checkedChangeListener, which does
     * the saving, so this listener stores nothing itself.
     */
    View.OnClickListener layoutClickListener = new AvoidDoubleClickListener() {
        @Override
        public final void onViewClick(View view) {
            switch (view.getId()) {
                case R.id.btn1_layout:
                    btn1CheckBox.toggle();
                    break;
                case R.id.btn2_layout:
                    btn2CheckBox.toggle();
                    break;
                case R.id.btn3_layout:
                    btn3CheckBox.toggle();
                    break;
            }
        }
    };
    private View.OnClickListener closeClickListener = new AvoidDoubleClickListener() {

        @Override
        public final void onViewClick(View v) {
            if (v.getId() == R.id.title_btn_left) {
                CC.closeTop();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edog_settings, null);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        btn1CheckBox = (CheckBox) rootView.findViewById(R.id.btn1);
        btn2CheckBox = (CheckBox) rootView.findViewById(R.id.btn2);
        btn3CheckBox = (CheckBox) rootView.findViewById(R.id.btn3);
        btn1Layout = rootView.findViewById(R.id.btn1_layout);
        btn2Layout = rootView.findViewById(R.id.btn2_layout);
        btn3Layout = rootView.findViewById(R.id.btn3_layout);
        ((TextView) rootView.findViewById(R.id.title_text_name)).setText(R.string.sett);
        rootView.findViewById(R.id.title_btn_left).setOnClickListener(closeClickListener);
        // Listeners are attached only after the restored state is applied, so setting the boxes
        // here does not write the mask back or call the engine.
        int settings = TrafficRemindHelper.getEdogConfig(getActivity());
        btn1CheckBox.setChecked(false);
        btn2CheckBox.setChecked(false);
        btn3CheckBox.setChecked(false);
        // Each bit is tested on its own: for a stored 6, only boxes 2 and 3 end up checked.
        if ((settings & 1) == 1) {
            btn1CheckBox.setChecked(true);
        }
        if ((settings & 2) == 2) {
            btn2CheckBox.setChecked(true);
        }
        if ((settings & 4) == 4) {
            btn3CheckBox.setChecked(true);
        }
        btn1CheckBox.setOnCheckedChangeListener(checkedChangeListener);
        btn2CheckBox.setOnCheckedChangeListener(checkedChangeListener);
        btn3CheckBox.setOnCheckedChangeListener(checkedChangeListener);
        btn1Layout.setOnClickListener(layoutClickListener);
        btn2Layout.setOnClickListener(layoutClickListener);
        btn3Layout.setOnClickListener(layoutClickListener);
    }
}
