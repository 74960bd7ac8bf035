/*
 * Shows the outcome of an upload in success or failure mode, chosen by the
 * is_publish_photo_success argument. Its buttons report through setResult to the publish screen,
 * which reads them under request code 1024: OK after success closes it, OK after failure
 * resubmits, and CANCEL closes it.
 */
package com.autonavi.minimap.life.realscene.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.autonavi.map.fragmentcontainer.DialogFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.log.LogManager;

import unnamed.RealSceneHelper;

public final class RealScenePublishPhotoResultDialog extends DialogFragment implements View.OnClickListener {
	private Button cancelButton;
	private Button confirmButton;
	private String photoCount;
	/**
	 * Defaults to true, so the dialog keeps success mode when arguments are missing.
	 */
	private boolean publishSuccess = true;
	private TextView titleView;
	private TextView contentView;

	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.real_scene_publish_photo_result, (ViewGroup) null);
	}

	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		NodeFragmentBundle args = getNodeFragmentArguments();
		if (args == null) {
			finishFragment();
		} else {
			this.publishSuccess = args.getBoolean("is_publish_photo_success");
			// The server's image count, placed into the success text.
			this.photoCount = args.getString("publish_photo_count");
		}
		this.titleView = (TextView) view.findViewById(R.id.result_title);
		this.contentView = (TextView) view.findViewById(R.id.result_content);
		this.cancelButton = (Button) view.findViewById(R.id.decision_cancel);
		this.confirmButton = (Button) view.findViewById(R.id.decision_confirm);
		this.cancelButton.setOnClickListener(this);
		this.confirmButton.setOnClickListener(this);
		if (this.publishSuccess) {
			LogManager.actionLogV2("P00135", "B008", null);
			this.titleView.setText(R.string.real_scene__publish_result_success);
			this.contentView.setText(getContext().getString(R.string.real_scene__publish_result_content_success, this.photoCount));
			this.confirmButton.setText(R.string.real_scene__publish_check_gallery);
			return;
		}
		LogManager.actionLogV2("P00135", "B007", null);
		this.titleView.setText(R.string.real_scene__publish_result_fail);
		this.contentView.setText(R.string.real_scene__publish_result_content_fail);
		this.confirmButton.setText(R.string.real_scene__publish_retry);
	}

	public final void onResume() {
		requestScreenOrientation(1);
		super.onResume();
	}

	public final void onClick(View view) {
		if (this.cancelButton == view) {
			// Success-mode cancel returns CANCEL, which also closes the publish screen.
			if (this.publishSuccess) {
				LogManager.actionLogV2("P00135", "B009", null);
				setResult(ResultType.CANCEL, null);
				finishFragment();
				return;
			}
			// Failure-mode cancel closes only this dialog and sets no result.
			LogManager.actionLogV2("P00135", "B006", null);
			finishFragment();
		} else if (this.confirmButton == view) {
			if (this.publishSuccess) {
				LogManager.actionLogV2("P00135", "B010", null);
				// Success-mode confirm returns OK, closing the publish screen, and then opens the
				// user info page.
				setResult(ResultType.OK, null);
				finishFragment();
				RealSceneHelper.openUserInfo((NodeFragment) this, (String) null);
				return;
			}
			LogManager.actionLogV2("P00135", "B005", null);
			// Failure-mode confirm returns OK; since photoPublished is false, the publish screen
			// resubmits.
			setResult(ResultType.OK, null);
			finishFragment();
		}
	}

	public final NodeFragment.ON_BACK_TYPE onBackPressed() {
		// Back returns CANCEL, so the publish screen closes as well.
		setResult(ResultType.CANCEL, null);
		finishFragment();
		return NodeFragment.ON_BACK_TYPE.TYPE_IGNORE;
	}
}
