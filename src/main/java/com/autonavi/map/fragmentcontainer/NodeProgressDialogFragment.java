/*
 * Shows a busy page: a white horizontal row with a spinner and a message, both taken from a
 * Builder passed in the page arguments under "builder". The same Builder's cancelable flag decides
 * whether the back key is ignored.
 */
package com.autonavi.map.fragmentcontainer;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A busy indicator shown as a page (CC.startProgressDialogFragment) with the Builder's message.
 */
public class NodeProgressDialogFragment extends DialogFragment {

    /**
     * Holds the text and back-key rule for the page; cancelable starts true, so back is handled
     * normally unless setCancelable(false) is called.
     */
    public static class Builder {
        private final Context context;
        CharSequence message;
        boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(int resId) {
            return setMessage(context.getText(resId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }

    private Builder builder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        builder = (Builder) getNodeFragmentArguments().getObject("builder");
        // Without a builder argument a fresh one is used, so the message is null and the text
        // stays empty.
        if (builder == null) {
            builder = new Builder(getContext());
        }
        LinearLayout panel = new LinearLayout(getContext());
        panel.setGravity(Gravity.CENTER_VERTICAL);
        panel.setBackgroundColor(0xFFFFFFFF);
        panel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        panel.addView(new ProgressBar(getContext()));
        TextView message = new TextView(getContext());
        // The text gets the platform's standard message id, so it can be found by that id.
        message.setId(android.R.id.message);
        message.setText(builder.message);
        panel.addView(message);
        return panel;
    }

    @Override
    public ON_BACK_TYPE onBackPressed() {
        // Before onCreateView has run, builder is null, which counts as cancelable and gives
        // TYPE_NORMAL.
        return builder != null && !builder.cancelable ? ON_BACK_TYPE.TYPE_IGNORE : ON_BACK_TYPE.TYPE_NORMAL;
    }
}
