/*
 * Shows a non-cancelable dialog warning that data storage space is low, and ends the process when
 * either button is pressed. onCreate inflates a custom dialog layout, fills in its texts, shows an
 * empty AlertDialog, then puts the layout into the dialog window and sizes it to nearly the screen
 * width.
 */
package com.autonavi.map.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.common.utils.ScreenHelper;
import com.autonavi.minimap.custom.R;

public class DataFreeLowActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View fragmentContainer = inflater.inflate(R.layout.node_alert_dialog_fragment, null);
		TextView title = (TextView)fragmentContainer.findViewById(R.id.alertTitle);
		TextView message = (TextView)fragmentContainer.findViewById(R.id.message);
		ImageView icon = (ImageView)fragmentContainer.findViewById(R.id.icon);
		Button negativeButton = (Button) fragmentContainer.findViewById(R.id.button1);
		Button positiveButton = (Button) fragmentContainer.findViewById(R.id.button2);
		fragmentContainer.findViewById(R.id.btDriver_left);
		Button positiveRight = (Button) fragmentContainer.findViewById(R.id.button3);
		fragmentContainer.findViewById(R.id.btDriver_right);
		// Only two buttons are used; the third is hidden here and the icon is hidden below.
		positiveRight.setVisibility(View.GONE);
		message.setText(getResources().getString(R.string.warn_data_space_low));
		positiveButton.setText(getResources().getString(R.string.alert_button_confirm));
		negativeButton.setText(getResources().getString(R.string.cancel));
		icon.setVisibility(View.GONE);
		title.setText(getResources().getString(R.string.init_error));
		// Both listeners call System.exit(0), so confirm and cancel alike end the app.
		android.view.View.OnClickListener positiveListener = new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.exit(0);
			}
		};
		android.view.View.OnClickListener negativeListener = new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.exit(0);
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(DataFreeLowActivity.this);
		// The dialog is not cancelable, so back presses and outside taps cannot dismiss it; the
		// buttons are the only way out.
		builder.setCancelable(false);
		final AlertDialog dialog = builder.create();
		try {
			dialog.show();
		} catch (Throwable e) {
			// If showing the dialog fails, the same title and message appear as a long toast
			// instead.
			String toast = getResources().getString(R.string.init_error) + "\n"
					+ getString(R.string.warn_data_space_low);
			Toast toastobj = Toast.makeText(this, toast, Toast.LENGTH_LONG);
			toastobj.show();
		}
		Window window = dialog.getWindow();
		// The content is set after show() because the AlertDialog installs its own layout when it
		// is first shown, which would replace a layout set earlier.
		window.setContentView(fragmentContainer);
		window.setGravity(Gravity.CENTER);
		Resources res = getResources();
		int padding_dp = 5;
		// Padding falls back to 5 dp; otherwise the pixel dimension is turned into dp by dividing
		// by density, e.g. 15 px at density 3 gives 5 dp, which dip2px turns back into pixels.
		if (res != null)
			padding_dp = Math.round(res.getDimension(R.dimen.alert_dialog_padding) / res.getDisplayMetrics().density);
		int screenWidth = ScreenHelper.getScreenSize(DataFreeLowActivity.this).width;
		int padding_px = ScreenHelper.dip2px(DataFreeLowActivity.this, padding_dp);
		// The width is the screen width less that padding, and the height wraps the content.
		window.setLayout(screenWidth - padding_px, LinearLayout.LayoutParams.WRAP_CONTENT);
		positiveButton.setOnClickListener(positiveListener);
		negativeButton.setOnClickListener(negativeListener);
	}
}
