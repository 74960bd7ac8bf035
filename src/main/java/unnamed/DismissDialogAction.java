/*
 * Closes the web page's container: the dialog in dialogRef while it is still reachable, otherwise
 * the bridge's fragment.
 */
package unnamed;

import android.app.Dialog;

import com.autonavi.common.impl.DebugLog;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class DismissDialogAction extends JsAction {

    public DismissDialogAction() {
    }

    @Override
    public final void doAction(JSONObject jsonObject, JsCallback jsCallback) {
        Dialog dialog = this.dialogRef == null ? null : this.dialogRef.get();
        if (dialog != null) {
            try {
                dialog.dismiss();
        
            } catch (Throwable throwable) {
                // Any Throwable from dismiss is only logged and not passed on.
                DebugLog.warn(throwable);
            }
        } else {
            JavaScriptMethods javaScriptMethods = this.getJsMethods();
            if (javaScriptMethods != null && javaScriptMethods.mFragment != null) {
                javaScriptMethods.mFragment.finishFragment();
            }
        }
    }

    /**
     * Held weakly, so this action does not keep the dialog alive; once cleared, doAction finishes
     * the fragment instead.
     */
    public WeakReference<Dialog> dialogRef;
}
