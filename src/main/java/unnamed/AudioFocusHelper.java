package unnamed;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.autonavi.common.utils.PhoneUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The audio focus held while navigation speaks, and phone calls made from a page: one number
 * opens the dialer, several (separated by ';') are offered in a list first.
 */
public final class AudioFocusHelper {
	public static AudioManager audioManager;
	public static AudioManager.OnAudioFocusChangeListener focusListener;

	private AudioFocusHelper() {
	}

	public static void call(Context context, String phoneNumber) {
		PhoneUtil.makeCall(context, phoneNumber);
	}

	public static void callNumber(Context context, String phoneNumbers) {
		if (phoneNumbers == null || phoneNumbers.length() == 0) {
			return;
		}
		ArrayList<String> numbers = new ArrayList<String>(Arrays.asList(phoneNumbers.split(";")));
		if (numbers.size() > 1 && context instanceof Activity) {
			PhoneUtil.showPhoneCallListDlg(numbers, (Activity) context, 0);
		} else {
			PhoneUtil.makeCall(context, numbers.get(0));
		}
	}

	public static void showPanel(ArrayList<String> panels, Activity activity) {
		PhoneUtil.showPhoneCallListDlg(panels, activity, 0);
	}
}
