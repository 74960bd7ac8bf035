/*
 * Builds an alert page entirely in code from the Builder stored in its arguments under "builder",
 * falling back to an empty Builder, so a missing one yields a bare panel with no buttons. The
 * Builder only records text, an extra view, listeners and three flags, and the fragment reads its
 * package-private fields directly while laying out the view. Button clicks, the back key and
 * outside touches can each close the page through finishFragment. The autoFinished, cancelable and
 * canceledOnTouchOutside flags decide which of them do.
 */
package com.autonavi.map.fragmentcontainer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An alert shown as a page (CC.startAlertDialogFragment): title, message and up to three buttons,
 * described by the Builder passed in the arguments under "builder".
 */
public class NodeAlertDialogFragment extends DialogFragment {

    public interface NodeDialogFragmentOnClickListener {
        void onClick(NodeAlertDialogFragment fragment);
    }

    /**
     * Defaults: buttons close the alert, back cancels it, and outside touches do nothing until
     * setCanceledOnTouchOutside(true). Each setter returns this so calls chain, and a later call
     * for the same button replaces both its text and its listener.
     */
    public static class Builder {
        private final Context context;
        CharSequence title;
        CharSequence message;
        View view;
        CharSequence positiveText;
        CharSequence negativeText;
        CharSequence neutralText;
        NodeDialogFragmentOnClickListener positiveListener;
        NodeDialogFragmentOnClickListener negativeListener;
        NodeDialogFragmentOnClickListener neutralListener;
        NodeDialogFragmentOnClickListener cancelListener;
        boolean autoFinished = true;
        boolean cancelable = true;
        boolean canceledOnTouchOutside;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Context.getText rather than getString, so styled resource text keeps its spans.
         */
        private CharSequence text(int resId) {
            return context.getText(resId);
        }

        public Builder setTitle(int resId) {
            return setTitle(text(resId));
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int resId) {
            return setMessage(text(resId));
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int resId, NodeDialogFragmentOnClickListener listener) {
            return setPositiveButton(text(resId), listener);
        }

        public Builder setPositiveButton(CharSequence text, NodeDialogFragmentOnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId, NodeDialogFragmentOnClickListener listener) {
            return setNegativeButton(text(resId), listener);
        }

        public Builder setNegativeButton(CharSequence text, NodeDialogFragmentOnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(int resId, NodeDialogFragmentOnClickListener listener) {
            return setNeutralButton(text(resId), listener);
        }

        public Builder setNeutralButton(CharSequence text, NodeDialogFragmentOnClickListener listener) {
            this.neutralText = text;
            this.neutralListener = listener;
            return this;
        }

        /** Called when the alert is left with the back key. */
        public Builder setOnCancelListener(NodeDialogFragmentOnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /** false: a button does not close the alert by itself. */
        public Builder setAutoFinished(boolean autoFinished) {
            this.autoFinished = autoFinished;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** true: a touch outside the alert cancels it, as back does. */
        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }
    }

    /**
     * Null until onCreateView runs, so getBuilder returns null before that and the back and touch
     * handlers check for it.
     */
    private Builder builder;

    public Builder getBuilder() {
        return builder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The stored object is cast as is, so anything other than a Builder under this key throws
        // ClassCastException here.
        builder = (Builder) getNodeFragmentArguments().getObject("builder");
        if (builder == null) {
            builder = new Builder(getContext());
        }
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        // For density 2.0, pad is 32 px, the bottom padding is 16 px and the panel is 600 px wide.
        int pad = (int) (16 * density);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        // Touches on the alert itself stay inside it; only those outside reach onTouch.
        panel.setClickable(true);
        panel.setBackgroundColor(0xFFFFFFFF);
        panel.setPadding(pad, pad, pad, pad / 2);
        panel.setLayoutParams(new ViewGroup.LayoutParams((int) (300 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
        // Title and message are each skipped when null or empty, so an alert with only a custom
        // view shows just that view and the buttons.
        if (!TextUtils.isEmpty(builder.title)) {
            TextView title = new TextView(context);
            title.setId(android.R.id.title);
            title.setText(builder.title);
            title.setTextColor(0xFF222222);
            title.setTextSize(18);
            panel.addView(title);
        }
        if (!TextUtils.isEmpty(builder.message)) {
            TextView message = new TextView(context);
            message.setId(android.R.id.message);
            message.setText(builder.message);
            message.setTextColor(0xFF555555);
            message.setPadding(0, pad / 2, 0, 0);
            panel.addView(message);
        }
        if (builder.view != null) {
            panel.addView(builder.view);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        // Added as negative, neutral, positive so that, in a row aligned to the end, positive sits
        // at the far end. The ids are the platform ones AlertDialog uses: button1 positive,
        // button2 negative, button3 neutral.
        addButton(buttons, android.R.id.button2, builder.negativeText, builder.negativeListener);
        addButton(buttons, android.R.id.button3, builder.neutralText, builder.neutralListener);
        addButton(buttons, android.R.id.button1, builder.positiveText, builder.positiveListener);
        panel.addView(buttons);
        return panel;
    }

    private void addButton(LinearLayout buttons, int id, CharSequence text,
                           final NodeDialogFragmentOnClickListener listener) {
        // No button is created for null or empty text, even if a listener was set for it.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With autoFinished, the page has already left the stack when the listener runs,
                // so the page below is shown again and any page the listener starts goes on top of
                // it.
                if (builder.autoFinished) {
                    finishFragment();
                }
                if (listener != null) {
                    listener.onClick(NodeAlertDialogFragment.this);
                }
            }
        });
        buttons.addView(button);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The conditions short-circuit, so onBackPressed, and with it the cancel listener, runs
        // only for an up event with both flags set. As cancelable is already true, it then returns
        // TYPE_NORMAL and the page always finishes.
        if (event.getAction() == MotionEvent.ACTION_UP && builder != null && builder.canceledOnTouchOutside
                && builder.cancelable && onBackPressed() == ON_BACK_TYPE.TYPE_NORMAL) {
            finishFragment();
        }
        // Every event is consumed, including those that leave the alert open.
        return true;
    }

    @Override
    public ON_BACK_TYPE onBackPressed() {
        // TYPE_IGNORE keeps a non-cancelable alert open, and its cancel listener is not called.
        if (builder != null && !builder.cancelable) {
            return ON_BACK_TYPE.TYPE_IGNORE;
        }
        // Reached for both back and outside-touch cancels, before TYPE_NORMAL is returned.
        if (builder != null && builder.cancelListener != null) {
            builder.cancelListener.onClick(this);
        }
        return ON_BACK_TYPE.TYPE_NORMAL;
    }
}
