/*
 * Progress dialog with a single message line. setMessage ignores null and empty strings, so the
 * text shown stays whatever was last set or what the layout holds.
 */
package unnamed;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.app.PluginDialog;

public final class FixProgressDialog extends PluginDialog {
    private TextView msg;

    public FixProgressDialog(Activity ownActivity) {
        super(ownActivity, R.style.custom_dlg);

        // 1 is Window.FEATURE_NO_TITLE, and Android requires it to be requested before
        // setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.widget_fix_progress_dlg);

        msg = (TextView) findViewById(R.id.msg);
    }

    public final void setMessage(String message) {
        if (message != null && !message.equals("")) {
            msg.setText(message);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
	// Defers to the default key handling unchanged.
	return super.onKeyDown(keyCode, event);
    }
}
