/*
 * Builds an AlertDialog around an EditText with phone input. The positive button hands the entered
 * text to the web page's JavaScriptMethods, and the negative button only dismisses the dialog.
 */
package com.autonavi.minimap.coupon.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.widget.EditText;

import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.util.JavaScriptMethods;

/** Asks for the phone number that a coupon's text is sent to, and hands it back to the web page. */
public class DialogFragement extends DialogFragment {
    /**
     * Null when the no-argument constructor built the fragment, the one Android uses when
     * recreating it. In that case the positive button sends nothing.
     */
    private final JavaScriptMethods jsMethods;

    public DialogFragement() {
        this.jsMethods = null;
    }

    public DialogFragement(JavaScriptMethods jsMethods) {
        this.jsMethods = jsMethods;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText phone = new EditText(getActivity());
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        return new AlertDialog.Builder(getActivity()).setView(phone)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (jsMethods != null) {
                            // The text is trimmed, so " 138 " is sent as "138". An empty field is
                            // still sent, as "".
                            jsMethods.downloadTextBack(phone.getText().toString().trim());
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null).create();
    }
}
