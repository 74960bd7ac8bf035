/*
 * Settings screen for three traffic-dog options whose checkbox states are packed into one bitmask,
 * with bits 1, 2 and 4 for boxes 1, 2 and 3. onViewCreated reads the mask from NaviConfig2 and
 * checks the matching boxes. Every later change rebuilds the mask, writes it to the
 * "Traffic_Config" preferences and passes it to AutoNaviEngine.openTrafficDog. Tapping a row
 * toggles its box, which goes through the same change listener.
 */
package com.autonavi.minimap.traffic;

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
import com.autonavi.navi.tools.AutoNaviEngine;

import unnamed.NaviConfig2;

public class TrafficEdogSettingFragment extends NodeFragment {
    private CheckBox checkBox1, checkBox2, checkBox3;
    private View layout1, layout2, layout3;

    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The whole mask is rebuilt from all three boxes, not just the one that changed. XOR
            // works as OR here because each bit is added only once, to a value where it is still
            // clear. Example: boxes 1 and 3 checked gives 1 ^ 4 = 5.
            int i = checkBox1.isChecked() ? 1 : 0;
            if (checkBox2.isChecked()) {
                i = i ^ 2;
            }
            if (checkBox3.isChecked()) {
                i = i ^ 4;
            }
            // commit() writes synchronously, so the preference holds the new mask before the
            // engine is told about it.
            getActivity().getSharedPreferences("Traffic_Config", 0).edit().putInt("traffic_edog_config", i).commit();
            AutoNaviEngine.getInstance().openTrafficDog(i);
        }
    };

    /**
     * A row tap toggles the matching checkbox, which fires checkedChangeListener to save and apply
     * the mask.
     */
    View.OnClickListener layoutClickListener = new AvoidDoubleClickListener() {
        @Override
        public final void onViewClick(View v) {
            int id = v.getId();
            if (id == R.id.btn1_layout) {
                checkBox1.toggle();
            } else if (id == R.id.btn2_layout) {
                checkBox2.toggle();
            } else if (id == R.id.btn3_layout) {
                checkBox3.toggle();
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
        // The view is inflated with no parent, so layout_* attributes on the XML root are not
        // applied.
        View layout = inflater.inflate(R.layout.edog_settings, null);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        checkBox1 = (CheckBox) view.findViewById(R.id.btn1);
        checkBox2 = (CheckBox) view.findViewById(R.id.btn2);
        checkBox3 = (CheckBox) view.findViewById(R.id.btn3);

        layout1 = view.findViewById(R.id.btn1_layout);
        layout2 = view.findViewById(R.id.btn2_layout);
        layout3 = view.findViewById(R.id.btn3_layout);

        ((TextView)view.findViewById(R.id.title_text_name)).setText("设置");
        view.findViewById(R.id.title_btn_left).setOnClickListener(closeClickListener);

        // All boxes are cleared first, then each one whose bit is present is checked. Example: a
        // stored 6 (2 | 4) checks boxes 2 and 3 and leaves box 1 clear.
        int i = NaviConfig2.getTrafficEdogConfig(getActivity());
        checkBox1.setChecked(false);
        checkBox2.setChecked(false);
        checkBox3.setChecked(false);

        if ((i & 1) == 1) {
            checkBox1.setChecked(true);
        }
        if ((i & 2) == 2) {
            checkBox2.setChecked(true);
        }
        if ((i & 4) == 4) {
            checkBox3.setChecked(true);
        }

        // Listeners are attached only after the state is restored, so the setChecked calls above
        // neither rewrite the preference nor call the engine.
        checkBox1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox2.setOnCheckedChangeListener(checkedChangeListener);
        checkBox3.setOnCheckedChangeListener(checkedChangeListener);

        layout1.setOnClickListener(layoutClickListener);
        layout2.setOnClickListener(layoutClickListener);
        layout3.setOnClickListener(layoutClickListener);
    }
}
