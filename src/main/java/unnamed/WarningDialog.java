/*
 * Shows a message dialog built from the life_warning_dlg layout.
 */
package unnamed;

import android.app.Activity;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.app.PluginDialog;

public final class WarningDialog extends PluginDialog {
   private TextView messageView;

   public WarningDialog(Activity context, String message) {
      super(context, R.style.custom_dlg);
      this.requestWindowFeature(1);
      this.setContentView(R.layout.life_warning_dlg);
      this.messageView = (TextView)this.findViewById(R.id.msg);
      // A null or empty message leaves the msg view with whatever text the layout gives it.
      if(message != null && !message.equals("")) {
         this.messageView.setText(message);
      }

   }
}
