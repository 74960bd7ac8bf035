package unnamed;

import android.content.SharedPreferences;

import com.autonavi.common.CC;

/**
 * The taxi settings of the user: whether the taxi declaration was agreed, the verified mobile
 * that orders are placed with, and the last mobile typed on the order form. They live in the
 * file "SharedPreferences", beside the other taxi flags.
 */
public final class TaxiCaller {

	private static final String KEY_AGREED = "agree_taxi";
	private static final String KEY_LAST_MOBILE = "taxi_last_mobile";

	private TaxiCaller() {
	}

	public static SharedPreferences getPreferences() {
		return CC.getApplication().getSharedPreferences("SharedPreferences", 0);
	}

	public static boolean isDeclareAgreed() {
		return getPreferences().getBoolean(KEY_AGREED, false);
	}

	public static void agreeDeclare() {
		getPreferences().edit().putBoolean(KEY_AGREED, true).apply();
	}

	/** The verified mobile, "" until one was verified; kept where the route pages' TaxiOrderHelper keeps it. */
	public static String getMobile() {
		return TaxiOrderHelper.getSavedMobile();
	}

	public static void setMobile(String mobile) {
		TaxiOrderHelper.saveMobile(mobile);
	}

	public static void saveMobile(String mobile) {
		setMobile(mobile);
	}

	public static String getLastMobile() {
		return getPreferences().getString(KEY_LAST_MOBILE, "");
	}

	public static void saveLastMobile(String mobile) {
		getPreferences().edit().putString(KEY_LAST_MOBILE, mobile).apply();
	}
}
