/*
 * Builds an alert dialog with one or two buttons from resource ids kept in the fragment's
 * arguments, and forwards button taps to an optional ButtonListener. newInstance stores the cancel
 * string as the negative button. newCautionInstance stores no negative text, so onCreateDialog
 * reads 0 and builds only the positive button.
 */
package com.autonavi.minimap.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.autonavi.minimap.custom.R;

import unnamed.AlertDialogBuilder;

@Deprecated
public class AlertDialogFragment extends DialogFragment {
    /**
     * Set by the caller after creation. It is a plain field rather than part of the arguments, so
     * a recreated fragment starts with null and taps are then ignored.
     */
    public ButtonListener listener = null;

    public interface ButtonListener {
        void onNegativeClick();

        void onPositiveClick();
    }

    public static AlertDialogFragment newInstance(int title, int message, int positive) {
        AlertDialogFragment frag = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putInt("message", message);
        args.putInt("positive", positive);
        args.putInt("negative", R.string.cancel);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Caution dialog with a fixed title and a sure button; only the message id comes from the
     * caller.
     */
    public static AlertDialogFragment newCautionInstance(int msg) {
        AlertDialogFragment frag = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", R.string.caution);
        args.putInt("message", msg);
        args.putInt("positive", R.string.sure);
        frag.setArguments(args);
        return frag;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.AlertDialog.Builder positiveButton;
        // Any id absent from the arguments reads as 0.
        int title = getArguments().getInt("title");
        int message = getArguments().getInt("message");
        int positive = getArguments().getInt("positive");
        int negative = getArguments().getInt("negative");
        // without a negative text only the positive button is shown
        if (negative == 0) {
            positiveButton = new AlertDialogBuilder(getActivity()).setTitle(title).setMessage(message).setPositiveButton(positive, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    if (AlertDialogFragment.this.listener != null) {
                        AlertDialogFragment.this.listener.onPositiveClick();
                    }
                }
            });
        } else {
            positiveButton = new AlertDialogBuilder(getActivity()).setTitle(title).setMessage(message).setPositiveButton(positive, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    if (AlertDialogFragment.this.listener != null) {
                        AlertDialogFragment.this.listener.onPositiveClick();
                    }
                }
            }).setNegativeButton(negative, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    if (AlertDialogFragment.this.listener != null) {
                        AlertDialogFragment.this.listener.onNegativeClick();
                    }
                }
            });
        }
        // Both branches leave a configured builder in the same variable, so a single create call
        // serves either case.
        return positiveButton.create();
    }
}
