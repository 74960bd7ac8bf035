/*
 * Shows a dialog of year, month and day wheels for one of three licence dates, chosen by the
 * "bundle_key_date_kind" argument ("validityPeriod", "firstLicenseDate" or "driverLicenseDate").
 * onViewCreated reads the arguments and sets each kind's year range, caption, image and starting
 * wheel positions, either from a preset string or from the current year. Confirm calls
 * saveDateAndQuit, which turns the wheel positions into a time, a server-format string and a
 * display string. With needUpdateOwnerInfo set, it first posts the server string and, on status 0,
 * calls the kind's handler, which stores the time in carOwnerInfo on a background task. In every
 * successful case, returnResult sends back the display string keyed by dateKind and closes the
 * dialog.
 */
package com.autonavi.carowner.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.carowner.common.net.CarBindingParamWrapper;
import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.DialogFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.widget.wheel.TimePickerWidgetView;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.net.NetworkParam;
import com.autonavi.plugin.task.TaskManager;
import com.autonavi.sdk.http.app.builder.URLBuilderFactory;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HappyItemEntity;
import unnamed.CarOwnerInfoManager;
import unnamed.DateUtils;
import unnamed.DateWheelAdapter;
import unnamed.RequestSigner;

public class CarDateSelectDialogFragment extends DialogFragment {
    /**
     * Taken from the arguments and changed only inside the background save tasks.
     */
    HappyItemEntity carOwnerInfo;
    /**
     * Chooses the wheel setup and the handler, and also serves as the request field name and the
     * result key.
     */
    String dateKind;
    /**
     * Set by saveDateAndQuit and read later by whichever background save task runs.
     */
    long selectedTimeMillis;
    /**
     * Date string sent to the server; localDate is the display form returned to the caller.
     */
    String serverDate;
    String localDate;
    boolean needUpdateOwnerInfo;
    /**
     * When empty, the wheels start from defaults based on the current year; otherwise the string
     * is parsed with the kind's format.
     */
    private String presetValue;
    private ImageView demoImage;
    private TextView captionView;
    private TimePickerWidgetView yearPicker;
    DateWheelAdapter yearAdapter;
    private TimePickerWidgetView monthPicker;
    DateWheelAdapter monthAdapter;
    private TimePickerWidgetView dayPicker;
    DateWheelAdapter dayAdapter;
    /**
     * Wheel index 0 is minYear, so the year is the index plus minYear.
     */
    int minYear = 1990;
    private int maxYear = 2050;
    private int yearIndex = 0;
    /**
     * Month index 0 is January, so the default monthIndex 5 is June and the default dayIndex 14 is
     * the 15th.
     */
    int minMonth = 1;
    private int monthIndex = 5;
    int minDay = 1;
    private int dayIndex = 14;

    /**
     * A validity period goes into startTime. The save runs on TaskManager, so the result and the
     * toast do not wait for it.
     */
    private void onValidityPeriodUpdated() {
        TaskManager.run(new Runnable() {
            @Override
            public final void run() {
                carOwnerInfo.key = CC.getAccount().getUid();
                carOwnerInfo.startTime = selectedTimeMillis;
                getContext();
                CarOwnerInfoManager.getInstance().saveCarOwnerInfo(carOwnerInfo);
            }
        });
        returnResult(this.dateKind);
        ToastHelper.showLongToast("行驶证有效期已更新");
    }

    /**
     * A first-licence date goes into endTime, stored with the current account uid as key.
     */
    private void onFirstLicenseDateUpdated() {
        TaskManager.run(new Runnable() {
            @Override
            public final void run() {
                carOwnerInfo.key = CC.getAccount().getUid();
                carOwnerInfo.endTime = selectedTimeMillis;
                getContext();
                CarOwnerInfoManager.getInstance().saveCarOwnerInfo(carOwnerInfo);
            }
        });
        returnResult(this.dateKind);
        ToastHelper.showLongToast("驾驶证初次领证日已更新");
    }

    /**
     * A driver-licence expiry goes into updateTime, saved the same way as the other two.
     */
    private void onDriverLicenseDateUpdated() {
        TaskManager.run(new Runnable() {
            @Override
            public final void run() {
                carOwnerInfo.key = CC.getAccount().getUid();
                carOwnerInfo.updateTime = selectedTimeMillis;
                getContext();
                CarOwnerInfoManager.getInstance().saveCarOwnerInfo(carOwnerInfo);
            }
        });
        returnResult(this.dateKind);
        ToastHelper.showLongToast("驾驶证有效期已更新");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        requestScreenOrientation(1);
        return layoutInflater.inflate(R.layout.car_date_select_dialog_fragment, null);
    }

    @Override
    public View performCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The first child is stretched to match the parent in both directions (-1 is
        // MATCH_PARENT); the returned view must be a ViewGroup for the cast.
        View performCreateView = super.performCreateView(layoutInflater, viewGroup, bundle);
        View childAt = ((ViewGroup) performCreateView).getChildAt(0);
        if (childAt != null) {
            childAt.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        }
        return performCreateView;
    }

    @Override
    public void showBackground(boolean show) {
        View view = getView();
        if (view != null) {
            view.setBackgroundColor(1291845632);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        NodeFragmentBundle nodeFragmentArguments = getNodeFragmentArguments();
        // Without arguments the dialog shows a toast and closes before any view setup.
        if (nodeFragmentArguments == null) {
            ToastHelper.showLongToast("参数传入不正确");
            finishFragment();
            return;
        } else {
            this.dateKind = nodeFragmentArguments.getString("bundle_key_date_kind");
            this.needUpdateOwnerInfo = nodeFragmentArguments.getBoolean("bundle_key_need_updating_owner_info");
            this.presetValue = nodeFragmentArguments.getString("bundle_key_preset_value");
            this.carOwnerInfo = (HappyItemEntity) nodeFragmentArguments.getObject("carOwnerInfoObj");
        }
        this.demoImage = (ImageView) view.findViewById(R.id.demo_image);
        view.findViewById(R.id.cancel).setOnClickListener(new AvoidDoubleClickListener() {
            @Override
            public final void onViewClick(View view) {
                finishFragment();
            }
        });
        view.findViewById(R.id.confirm).setOnClickListener(new AvoidDoubleClickListener() {
            @Override
            public final void onViewClick(View view) {
                saveDateAndQuit();
            }
        });
        this.captionView = (TextView) view.findViewById(R.id.date_caption);
        this.yearPicker = (TimePickerWidgetView) view.findViewById(R.id.date_year);
        this.monthPicker = (TimePickerWidgetView) view.findViewById(R.id.date_month);
        this.dayPicker = (TimePickerWidgetView) view.findViewById(R.id.date_day);
        // Calendar.get(1) is Calendar.YEAR; get(2) below is the zero-based MONTH and get(5) is
        // DAY_OF_MONTH.
        int i = Calendar.getInstance().get(1);
        Calendar instance = Calendar.getInstance();
        // A validity period has no day wheel and covers 2010 through ten years ahead. With no
        // preset it starts at next year, since index (Y − 2010) + 1 is year Y + 1.
        if (this.dateKind.equals("validityPeriod")) {
            this.demoImage.setImageResource(R.drawable.car_car_licence_negative);
            this.captionView.setText("行驶证检验有效期");
            this.dayPicker.setVisibility(8);
            this.minYear = 2010;
            this.maxYear = i + 10;
            if (TextUtils.isEmpty(this.presetValue)) {
                this.yearIndex = (i - this.minYear) + 1;
            } else {
                instance.setTimeInMillis(DateUtils.parseDate(this.presetValue, DateUtils.FORMAT_YEAR_MONTH_CN));
                this.yearIndex = instance.get(1) - this.minYear;
                // Calendar's zero-based month equals the wheel index because the wheel starts at
                // month 1.
                this.monthIndex = instance.get(2);
            }
        } else if (this.dateKind.equals("firstLicenseDate")) {
            this.demoImage.setImageResource(R.drawable.car_driving_licence);
            this.captionView.setText("驾驶证初次领证日");
            this.dayPicker.setVisibility(0);
            this.minYear = 1990;
            this.maxYear = i + 30;
            if (TextUtils.isEmpty(this.presetValue)) {
                // With no preset the first-licence wheel starts three years before the current
                // year, for example index (Y − 1990) − 3.
                this.yearIndex = (i - this.minYear) - 3;
            } else {
                instance.setTimeInMillis(DateUtils.parseDate(this.presetValue, DateUtils.FORMAT_DATE_CN));
                this.yearIndex = instance.get(1) - this.minYear;
                this.monthIndex = instance.get(2);
                this.dayIndex = instance.get(5) - 1;
            }
            // The day wheel always holds 31 days whatever the month, and it wraps around.
            this.dayAdapter = new DateWheelAdapter(this.minDay, 31, 5, "dd日");
            this.dayPicker.setAdapter(this.dayAdapter);
            this.dayPicker.setCyclic(true);
            this.dayPicker.setCurrentItem(this.dayIndex);
        } else if (this.dateKind.equals("driverLicenseDate")) {
            this.demoImage.setImageResource(R.drawable.car_driving_licence);
            this.captionView.setText("驾驶证有效期至");
            this.dayPicker.setVisibility(0);
            this.minYear = 2010;
            this.maxYear = i + 30;
            if (TextUtils.isEmpty(this.presetValue)) {
                // With no preset the expiry wheel starts at the current year.
                this.yearIndex = i - this.minYear;
            } else {
                instance.setTimeInMillis(DateUtils.parseDate(this.presetValue, DateUtils.FORMAT_DATE_CN));
                this.yearIndex = instance.get(1) - this.minYear;
                this.monthIndex = instance.get(2);
                this.dayIndex = instance.get(5) - 1;
            }
            this.dayAdapter = new DateWheelAdapter(this.minDay, 31, 5, "dd日");
            this.dayPicker.setAdapter(this.dayAdapter);
            this.dayPicker.setCyclic(true);
            this.dayPicker.setCurrentItem(this.dayIndex);
        }
        // The year and month wheels are built after the branch so they pick up the kind's range.
        // An unmatched kind keeps the 1990–2050 defaults.
        this.yearAdapter = new DateWheelAdapter(this.minYear, this.maxYear, 1, "yyyy年");
        this.yearPicker.setAdapter(this.yearAdapter);
        this.yearPicker.setCyclic(false);
        this.yearPicker.setCurrentItem(this.yearIndex);
        this.monthAdapter = new DateWheelAdapter(this.minMonth, 12, 2, "MM月");
        this.monthPicker.setAdapter(this.monthAdapter);
        this.monthPicker.setCyclic(true);
        this.monthPicker.setCurrentItem(this.monthIndex);
    }

    /**
     * sign and ts come from one instant, ts in seconds, followed by uid, device token and one date
     * field named by key. A JSONException is printed and the object is returned partly filled.
     */
    final JSONObject buildRequestParams(String key, String value) {
        JSONObject params = new JSONObject();
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        try {
            params.put("sign", RequestSigner.buildTinfoSign(timeInMillis));
            params.put("ts", timeInMillis / 1000);
            params.put("uid", RequestSigner.getCurrentUid());
            params.put("token", NetworkParam.getDeviceToken(getContext()));
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * The caller receives localDate under the given key, and the dialog closes.
     */
    final void returnResult(String key) {
        NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
        nodeFragmentBundle.putString(key, this.localDate);
        setResult(NodeFragment.ResultType.OK, nodeFragmentBundle);
        finishFragment();
    }

    private void saveDateAndQuit() {
        int day = 0;
        Calendar calendar = Calendar.getInstance();
        // Wheel index plus minimum gives the real value, so month here is 1–12 and day stays 0 for
        // a validity period.
        int year = this.yearPicker.getCurrentItem() + this.minYear;
        int month = this.monthPicker.getCurrentItem() + this.minMonth;
        // For example, picking month 2 gives set(year, 2, 0), which is the last day of February.
        // The time of day stays at the current time, because only the date fields are set.
        if (this.dateKind.equals("validityPeriod")) {
            // month is 1-based here, so day 0 lands on the last day of the selected month
            calendar.set(year, month, 0);
            this.selectedTimeMillis = calendar.getTimeInMillis();
            this.serverDate = DateUtils.formatDate(this.selectedTimeMillis, DateUtils.FORMAT_YEAR_MONTH);
            this.localDate = DateUtils.formatDate(this.selectedTimeMillis, DateUtils.FORMAT_YEAR_MONTH_CN);
            Logs.e("saveDateAndQuit", this.serverDate);
            Logs.e("saveDateAndQuit", this.localDate);
        } else if (this.dateKind.equals("firstLicenseDate") || this.dateKind.equals("driverLicenseDate")) {
            day = this.dayPicker.getCurrentItem() + this.minDay;
            // The month is turned back to Calendar's zero-based form. A lenient Calendar rolls
            // extra days over, so April with day 31 becomes set(year, 3, 31), which is May 1.
            calendar.set(year, month - 1, day);
            this.selectedTimeMillis = calendar.getTimeInMillis();
            this.serverDate = DateUtils.formatDate(this.selectedTimeMillis, DateUtils.FORMAT_DATE);
            this.localDate = DateUtils.formatDate(this.selectedTimeMillis, DateUtils.FORMAT_DATE_CN);
            Logs.e("saveDateAndQuit", this.serverDate);
            Logs.e("saveDateAndQuit", this.localDate);
        }
        Logs.e("saveDateAndQuit", "year = " + year + ", month = " + month + ", day = " + day);
        // With this flag the server must accept the date before anything is saved or returned; the
        // body is sent under a null key, as in the brand request.
        if (this.needUpdateOwnerInfo) {
            CarBindingParamWrapper carBindingParamWrapper = new CarBindingParamWrapper();
            Map<String, Object> map = new HashMap<>();
            map.put(null, buildRequestParams(this.dateKind, this.serverDate));
            String url = URLBuilderFactory.build(carBindingParamWrapper, true).getUrl() + "sign=" + RequestSigner.buildSignature() + carBindingParamWrapper.getCommParam();
            CC.post(new Callback<JSONObject>() {
                @Override
                public void callback(JSONObject result) {
                    Logs.e("carowner", "result: " + result);
                    try {
                        int status = result.getInt("status");
                        // Only status 0 saves and closes. Other codes go to handleErrorCode and
                        // leave the dialog open, as does a missing status, whose JSONException is
                        // printed.
                        if (status == 0) {
                            if (dateKind.equals("validityPeriod")) {
                                onValidityPeriodUpdated();
                            } else if (dateKind.equals("firstLicenseDate")) {
                                onFirstLicenseDateUpdated();
                            } else if (dateKind.equals("driverLicenseDate")) {
                                onDriverLicenseDateUpdated();
                            }
                        } else {
                            RequestSigner.handleErrorCode(status);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(Throwable throwable, boolean isCallbackError) {
                    // A network failure shows a toast and leaves the dialog open for another try.
                    ToastHelper.showLongToast(getString(R.string.network_error_message));
                }
            }, url, map);
            Logs.e("carowner", url);
        } else {
            // Without a server update the display string is returned at once, and carOwnerInfo is
            // not saved.
            returnResult(this.dateKind);
        }
    }
}
