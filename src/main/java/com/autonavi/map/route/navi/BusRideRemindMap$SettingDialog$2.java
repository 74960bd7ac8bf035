/*
 * Handles a pick in the voice list dialog. The name at the clicked position becomes the current
 * TTS file, the owner's voiceText shows the resulting current name, a log records that name, and
 * the dialog closes.
 */
package com.autonavi.map.route.navi;

import android.view.View;
import android.widget.AdapterView;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.offline.Offline.OfflineInitionalier;
import com.autonavi.minimap.widget.ListDialog;
import com.autonavi.sdk.log.LogManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.TtsManager;

final class BusRideRemindMap$SettingDialog$2 implements AdapterView.OnItemClickListener {
	final BusRideRemindMap.SettingDialog owner;
	final ArrayList list;
	final ListDialog dialog;

	BusRideRemindMap$SettingDialog$2(BusRideRemindMap.SettingDialog owner, ArrayList list, ListDialog dialog) {
		this.owner = owner;
		this.list = list;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
		// Flag 147 on the TTS data item is cleared before the file is switched.
		TtsManager.getInstance().getDataItem().setFlag(147, false);
		// position must be within the captured list, or ArrayList.get throws
		// IndexOutOfBoundsException.
		OfflineInitionalier.getInstance().setCurrentTtsFileByName((String) this.list.get(position));
		// When voiceText is null, the label update and the log are both skipped, but the file is
		// still switched and the dialog still dismissed.
		if (owner.voiceText != null) {
			String str = OfflineInitionalier.getInstance().getCurrentTtsName();
			owner.voiceText.setText(str);
			JSONObject json = new JSONObject();
			try {
				json.put("type", str);
			} catch (JSONException e) {
				// A JSONException is only printed, and the log is still sent with the object as it
				// stands.
				CatchExceptionUtil.normalPrintStackTrace(e);
			}
			LogManager.actionLog(12106, 10, json);
		}
		this.dialog.dismiss();
	}
}
