/*
 * Checks whether Wi‑Fi and the GPS location provider are on and, when either is off, shows a
 * dialog asking the user to turn them on. showDialogIfNeeded builds a LocationSettingsDialog,
 * whose constructor stores its views in the outer helper's fields. setupAndShow then wires the
 * buttons and checkbox, picks the tip text from the current Wi‑Fi and GPS state, and shows the
 * dialog. The set button reads that state again when clicked and opens the matching system
 * settings screen, or shows a toast when both are already on.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.PluginManager;
import com.autonavi.plugin.app.PluginDialog;
import com.autonavi.sdk.log.LogManager;

public final class LocationDialogHelper {
    private TextView mTipText;
    private CheckBox mShowNextCheckBox;
    private Button mSetButton;
    private Button mSkipButton;

    /**
     * Optional extra handler that the set button runs first, before it opens a settings screen;
     * when null it is skipped.
     */
    private View.OnClickListener mSetListener;
    /**
     * Optional handler that the skip button runs after dismissing the dialog; when null it is
     * skipped.
     */
    private View.OnClickListener mSkipListener;
    private LinearLayout mSetLayout;
    /**
     * When non-null, replaces the set button's label in setupAndShow; mSkipText does the same for
     * the skip button.
     */
    private String mSetText;
    private String mSkipText;
    public static boolean dialogShown = false;

    /**
     * Does nothing when both Wi‑Fi and GPS are on. The method is synchronized on this helper
     * instance.
     */
    public synchronized void showDialogIfNeeded(final Activity activity) {
        boolean isWifiEnabled = isWifiEnabled2();
        boolean isGpsProviderEnabled = isGpsEnabled();
        if (!isWifiEnabled || !isGpsProviderEnabled) {
            final LocationSettingsDialog locationDialog = new LocationSettingsDialog(activity);
            locationDialog.setupAndShow(activity);
        }
    }

    /**
     * Uses the application from CC, so no activity is needed. A SecurityException is printed and
     * treated as Wi‑Fi off.
     */
    public static boolean isWifiEnabled2() {
        boolean isWifiEnabled;
        try {
            isWifiEnabled = ((WifiManager) CC.getApplication().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
        } catch (final SecurityException e) {
            e.printStackTrace();
            isWifiEnabled = false;
        }
        return isWifiEnabled;
    }

    public static boolean isGpsEnabled() {
        // Starts false, so a SecurityException from the location service counts as GPS off.
        boolean isGpsProviderEnabled = false;
        try {
            isGpsProviderEnabled = ((LocationManager) CC.getApplication().getSystemService(Context.LOCATION_SERVICE))
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (final SecurityException e) {
        }
        return isGpsProviderEnabled;
    }

    final class LocationSettingsDialog extends PluginDialog {
        TextView mCheckBoxTip;

        /**
         * Looks up the views once and writes them into the outer class's fields, which
         * setupAndShow then reads, so it must be called on this same instance afterward.
         */
        public LocationSettingsDialog(final Activity activity) {
            super(activity, R.style.custom_dlg);
            setContentView(R.layout.v3_location_dialog);
            mTipText = (TextView) findViewById(R.id.showText);
            mCheckBoxTip = (TextView) findViewById(R.id.check_box_tip);
            mShowNextCheckBox = (CheckBox) findViewById(R.id.showNext);
            mSetButton = (Button) findViewById(R.id.set);
            mSkipButton = (Button) findViewById(R.id.skip);
            mSetLayout = (LinearLayout) findViewById(R.id.setLayout);
        }

        public void setupAndShow(final Activity activity) {
            if (mSetText != null) {
                mSetButton.setText(mSetText);
            }
            mSetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    LogManager.actionLogV2("P00001", "B065");
                    if (mSetListener != null)
                        mSetListener.onClick(view);
                    // The state is read at click time, not when the dialog opened, so changes made
                    // while it was showing are seen here.
                    final boolean isWifiEnabled = isWifiEnabled2();
                    final boolean isGpsEnabled = isGpsEnabled();
                    // Both-off goes to the location settings rather than the Wi‑Fi settings. Every
                    // settings screen is started with request code 12368, so the activity's result
                    // handling receives it.
                    try {
                        if (!isWifiEnabled && isGpsEnabled) {
                            activity.startActivityForResult(
                                    new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS),
                                    12368);
                        } else if (isWifiEnabled && !isGpsEnabled) {
                            activity.startActivityForResult(
                                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                                    12368);
                        } else if (!isWifiEnabled && !isGpsEnabled) {
                            activity.startActivityForResult(
                                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                                    12368);
                        } else {
                            // With both on, the toast follows the tip that is showing. A
                            // Wi‑Fi-only tip gives the Wi‑Fi-opened message, a GPS-only tip the
                            // GPS-opened one, and any other text the combined message. An empty
                            // tip shows no toast.
                            CharSequence content = ((TextView) findViewById(R.id.showText)).getText();
                            if (!TextUtils.isEmpty(content)) {
                                int id = R.string.location_gps_wlan_opend;
                                if (content.toString().equals(activity.getString(R.string.location_open_wifi))) {
                                    id = R.string.location_wlan_opend;
                                } else if (content.toString().equals(activity.getString(R.string.location_open_gps))) {
                                    id = R.string.location_gps_opend;
                                }
                                ToastHelper.showToast(activity.getString(id));
                            }
                        }
                    } catch (final ActivityNotFoundException e) {
                        ToastHelper.showToast(PluginManager.getApplication().getApplicationContext()
                                .getResources().getString(R.string.error_fail_to_open_setting));
                        e.printStackTrace();
                    } catch (final SecurityException e) {
                        ToastHelper.showToast(PluginManager.getApplication().getApplicationContext()
                                .getResources().getString(R.string.error_fail_to_open_setting));
                        e.printStackTrace();
                    }
                    dismiss();
                }
            });

            if (mSkipText != null) {
                mSkipButton.setText(mSkipText);
            }
            mSkipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    LogManager.actionLogV2("P00001", "B064");
                    // Dismisses before the skip listener runs, which is the reverse of the set
                    // button's order.
                    dismiss();
                    if (mSkipListener != null)
                        mSkipListener.onClick(view);
                }
            });
            mShowNextCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Saves the checkbox state under showAccurate on every click, checked or
                    // unchecked; only checking is logged.
                    final MapSharePreference mapSharePreference = new MapSharePreference(
                            MapSharePreference.SharePreferenceName.SharedPreferences);
                    mapSharePreference.putBooleanValue(MapSharePreference.SharePreferenceKeyEnum.showAccurate,
                            ((CheckBox) v).isChecked());
                    if (((CheckBox) v).isChecked()) {
                        LogManager.actionLogV2("P00001", "B063");
                    }
                }
            });
            // If both are on at show time, none of the branches match and mTipText keeps its
            // existing text.
            final boolean isWifiEnabled = isWifiEnabled2();
            final boolean isGpsEnabled = isGpsEnabled();
            if (!isWifiEnabled && isGpsEnabled) {
                mTipText.setText(R.string.location_open_wifi);
            } else if (isWifiEnabled && !isGpsEnabled) {
                mTipText.setText(R.string.location_open_gps);
            } else if (!isWifiEnabled && !isGpsEnabled) {
                mTipText.setText(R.string.location_open_all);
            }
            // The display is logged only after show() returns.
            super.show();
            LogManager.actionLogV2("P00001", "B062");
        }
    }
}
