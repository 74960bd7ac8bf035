/*
 * A settings panel that ties three checkboxes to navigation options. The voice option is kept only
 * in the static NaviConfig.voiceEnabled flag, while the road status and TMC options are written to
 * preferences and passed on to the engine singleton. The constructor order matters: the layout is
 * inflated, then views are found, then preferences are loaded, then listeners are attached, and
 * the boxes are set last. Because listeners are attached before refreshViews, setChecked there
 * calls onCheckedChanged for any box whose stored value differs from its layout state.
 */
package unnamed;

import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.autonavi.minimap.custom.R;
import com.autonavi.navi.AutoNaviFragment;
import com.autonavi.navi.tools.AutoNaviEngine;

/**
 * The navigation settings panel: spoken prompts, traffic broadcasting and the traffic bar, stored
 * in the SharedPreferences file the screen reads.
 */
public class AutoNaviListener extends NaviPanel implements CompoundButton.OnCheckedChangeListener {
    private CheckBox voiceBox;
    private CheckBox roadStatusBox;
    private CheckBox tmcBox;
    private SharedPreferences preferences;

    public AutoNaviListener(AutoNaviFragment fragment) {
        super(fragment);
        // The layout must be inflated first, or the findViewById calls in initViews find nothing.
        setContentView(R.layout.v7_autonavi_set_layout);
        initViews();
        setCanceledOnTouchOutside(true);
        // Preferences must be loaded before refreshViews reads them.
        initData();
        initEvents();
        refreshViews();
    }

    public void initViews() {
        voiceBox = (CheckBox) findViewById(R.id.navi_set_voice);
        roadStatusBox = (CheckBox) findViewById(R.id.navi_set_road_status);
        tmcBox = (CheckBox) findViewById(R.id.navi_set_tmc);
    }

    public void initData() {
        preferences = getContext().getSharedPreferences("SharedPreferences", 0);
    }

    public void initEvents() {
        voiceBox.setOnCheckedChangeListener(this);
        roadStatusBox.setOnCheckedChangeListener(this);
        tmcBox.setOnCheckedChangeListener(this);
    }

    public void refreshViews() {
        voiceBox.setChecked(NaviConfig.voiceEnabled);
        // A key that has never been written reads as true, so both options start on.
        roadStatusBox.setChecked(preferences.getBoolean("RoadStatus", true));
        tmcBox.setChecked(preferences.getBoolean("TmcMode", true));
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // The box is matched by identity; the voice choice lives only in memory and is not written
        // to preferences.
        if (button == voiceBox) {
            NaviConfig.voiceEnabled = checked;
            if (!checked) {
                // Switching voice off also stops a prompt that is already playing.
                AutoNaviEngine.getInstance().stopPlaySound();
            }
        } else if (button == roadStatusBox) {
            // commit writes synchronously, so the stored value is saved before the engine is told.
            preferences.edit().putBoolean("RoadStatus", checked).commit();
            AutoNaviEngine.getInstance().openTrafficeRadio(checked);
        } else if (button == tmcBox) {
            preferences.edit().putBoolean("TmcMode", checked).commit();
            AutoNaviEngine.getInstance().isOpenTmc(checked);
        }
    }
}
