/*
 * Builds a bottom-anchored confirmation dialog with a title and two buttons. The right button is
 * labelled cancel and closes the dialog. The left button is exposed as a field, with no text or
 * listener set here.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.app.PluginDialog;

public final class DeleteDialog extends PluginDialog {
   public Button leftButton;
   private Button rightButton;
   private TextView titleView;

   public DeleteDialog(Activity activity) {
      super(activity, R.style.custom_dlg);
      this.setContentView(R.layout.delete_dlg_layout);
      this.titleView = (TextView)this.findViewById(R.id.delete_dlg_tv_title);
      this.rightButton = (Button)this.findViewById(R.id.delete_dlg_bt_right);
      this.rightButton.setText(R.string.cancel);
      this.rightButton.setOnClickListener(new android.view.View.OnClickListener() {
         public final void onClick(View v) {
        	 DeleteDialog.this.dismiss();
         }
      });
      this.leftButton = (Button)this.findViewById(R.id.delete_dlg_bt_left);
   }

   /**
    * Window gravity, size and animation are applied before super.show() so the dialog first
    * appears with them.
    */
   public final void show() {
      Window window = this.getWindow();
      window.setGravity(80);
      window.setLayout(-1, -2);
      window.setWindowAnimations(R.style.custom_dlg_animation);
      super.show();
   }
}
