/*
 * Shows or dismisses a progress dialog. A "type" of 1 shows it with the given "text", and any
 * other type dismisses it. The dialog lives in a field, so later calls on this same instance reuse
 * or close it.
 */
package com.autonavi.common.js.action;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.minimap.widget.ProgressDlg;

import org.json.JSONObject;

public class ToggleLoadingAction extends JsAction {
    /**
     * Non-null only while a dialog shown by this instance is open.
     */
    public ProgressDlg loadingDlg = null;

    @Override
    public void doAction(JSONObject params, JsCallback callback) {
        JavaScriptMethods jsMethods = getJsMethods();
        if (jsMethods != null) {
            String text = params.optString("text");
            if (params.optInt("type") == 1) {
                if (this.loadingDlg == null) {
                    // Created lazily, so repeated show requests update one dialog instead of
                    // stacking several.
                    this.loadingDlg = new ProgressDlg(jsMethods.mFragment.getActivity());
                }
                this.loadingDlg.setMessage(text);
                this.loadingDlg.show();
                return;
            }
            if (this.loadingDlg != null) {
                this.loadingDlg.dismiss();
            }
            // Cleared so the next show request builds a fresh dialog.
            this.loadingDlg = null;
        }
    }
}
