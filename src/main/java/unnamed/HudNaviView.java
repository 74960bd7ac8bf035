/*
 * Shows turn guidance on a mirror image view and lets the driver flip it with a checkbox whose
 * choice survives restarts. The constructor inflates the layout, then initViews, initEvents and
 * applyCheckedState run in that order, because the later two dereference checkBox and hudView,
 * which initViews sets. Each checkbox change is written under "hud_mirror" and passed to the image
 * view by applyCheckedState. refresh copies the open intent's texts and icon into the views. One
 * handler runnable hides the control layout two seconds after initEvents, and dismiss cancels it
 * before releasing the view's bitmap.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;
import com.autonavi.navi.AutoNaviFragment;
import com.autonavi.navi.naviwidget.AutoNaviHudMirroImage;
import com.autonavi.navi.tools.AutoNaviEngine;

/**
 * The head-up display page: the next turn, the road after it and the distances, drawn mirrored
 * when "mirror" is checked so that the windscreen shows them the right way round. The controls
 * hide after two seconds and come back on a touch.
 */
public class HudNaviView extends NaviPanel {
    public AutoNaviHudMirroImage hudView;
    public CheckBox checkBox;
    public View controlView;
    /**
     * Created on the constructing thread, so the hide task is posted to that thread's looper.
     */
    public final Handler handler = new Handler();
    public final Runnable delayedTask = new Runnable() {
        @Override
        public void run() {
            // The null check guards a run before initViews has found the layout.
            if (controlView != null) {
                controlView.setVisibility(View.GONE);
            }
        }
    };

    public HudNaviView(AutoNaviFragment fragment) {
        super(fragment);
        setContentView(R.layout.hudlayout);
        initViews();
        initEvents();
        // Restores the saved choice; when it is true, setChecked fires the listener, which stores
        // the same value again.
        applyCheckedState(loadCheckedState());
    }

    public void initViews() {
        hudView = (AutoNaviHudMirroImage) findViewById(R.id.hud_mirror_view);
        // Gives the mirror view a reference back to this panel.
        hudView.hudController = this;
        checkBox = (CheckBox) findViewById(R.id.hud_mirror_check);
        controlView = findViewById(R.id.hud_control_layout);
    }

    public void initEvents() {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Mode 0 is MODE_PRIVATE; commit writes synchronously, under the key that
                // loadCheckedState reads.
                getContext().getSharedPreferences("SharedPreferences", 0).edit().putBoolean("hud_mirror", checked).commit();
                applyCheckedState(checked);
            }
        });
        findViewById(R.id.hud_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Removing first keeps a repeated call from stacking two hide tasks.
        cancelDelayedTask();
        handler.postDelayed(delayedTask, 2000L);
    }

    public boolean loadCheckedState() {
        // Defaults to false, so the first use shows the unmirrored view.
        return getContext().getSharedPreferences("SharedPreferences", 0).getBoolean("hud_mirror", false);
    }

    public void applyCheckedState(boolean checked) {
        // The guard stops recursion: when called from the listener the box already matches, so
        // setChecked is skipped.
        if (checkBox.isChecked() != checked) {
            checkBox.setChecked(checked);
        }
        hudView.mirrored = checked;
        // Invalidating makes the view redraw with the new mirror flag.
        hudView.invalidate();
    }

    public void cancelDelayedTask() {
        handler.removeCallbacks(delayedTask);
    }

    @Override
    public void onOpen(Intent data) {
        super.onOpen(data);
        // Refreshes on every open so the views show the newest guidance.
        refresh();
    }

    /** Shows the guidance the screen handed over. */
    @Override
    public void refresh() {
        // Without data the views keep what they showed last.
        if (data == null) {
            return;
        }
        ((TextView) findViewById(R.id.hud_next_road)).setText(data.getStringExtra("NEXTROADNAMESTR"));
        ((TextView) findViewById(R.id.hud_segment_distance)).setText(
                AutoNaviEngine.getInstance().switchStrFromMeter_(data.getIntExtra("NEXTROADNAMEDISTACE", 0)));
        ((TextView) findViewById(R.id.hud_rest_distance)).setText(data.getStringExtra("RESTDISTANCESTR"));
        ((TextView) findViewById(R.id.hud_rest_time)).setText(data.getStringExtra("DISTANCETIMETEXTSTR"));
        // An icon id of 0 means no match, and the previous turn icon then stays.
        int icon = AutoNaviState.getIconResId("sou", data.getIntExtra("RESID", 0));
        if (icon != 0) {
            ((ImageView) findViewById(R.id.hud_turn_icon)).setImageResource(icon);
        }
        // Redraws the mirror view so it picks up the new texts.
        hudView.invalidate();
    }

    @Override
    public void dismiss() {
        // Cancelled first so the hide task never touches a dismissed panel.
        cancelDelayedTask();
        if (hudView != null) {
            hudView.releaseBitmap();
        }
        super.dismiss();
    }
}
