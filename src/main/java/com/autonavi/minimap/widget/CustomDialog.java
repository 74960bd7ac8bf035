/*
 * Builds a dialog in code as a vertical column of title, message, list and button row, with
 * message and list hidden until their setters fill them. The setters return the dialog, so calls
 * chain. Each button setter appends another equally weighted button to the row; its click runs the
 * given listener first and then dismisses the dialog.
 */
package com.autonavi.minimap.widget;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.app.PluginDialog;

/**
 * A dialog with a title, then a message or a list, then up to two buttons; a button closes the
 * dialog after its listener (which may be null) has run.
 */
public class CustomDialog extends PluginDialog {
    protected final TextView title;
    protected final TextView msg;
    protected final ListView list;
    private final LinearLayout buttons;
    private final Activity activity;

    public CustomDialog(Activity activity) {
        // The custom_dlg style with no window title; every view below is made in code rather than
        // inflated.
        super(activity, R.style.custom_dlg);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = ResUtil.dipToPixel(activity, 16);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        title = new TextView(activity);
        title.setTextSize(18);
        msg = new TextView(activity);
        // Vertical padding keeps the message apart from the title and the buttons.
        msg.setPadding(0, pad, 0, pad);
        msg.setVisibility(View.GONE);
        list = new ListView(activity);
        list.setVisibility(View.GONE);
        buttons = new LinearLayout(activity);
        root.addView(title);
        root.addView(msg);
        root.addView(list);
        root.addView(buttons);
        setContentView(root);
    }

    public CustomDialog setDlgTitle(String text) {
        title.setText(text);
        return this;
    }

    /**
     * Resource ids are turned into strings through the activity.
     */
    public CustomDialog setDlgTitle(int resId) {
        return setDlgTitle(activity.getString(resId));
    }

    public CustomDialog setMsg(String text) {
        msg.setText(text);
        msg.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomDialog setMsg(int resId) {
        return setMsg(activity.getString(resId));
    }

    public CustomDialog setAdapter(ListAdapter adapter) {
        list.setAdapter(adapter);
        // The list shows only once an adapter is set; a dialog may show both message and list.
        list.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomDialog setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener);
        return this;
    }

    public ListView getListView() {
        return list;
    }

    public CustomDialog setPositiveButton(int textId, View.OnClickListener listener) {
        // Placement in the row follows the order of calls; the id is what marks this as the
        // positive button.
        addButton(textId, listener).setId(R.id.btn_left);
        return this;
    }

    public CustomDialog setNegativeButton(int textId, View.OnClickListener listener) {
        addButton(textId, listener).setId(R.id.btn_right);
        return this;
    }

    /** The positive button is btn_left and the negative btn_right, as listeners read them. */
    private Button addButton(int textId, final View.OnClickListener listener) {
        Button b = new Button(activity);
        b.setText(textId);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Dismissal comes after the listener, so the listener runs while the dialog is
                // still showing.
                dismiss();
            }
        });
        // Zero width with weight 1 splits the row evenly: two buttons take half each.
        buttons.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return b;
    }
}
