/*
 * A dialog at the bottom of the screen with confirm and cancel views from its layout. Each view
 * dismisses the dialog first and then calls the caller's optional listener. Cancelling the dialog
 * with back or a touch outside also reaches the cancel listener, with the cancel view passed as
 * the clicked view. show applies the bottom gravity, full-width layout and animation before
 * calling super.show.
 */
package com.autonavi.minimap.spotguide;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

public class DownloadVoiceConfirmDialog extends Dialog {
	private View confirm;
	private View cancel;
	public void show()
	{
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialogWindow.setWindowAnimations(R.style.custom_dlg_animation);
		super.show();
	}

	/**
	 * Writes the message into the confirm view, so that view must be a TextView; nothing happens
	 * if the layout has no view with the confirm id.
	 */
	public void setMsg(String msg){
		if(confirm != null){
			((TextView) confirm).setText(msg);
		}
	}

	public DownloadVoiceConfirmDialog(Context context,
			final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
		super(context, R.string.dialog_theme_name);
		setContentView(R.layout.download_voice_dialog_layout);
		
	    confirm = findViewById(R.id.confirm);
	    cancel = findViewById(R.id.cancel);
	    
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss does not fire the OnCancelListener, so a confirm click reaches only
				// confirmListener.
				dismiss();
				if (confirmListener != null) {
					confirmListener.onClick(v);
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Because this path uses dismiss and not cancel, cancelListener runs once here and
				// is not called a second time by the cancel listener below.
				dismiss();
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
			}
		});
		setCancelable(true);
		// Covers back-key and outside-touch cancels, which do not pass through the cancel button's
		// click handler.
		setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if(cancelListener != null)
				{
					cancelListener.onClick(cancel);
				}
				
			}
		});
	}

}
