/*
 * Handles a pick in the voice list. The dialog closes first, then flag 147 is cleared on the TTS
 * data item, the chosen name becomes the current TTS file, and the owner's label shows the
 * resulting current name.
 */
package com.autonavi.map.route.navi;

import android.view.View;
import android.widget.AdapterView;

import com.autonavi.minimap.offline.Offline.OfflineInitionalier;
import com.autonavi.minimap.widget.ListDialog;

import java.util.ArrayList;

import unnamed.TtsManager;
import unnamed.OfflineDataItem;

final class OnFootNaviMap$SettingDialog$2 implements AdapterView.OnItemClickListener {
	final OnFootNaviMap.SettingDialog owner;
	final ListDialog dialog;
	final ArrayList list;

	OnFootNaviMap$SettingDialog$2(OnFootNaviMap.SettingDialog owner, ListDialog dialog, ArrayList list) {
		this.owner = owner;
		this.dialog = dialog;
		this.list = list;
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
		// The dialog is dismissed before the switch, so it is closed even if a later step throws.
		if (this.dialog != null)
			this.dialog.dismiss();
		TtsManager tts = TtsManager.getInstance();
		// A null manager or null data item skips only the flag clear, and the file switch still
		// runs.
		if (tts != null) {
			OfflineDataItem offlinedataitem = tts.getDataItem();
			if (offlinedataitem != null) {
				offlinedataitem.setFlag(147, false);
			}
		}
		// position must be within the captured list, or ArrayList.get throws.
		OfflineInitionalier.getInstance().setCurrentTtsFileByName((String) this.list.get(position));
		if (this.owner.voiceText != null) {
			String currentTts = OfflineInitionalier.getInstance().getCurrentTtsName();
			this.owner.voiceText.setText(currentTts);
		}
	}
}
