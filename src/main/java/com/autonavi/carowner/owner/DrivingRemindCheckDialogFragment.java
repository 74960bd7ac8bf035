/*
 * Shows a modal confirmation with a title, optional content and yes/no buttons, whose text, colors
 * and visibility depend on the integer "from" argument. Clicking yes reports OK; clicking no or
 * the surrounding container reports CANCEL. Any click ends the fragment, and the result goes to
 * whoever started it for a result. Without a "from" argument it logs the bundle and closes at
 * once.
 */
package com.autonavi.carowner.owner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.utils.Logs;
import com.autonavi.map.fragmentcontainer.DialogFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;

public class DrivingRemindCheckDialogFragment extends DialogFragment implements View.OnClickListener {
    private RelativeLayout container;
    private static final String TAG = "DrivingRemindCheckDialogFragment";
    private Button noButton;
    private Button yesButton;
    private TextView titleView;
    private TextView contentView;
    /**
     * Text colors that modes 3 and 4 give to the yes and no buttons.
     */
    private static int colorGray = -10066330;
    private View divider;
    private static int colorBlue = -16739841;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requestScreenOrientation(1);
        return inflater.inflate(R.layout.driving_license_check_dialog_fragment, null);
    }

    @Override
    public View performCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first child of the created view is stretched to match its parent in both directions
        // (-1 is MATCH_PARENT).
        View fragmentView = super.performCreateView(inflater, container, savedInstanceState);
        View view = ((ViewGroup) fragmentView).getChildAt(0);
        if (view != null) {
            view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        }
        return fragmentView;
    }

    @Override
    public void showBackground(boolean show) {
        // The show flag is not read; whenever a view exists, the same fixed background color is
        // set.
        View view = getView();
        if (view != null) {
            view.setBackgroundColor(1291845632);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.container = (RelativeLayout) view.findViewById(R.id.driving_check_dlg_container);
        this.titleView = (TextView) view.findViewById(R.id.driving_check_dlg_title_tv);
        this.contentView = (TextView) view.findViewById(R.id.driving_check_dlg_content_tv);
        this.noButton = (Button) view.findViewById(R.id.driving_check_dlg_btn_no);
        this.yesButton = (Button) view.findViewById(R.id.driving_check_dlg_btn_yes);
        this.divider = view.findViewById(R.id.driving_check_dlg_divider);
        this.noButton.setOnClickListener(this);
        this.yesButton.setOnClickListener(this);
        // A tap on the container outside the buttons counts as cancel.
        this.container.setOnClickListener(this);
        NodeFragmentBundle bundle = getNodeFragmentArguments();
        // Checked after the click listeners are attached, so the early close leaves the views
        // wired.
        if (bundle == null || !bundle.containsKey("from")) {
            Logs.e(TAG, "bundle error: " + bundle);
            finishFragment();
            return;
        }
        // Modes 1 and 2 only replace title and content; values not matched below keep the layout's
        // defaults.
        if (bundle.getInt("from") == 1) {
            this.titleView.setText(getString(R.string.driving_check_dialog_inspection_title));
            this.contentView.setText(getString(R.string.driving_check_dialog_inspection_content));
        } else if (bundle.getInt("from") == 2) {
            this.titleView.setText(getString(R.string.driving_check_dialog_license_title));
            this.contentView.setText(getString(R.string.driving_check_dialog_license_content));
        } else if (bundle.getInt("from") == 4) {
            // Mode 4 hides the content, relabels yes, and gives colorBlue to the no button instead
            // of yes.
            this.titleView.setText(getString(R.string.car_owner_offence_check_dlg_title));
            this.contentView.setVisibility(View.GONE);
            this.yesButton.setText(getString(R.string.exit_application));
            this.yesButton.setTextColor(colorGray);
            this.noButton.setTextColor(colorBlue);
        } else if (bundle.getInt("from") == 3) {
            this.titleView.setText(getString(R.string.car_owner_offence_check_dlg_imcomplete_title));
            this.contentView.setVisibility(View.GONE);
            this.yesButton.setText(getString(R.string.yes));
            this.yesButton.setTextColor(colorGray);
            this.noButton.setText(getString(R.string.no));
            this.noButton.setTextColor(colorBlue);
        } else if (bundle.getInt("from") == 5) {
            this.titleView.setText(getString(R.string.car_owner_check_dlg_imcomplete_title));
            this.contentView.setVisibility(View.GONE);
            this.yesButton.setText(getString(R.string.exit_application));
        } else if (bundle.getInt("from") == 6) {
            // Mode 6 leaves yes as the only button, though a container tap still reports CANCEL.
            this.titleView.setText(getString(R.string.car_owner_offence_check_dlg_title));
            this.contentView.setVisibility(View.GONE);
            this.noButton.setVisibility(View.GONE);
            this.divider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.driving_check_dlg_btn_yes:
                setResult(NodeFragment.ResultType.OK);
                break;
            case R.id.driving_check_dlg_btn_no:
            case R.id.driving_check_dlg_container:
                setResult(NodeFragment.ResultType.CANCEL);
                break;
            default:
                break;
        }
        // Runs for every click, including ids not listed, so any click closes the dialog.
        finishFragment();
    }
}
