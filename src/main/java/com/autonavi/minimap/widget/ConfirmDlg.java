package com.autonavi.minimap.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

/**
 * A declaration the user confirms before a feature starts (walking, bus or car navigation, taxi).
 * The content is the layout given, or a plain declaration for a type number; its confirm and
 * cancel buttons (ids confirm and cancel, both added when the layout has no confirm button) close
 * the dialog and hand the button to the listener, which tells them apart by id; a layout with only
 * a confirm button is left with the back key.
 */
public class ConfirmDlg extends Dialog implements View.OnClickListener {
    private final View.OnClickListener listener;

    public ConfirmDlg(Activity activity, View.OnClickListener listener, int layoutOrType) {
        super(activity);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        if (isLayout(activity.getResources(), layoutOrType)) {
            activity.getLayoutInflater().inflate(layoutOrType, root, true);
        } else {
            TextView text = new TextView(activity);
            text.setTextColor(0xff333333);
            text.setText("导航信息仅供参考，请以实际道路情况和交通法规为准。");
            root.addView(text);
        }
        if (root.findViewById(R.id.confirm) == null) {
            LinearLayout buttons = new LinearLayout(activity);
            buttons.addView(button(activity, R.id.cancel, "取消"), new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            buttons.addView(button(activity, R.id.confirm, "同意"), new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            root.addView(buttons);
        }
        root.findViewById(R.id.confirm).setOnClickListener(this);
        View cancel = root.findViewById(R.id.cancel);
        if (cancel != null) {
            cancel.setOnClickListener(this);
        }
        setContentView(root);
    }

    private static boolean isLayout(Resources res, int id) {
        try {
            return id != 0 && "layout".equals(res.getResourceTypeName(id));
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    private static Button button(Activity activity, int id, String text) {
        Button b = new Button(activity);
        b.setId(id);
        b.setText(text);
        return b;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
