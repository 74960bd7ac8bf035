/*
 * Keeps voice-search settings and one-time tip markers as strings in the "voice_search" web
 * storage, and parses numbers and booleans back out on read. The mode from getVoiceMode also picks
 * which voice-tips key is read or written, so tips are stored per mode. A persisted count of
 * no-result attempts is raised and reset by separate calls. Each one-time tip shows while its key
 * is empty and stays hidden once its setter has written a value.
 */
package com.autonavi.map.voice.model;

import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.KeyValueStorage;

public class VoiceSharedPref {

	/**
	 * The key is built from the current mode, for example mode 1 reads "voice_tips_1", so tips
	 * saved under another mode are not seen until that mode is set again.
	 */
	public static String getVoiceTips() { 
		return CC.getWebStorage("voice_search").get("voice_tips_" + getVoiceMode());
	}

	public static void setVoiceTips(String tips) {
		CC.getWebStorage("voice_search").set("voice_tips_" + getVoiceMode(), tips);
	}

	/**
	 * Reads the count, adds one and writes it back, so a missing or empty value makes the first
	 * call return 1. A non-numeric stored value makes parseInt throw NumberFormatException, which
	 * reaches the caller.
	 */
	public static int addNoResultTimes() {
		KeyValueStorage.WebStorage webStorage = CC.getWebStorage("voice_search");
		String timesStr = webStorage.get("no_result_times");
		int times = 0;
		if (!TextUtils.isEmpty(timesStr)) {
			times = Integer.parseInt(timesStr);
		}

		int newTimes = times + 1;
		webStorage.set("no_result_times", String.valueOf(newTimes));
		return newTimes;
	}

	public static void clearNoResultTimes() {
		CC.getWebStorage("voice_search")
				.set("no_result_times", "0");
	}

	/**
	 * Returns true only when both suffixed keys and the plain key are empty. If either suffixed
	 * key holds a value, the plain key is marked too and the call returns false.
	 */
	public static boolean showModeSwitchTip() {
		boolean show = false;
		//  只显示一次
		KeyValueStorage.WebStorage webStorage = CC.getWebStorage("voice_search");
		String webTip = webStorage.get("mode_switch_tip_" +  "7.3.3.1038 Beta");
		String webTip2 = webStorage.get("mode_switch_tip_" +  "7.3.3.1043 Beta");
		if (!TextUtils.isEmpty(webTip) || !TextUtils.isEmpty(webTip2)) {
			setModeSwitchTip();
		} else {
			String value = webStorage.get("mode_switch_tip_");
			if (TextUtils.isEmpty(value)) {
				show = true;
			}
		}
		return show;
	}

	public static void setModeSwitchTip() {
		CC.getWebStorage("voice_search").set("mode_switch_tip_", "false");
	}

	/**
	 * Follows the same rule as showModeSwitchTip, using the mic_stop_tip_ keys.
	 */
	public static boolean showMicStopTip() {
		boolean show = false;
		//  只显示一次
		KeyValueStorage.WebStorage webStorage = CC.getWebStorage("voice_search");
		String webtips = webStorage.get("mic_stop_tip_" +  "7.3.3.1038 Beta");
		String webtips2 = webStorage.get("mic_stop_tip_" +  "7.3.3.1043 Beta");
		if (!TextUtils.isEmpty(webtips) || !TextUtils.isEmpty(webtips2)) {
			setMicStopTip();
		} else {
			String value = webStorage.get("mic_stop_tip_");
			if (TextUtils.isEmpty(value)) {
				show = true;
			}
		}
		return show;
	}

	public static void setMicStopTip() {
		CC.getWebStorage("voice_search").set("mic_stop_tip_", "false");
	}

	/**
	 * A missing value reaches parseInt as null and also throws NumberFormatException, so any
	 * unreadable entry falls back to 2, which isNormalMode treats as normal mode.
	 */
	public static int getVoiceMode() {
		KeyValueStorage.WebStorage webStorage = CC.getWebStorage("voice_search");
		String voiceModeStr = webStorage.get("voice_search_mode");
		int mode = 2;
		try {
			mode = Integer.parseInt(voiceModeStr);
		} catch (NumberFormatException e) {
		}
		
		return mode;
	}

	public static void setVoiceMode(int mode) {
		CC.getWebStorage("voice_search").set("voice_search_mode", Integer.toString(mode));
	}
	
	public static void setVoiceSharkFlag(boolean flag) {
		KeyValueStorage.WebStorage wb = CC.getWebStorage("voice_search");
		wb.set("voice_search_shark_flag", Boolean.toString(flag));
	}
	
	/**
	 * Boolean.valueOf gives false for null and for any text other than "true" in any letter case.
	 */
	public static boolean getVoiceSharkFlag() {
		boolean ret = false;
		KeyValueStorage.WebStorage wb = CC.getWebStorage("voice_search");
		if (wb != null){
			ret = Boolean.valueOf(wb.get("voice_search_shark_flag"));
		}
		return  ret;
	}

	public static boolean isNormalMode() {
		return getVoiceMode() == 2;
	}

	public static boolean isDriveMode() {
		return getVoiceMode() == 1;
	}

	/**
	 * Any non-empty stored value hides the tip, and setShowVoiceDriveModeTip stores "true".
	 */
	public static boolean isShowVoiceDriveModeTip() {
		//  只显示一次
		boolean ret = false;
		KeyValueStorage.WebStorage wb = CC.getWebStorage("voice_search");
		if (wb != null) {
			String value = wb.get("show_voice_tip_drive_mode_tip");
			if (TextUtils.isEmpty(value)) {
				ret = true;
			}
		}
		return ret;
	}

	public static void setShowVoiceDriveModeTip() {
		KeyValueStorage.WebStorage wb = CC.getWebStorage("voice_search");
		if (wb != null) {
			wb.set("show_voice_tip_drive_mode_tip", "true");
		}
	}
}
