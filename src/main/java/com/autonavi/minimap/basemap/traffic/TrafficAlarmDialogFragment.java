/*
 * A bottom-anchored dialog where the user enters an 11-digit phone number, can attach a photo, can
 * tick an injury box and, for from_type 2, can pick a spot on the map, then files a traffic alarm
 * report through ITrafficRequestManager. onCreate fetches the request service. onViewCreated wires
 * every view to onClick, fills in the bound mobile number and fetches the alarm list that drives
 * the status strip. A photo goes from the camera intent to onActivityResult, then to a
 * PictureLoader, then to FragmentHandler, which builds a rounded thumbnail. Submitting runs
 * prepareTrafficData, which settles the shared location and locationSource fields and builds the
 * upload payload.
 */
package com.autonavi.minimap.basemap.traffic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.impl.RoundDrawableFactory;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.CameraUtil;
import com.autonavi.common.utils.ClickUtil;
import com.autonavi.common.utils.NetworkUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragment.NormalWebFragment;
import com.autonavi.map.fragmentcontainer.DialogFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.manger.MapInterfaceFactory;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.map.traffic.TrafficBaseFragment;
import com.autonavi.minimap.basemap.traffic.inter.ITrafficRequestManager;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.inter.IRoutePathManager;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.map.vmap.Projection;
import com.autonavi.minimap.net.manager.callback.exception.SNSException;
import com.autonavi.minimap.net.manager.callback.SNSBaseCallback;
import com.autonavi.minimap.search.model.SelectPoiFromMapBean;
import com.autonavi.sdk.http.app.ServerException;
import com.autonavi.sdk.log.LogManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BitmapLoadListener;
import unnamed.GpsPoint;
import unnamed.TrafficHandler;
import unnamed.TrafficReportData;

/**
 * A single OnClickListener implementation for all clickable views, so every button and the
 * checkbox is routed through one id switch in onClick.
 */
public class TrafficAlarmDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Each constant maps to one action-log item id in logEvent. TAKE_PICTURE and DEL_PICTURE share
     * an id and are told apart by a status string in the attached JSON.
     */
    public enum LogEvent {
        POI, ///< 從附近地點選擇
        TAKE_PICTURE, ///< 拍照
        DEL_PICTURE, //刪除已拍照片
        REPORT, ///<立即上報
        TIP,  ///< 處理進度/處理tips
        HURT //有人員傷亡
    }

    /**
     * Set when the camera is launched, because the camera app writes the photo to this file.
     * onActivityResult reads it back, so the two calls must happen in that order.
     */
    private File photoFile;
    /**
     * Filled by the alarm-list callback. It is the text shown in the status strip.
     */
    String alarmContent = "";
    /**
     * Page opened when the status strip is tapped. The strip click does nothing while this is
     * empty.
     */
    String h5Url = "";
    /**
     * Status of the first entry in the alarm list's process array. The values "2" and "5" switch
     * the strip to the one-time tip behaviour.
     */
    String processStatus = "";
    /**
     * Read from the arguments in onCreateView. A value of 1 enables the landscape left margin, 2
     * enables the map picker button, and the value is passed on unchanged when returning to the
     * report screen.
     */
    private int fromType;
    private EditText descEdit;
    private TextView poiButton;
    private TextView reportButton;
    private CheckBox injuredCheckBox;
    ImageView picImage;
    ImageView signImage;
    /**
     * Absolute path of the captured photo, which is the loader's input. It is cleared once a
     * report request has been sent.
     */
    private String photoPath = "";
    /**
     * A non-empty value means a picture is attached. The take-picture button toggles between
     * delete and capture on this, and the report's image file is built from it.
     */
    private String picturePath = "";

    private ITrafficRequestManager requestManager = null;

    /**
     * These five strings hold the recent GPS track as parallel comma-separated lists written by
     * buildGpsParams, one entry per point in the same order.
     */
    protected String longitudes = "";
    protected String latitudes = "";
    protected String timestamps = "";
    protected String gpsSpeeds = "";
    protected String gpsHeadings = "";
    /**
     * x and y are treated as level-20 pixel coordinates when converted in prepareTrafficData. The
     * value comes from a map pick, the newest GPS track point or the latest position. Once set, it
     * is kept for later reports from the same dialog.
     */
    public GeoPoint location = null;

    private ProgressDlg progressDialog = null;
    private int pickState = -1;

    RelativeLayout statusLayout;
    TextView statusText;
    private boolean pendingFlag = false;
    /**
     * Only ever changed to 1 (buildGpsParams path) or 3 (map pick) here. It decides the accuracy
     * sent with the report.
     */
    private int locationSource = 2; // 1: recent GPS track, 2: default, 3: picked on the map

    /**
     * Ignores the flag and tints the root view with translucent black (alpha 0x73) whenever the
     * view exists, dimming the map behind the dialog.
     */
    @Override
    public void showBackground(boolean show) {
        View v = getView();
        if (v != null) {
            v.setBackgroundColor(0x73000000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //adjust view when enter soft keyboard
        CC.getTopActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        pickState = -1;
        requestManager = CC.getService(ITrafficRequestManager.class);
    }

    /**
     * 50 dp converted to pixels once at class load. It is the side length of the square photo
     * thumbnail.
     */
    static final int thumbSize = (int) RoundDrawableFactory.dipToPixels(50);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // from_type is read before anything else because onConfigurationChanged, onViewCreated and
        // closeOrReturn all branch on it. Every value inflates the same alarm layout.
        fromType = getNodeFragmentArguments().getInt("from_type");
        View ll = null;
        switch (fromType) {
            case 2:
                ll = inflater.inflate(R.layout.traffic_report_alarm_desc_dialog, null);
                break;
            default:
                ll = inflater.inflate(R.layout.traffic_report_alarm_desc_dialog, null);
                break;
        }
        return ll;
    }

    @Override
    protected View performCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first child of the container's wrapper is pinned to the bottom with zero margins and
        // padding, so the dialog sits flush on the bottom edge. The cast assumes the wrapper is a
        // FrameLayout.
        ViewGroup v = (ViewGroup) super.performCreateView(inflater, container, savedInstanceState);
        if (v.getChildAt(0) != null) {
            FrameLayout.LayoutParams paramsParent = (FrameLayout.LayoutParams) v.getChildAt(0).getLayoutParams();
            paramsParent.gravity = Gravity.BOTTOM;
            paramsParent.setMargins(0, 0, 0, 0);
            v.getChildAt(0).setPadding(0, 0, 0, 0);
            v.getChildAt(0).setLayoutParams(paramsParent);
        }
        return v;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only from_type 1 re-applies the margin when the device rotates.
        if (fromType == 1) {
            adjustLeftMargin(newConfig);
        }
    }

    /**
     * Landscape gets the traffic_report_left_margin dimension and portrait gets 0. It returns
     * without change when main_content is absent.
     */
    private void adjustLeftMargin(Configuration newConfig) {
        View content = getView().findViewById(R.id.main_content);
        if (content == null) {
            return;
        }
        FrameLayout.LayoutParams layParam = (FrameLayout.LayoutParams) getView().findViewById(
                R.id.main_content).getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layParam.leftMargin = (int) getResources().getDimension(R.dimen.traffic_report_left_margin);
        } else {
            layParam.leftMargin = 0;
        }
        content.setLayoutParams(layParam);
    }

    /**
     * Returns false for null, the empty string or the literal text "null". Otherwise every
     * character is checked against "0123456789", so "13800138000" gives true and "138-0013" gives
     * false. Non-ASCII digits count as non-digits.
     */
    public static boolean isAllDigits(String s) {
        boolean result = true;
        if (s == null || s.equals("") || s.equals("null")) {
            result = false;
        } else {
            String digits = "0123456789";
            for (int i = 0; i < s.length(); i++) {
                if (digits.indexOf(s.substring(i, i + 1) + "") == -1) {
                    result = false;
                }
            }
        }
        return result;
    }

	/**
	 * Runs as a field initializer but touches descEdit and reportButton only inside callbacks.
	 * Those fields are assigned in onViewCreated before the watcher is attached.
	 */
	private TextWatcher inputWatcher = new TextWatcher() {
		@Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void afterTextChanged(Editable s) {
			String textString = s.toString();
			// An empty field shrinks the text to 13 and greys the button. Typed text uses size 16,
			// and only exactly 11 digits gives the enabled look, so a 10-digit "1380013800" stays
			// grey. This is only the look: onClick checks the number again.
			if (TextUtils.isEmpty(textString)) {
				descEdit.setTextSize(13);
				reportButton.setBackgroundResource(R.drawable.blue_button_disable);
				reportButton.setTextColor(getResources().getColor(R.color.traffic_alarm_btn_disable));
            } else {
                descEdit.setTextSize(16);
                if (textString.length() == 11
                        && TrafficAlarmDialogFragment.isAllDigits(textString)) {
                    reportButton
                            .setBackgroundResource(R.drawable.blue_button_enable);
                    reportButton.setTextColor(getResources().getColor(
                            R.color.traffic_alarm_btn_enable));
                } else {
                    reportButton
                            .setBackgroundResource(R.drawable.blue_button_disable);
                    reportButton.setTextColor(getResources().getColor(
                            R.color.traffic_alarm_btn_disable));
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }
	};
	
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showBackground(true);

        // Receives touches that no child consumed, meaning taps on the dimmed area outside the
        // dialog content, and closes on the first ACTION_DOWN. Returning true consumes every such
        // touch so it does not reach the map.
        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    closeOrReturn(0);
                }
                return true;
            }
        });
        if (fromType == 1) {
            adjustLeftMargin(getResources().getConfiguration());
        }

        view.findViewById(R.id.title_bar_back).setVisibility(View.VISIBLE);
        TextView titleView = (TextView) view.findViewById(R.id.title_bar_title);
        titleView.setText("交通事故报警");
        // Close maps to closeOrReturn(0), which just finishes. Back maps to closeOrReturn(1),
        // which also reopens the report screen.
        view.findViewById(R.id.title_bar_close).setOnClickListener(this);
        view.findViewById(R.id.title_bar_back).setOnClickListener(this);

        reportButton = (TextView) view.findViewById(R.id.traffic_report_right_now);
        reportButton.setOnClickListener(this);
        // The button starts grey. It changes only when the watcher sees text, including the
        // programmatic fill of the bound mobile number below.
        reportButton.setBackgroundResource(R.drawable.blue_button_disable);
        reportButton.setTextColor(getResources().getColor(R.color.traffic_alarm_btn_disable));

        view.findViewById(R.id.btn_take_pic).setOnClickListener(this);
        picImage = (ImageView) view.findViewById(R.id.img_take_pic);
        signImage = (ImageView) view.findViewById(R.id.sign_take_pic);

        descEdit = (EditText) view.findViewById(R.id.traffic_report_desc);
        descEdit.addTextChangedListener(inputWatcher);

        injuredCheckBox = (CheckBox) view.findViewById(R.id.traffic_report_injured_cb);
        injuredCheckBox.setOnClickListener(this);

        statusLayout = (RelativeLayout) view.findViewById(R.id.traffic_report_status_layout);
        statusText = (TextView) view.findViewById(R.id.traffic_report_status_text);
        statusLayout.setOnClickListener(this);

        // Only from_type 2 binds the map-location picker button.
        if (fromType == 2) {
            poiButton = (TextView) view.findViewById(R.id.btn_pick_poi);
            poiButton.setOnClickListener(this);
        }

        // A logged-in account with a bound mobile pre-fills the phone field. setText fires
        // inputWatcher, which sets the button state, and the cursor is then moved to the end.
        if (CC.getAccount().isLogin() && !TextUtils.isEmpty(CC.getAccount().getBindingMobile())) {
            descEdit.setTextSize(16);
            descEdit.setText(CC.getAccount().getBindingMobile());
            Editable etext = descEdit.getText();
            if (etext instanceof Spannable) {
                Spannable spanText = (Spannable) etext;
                Selection.setSelection(spanText, etext.length());
            }
        }
        // Fetches the alarm list that feeds the status strip and the h5Url used by the strip and
        // the report flow.
        requestManager.getTrafficAlarmList(new SNSBaseCallback<JSONObject>() {
            @Override
            public void callback(JSONObject data) {
                alarmContent = data.optString("amapContent");
                h5Url = data.optString("h5url");

                JSONArray jsonArray = null;
                try {
                    // A missing process array, or an empty one where getJSONObject(0) throws, ends
                    // in the catch. processStatus then keeps its previous value and the strip is
                    // left untouched.
                    jsonArray = data.getJSONArray("process");
                    if (jsonArray != null) {
                        JSONObject process = jsonArray.getJSONObject(0);
                        processStatus = process.optString("status");
                        MapSharePreference sharePreference = new MapSharePreference(
                                MapSharePreference.SharePreferenceName.SharedPreferences);
                        boolean showAlarmTip = sharePreference.getBooleanValue(
                                MapSharePreference.SharePreferenceKeyEnum.isShow_alarm_tip, true);
                        // For statuses other than "2" and "5", the strip shows only when both
                        // content and URL exist. The tip flag is reset to true so that a later "2"
                        // or "5" shows the strip again.
                        if (!"2".equals(processStatus) && !"5".equals(processStatus)) {
                            if (!TextUtils.isEmpty(alarmContent) && !TextUtils.isEmpty(h5Url)) {
                                statusLayout.setVisibility(View.VISIBLE);
                                statusText.setText(alarmContent);
                            }
                            sharePreference.putBooleanValue(MapSharePreference.SharePreferenceKeyEnum.isShow_alarm_tip, true);
                        } else if ("5".equals(processStatus) || "2".equals(processStatus)) {
                            // For "2" and "5", the strip is shown only until the user has tapped
                            // it once, because the strip click stores false in isShow_alarm_tip.
                            if (showAlarmTip) {
                                statusLayout.setVisibility(View.VISIBLE);
                                statusText.setText(alarmContent);
                            } else {
                                statusLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, leaving the strip in its layout default state.
            @Override
            @ServerException.ExceptionType(SNSException.class)
            public void error(ServerException e) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_bar_close) {
            closeOrReturn(0);
        } else if (v.getId() == R.id.title_bar_back) {
            closeOrReturn(1);
        } else if (v.getId() == R.id.btn_pick_poi) {
            logEvent(LogEvent.POI);
            // The picker starts from the latest position labelled as my location. If createPOI
            // yields null, it falls back to an unnamed POI at the map centre.
            POI mylocPoi = POIFactory.createPOI(getString(R.string.my_location), CC.getLatestPosition());
            POI poi = mylocPoi;
            if (poi == null) {
                poi = POIFactory.createPOI("", getMapView().getMapCenter());
            }

            Intent intent = new Intent();
            intent.setAction("plugin.selectpoi.SelectFixPoiFromMapFragment");
            intent.setPackage(CC.getApplication().getPackageName());
            SelectPoiFromMapBean data = new SelectPoiFromMapBean();
            data.setOldPOI(poi);
            intent.putExtra("SelectPoiFromMapBean", data);
            hideInputMethod(getView());
            // The keyboard is hidden before leaving. Request code 196613 must match the check in
            // onFragmentResult.
            startFragmentForResult(new NodeFragmentBundle(intent), 196613);
        } else if (v.getId() == R.id.btn_take_pic) {
            // The same button toggles. With a picture attached, a tap drops it and restores the
            // capture icons. Otherwise it launches the camera.
            if (!TextUtils.isEmpty(picturePath)) {
                logEvent(LogEvent.DEL_PICTURE);
                picturePath = "";
                picImage.setImageResource(R.drawable.traffic_report_take_pic);
                signImage.setImageResource(R.drawable.traffic_report_take_pic_sign);//加号
            } else {
                logEvent(LogEvent.TAKE_PICTURE);
                Intent intent;
                try {
                    // The directory is created on demand. The "output" extra tells the camera app
                    // to write into photoFile, and request code 0x3023 is matched in
                    // onActivityResult. A missing camera app is swallowed, leaving photoFile set
                    // but unused.
                    if (!CameraUtil.PHOTO_DIR.exists()) {
                        CameraUtil.PHOTO_DIR.mkdirs();
                    }
                    photoFile = new File(CameraUtil.PHOTO_DIR, CameraUtil.getPhotoFileName());
                    intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.putExtra("output", Uri.fromFile(photoFile));
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    startActivityForResult(intent, 0x3023);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else if (v.getId() == R.id.traffic_report_right_now) {
            logEvent(LogEvent.REPORT);
            // Checks run in this order: network, then a second tap within 500 ms, then the phone
            // rule. The phone rule is the same one the watcher uses (11 characters, all digits),
            // each failure with its own toast.
            if (!NetworkUtil.isNetworkConnected(getContext())) {
                ToastHelper.showToast(getString(R.string.oper_check_network_err));
                return;
            }
            if (ClickUtil.isFastDoubleClick(500)) {
                return;
            }
            //check phone num
            String phone = descEdit.getText().toString();
            if (TextUtils.isEmpty(phone) || phone.length() != 11 || !isAllDigits(phone)) {
                ToastHelper.showToast(getString(R.string.oper_no_phone_err));
                return;
            }
            // Switches the traffic layer on when UGC is not enabled, so the reported incident can
            // be seen on the map.
            TrafficHandler trafficHandler = getMapContainer().getMapManager().getTrafficManager();
            if (trafficHandler != null && !trafficHandler.isUgcEnabled()) {
                trafficHandler.setTrafficVisible(true);
            }
            // A null return means prepareTrafficData found no location and has already shown its
            // toast.
            TrafficReportData trafficData = prepareTrafficData();
            if (trafficData != null) {
                if (trafficData == null) {
                    ToastHelper.showToast(getString(R.string.oper_commit_content_err));
                } else {
                    trafficData.uploadNow = true;
                    System.currentTimeMillis();
                    ITrafficRequestManager trafficRequestManager = CC.getService(ITrafficRequestManager.class);
                    if (trafficRequestManager != null) {
                        // Only a code of "1" with a non-empty h5url counts as accepted. The dialog
                        // then closes and the progress page opens, and any other success payload
                        // is silently ignored.
                        trafficRequestManager.archiveTrafficAlarm(trafficData, new SNSBaseCallback<JSONObject>() {
                            @Override
                            public void callback(JSONObject data) {
                                if (data != null) {
                                    if ("1".equals(data.optString("code"))) {
                                        JSONObject jo = data;
                                        String h5Url = jo.optString("h5url");
                                        jo.optString("desc");
                                        if (!TextUtils.isEmpty(h5Url)) {
                                            closeOrReturn(0);
                                            openWebPage(h5Url);
                                        }
                                    }
                                }
                            }

                            @Override
                            @ServerException.ExceptionType(SNSException.class)
                            public void error(ServerException e) {
                                // Server code 129 and code 55 each get a dedicated toast, and
                                // every other failure gets the generic alarm error.
                                int code = e.getCode();
                                if (code == 129) {
                                    ToastHelper.showToast(getString(R.string.traffic_report_alarm_unsupport_err));
                                } else if (code == 55) {
                                    ToastHelper.showToast(getString(R.string.traffic_report_alarm_phone_err));
                                } else {
                                    ToastHelper.showToast(getString(R.string.traffic_report_alarm_err));
                                }
                            }
                        });
                    }
                    // Cleared as soon as the request is dispatched, without waiting for its
                    // response. picturePath is kept, so the thumbnail stays attached.
                    photoPath = "";
                }
            }
        } else if (v.getId() == R.id.traffic_report_injured_cb) {
            // Logged on every checkbox click, both checking and unchecking. The checked state is
            // read only when the report is built.
            logEvent(LogEvent.HURT);
        } else if (v.getId() == R.id.traffic_report_status_layout) {
            logEvent(LogEvent.TIP);
            if (!NetworkUtil.isNetworkConnected(getContext())) {
                ToastHelper.showToast(getString(R.string.oper_check_network_err));
                return;
            }
            if (TextUtils.isEmpty(h5Url)) {
                return;
            }
            MapSharePreference sharePreference = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);
            // For statuses "2" and "5", the first tap stores false so the strip stays hidden the
            // next time the alarm list returns one of those statuses.
            if (("2".equals(processStatus) || "5".equals(processStatus))) {
                boolean showAlarmTip = sharePreference.getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.isShow_alarm_tip, true);
                if (showAlarmTip) {
                    sharePreference.putBooleanValue(MapSharePreference.SharePreferenceKeyEnum.isShow_alarm_tip, false);
                }
            }
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard before the web page covers the dialog.
            inputMethodManager.hideSoftInputFromWindow(descEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            openWebPage(h5Url);
        }
    }

    /**
     * Opens the URL in NormalWebFragment with the loading animation, the extra right button, the
     * shutdown control and the bottom bar all turned off.
     */
    final void openWebPage(String urlLink) {
        NodeFragmentBundle data = new NodeFragmentBundle();
        data.putString("url", urlLink);
        data.putBoolean("show_loading_anim", false);
        data.putBoolean("show_right_btn_for_other", false);
        data.putBoolean("show_shutdown", false);
        data.putBoolean("show_bottom_bar", false);
        startFragment(NormalWebFragment.class, data);
    }

    private void closeOrReturn(int type) {
        // The null-view guard makes repeated calls harmless, for example a touch and a server
        // callback both closing. Type 0 only finishes. Type 1 finishes and then opens the traffic
        // report fragment with the same from_type, and any other type does nothing.
        if (getView() == null) return;
        switch (type) {
            case 0://close
                finishFragment();
                break;
            case 1://返回
                finishFragment();
                Intent intent = new Intent();
                intent.setAction("plugin.traffic.trafficreport");
                intent.setPackage(CC.getApplication().getPackageName());
                NodeFragmentBundle data = new NodeFragmentBundle(intent);
                data.putInt("from_type", fromType);
                startFragment(data);
                break;
            default:
                break;
        }
    }

    @Override
    public ON_BACK_TYPE onBackPressed() {
        // Back acts like the title-bar back button. TYPE_IGNORE keeps the container from also
        // handling the key.
        closeOrReturn(1);
        return ON_BACK_TYPE.TYPE_IGNORE;
    }

    @Override
    public void onFragmentResult(
            Class<? extends NodeFragment> targetClass,
            int requestCode, ResultType resultType,
            NodeFragmentBundle data) {
        super.onFragmentResult(targetClass, requestCode, resultType, data);
        // Accepts only the picker request (196613) with an OK result carrying the map-click key. A
        // picked POI updates the button label and icon, and sets locationSource to 3 so the
        // reported accuracy becomes -1. The now non-null location also makes prepareTrafficData
        // skip positioning.
        if (requestCode == 196613 && resultType == ResultType.OK && data != null
                && data.containsKey("SelectFixPoiFromMapFragment.MapClickResult")) {
            POI poi = (POI) data.getObject("SelectFixPoiFromMapFragment.MapClickResult");
            if (poi != null) {
                poiButton.setText(poi.getName());
                poiButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.traffic_report_poi_selected, 0, 0);
                location = poi.getPoint();
                locationSource = 3;
            }
        }
    }

    /**
     * Turns the GPS track into five parallel comma-separated strings and takes the newest, last,
     * point as the report location. A null or empty array sets all five to empty strings and
     * leaves location alone. For example, two points at longitudes 116.1 and 116.2 give longitudes
     * "116.1,116.2".
     */
    private void buildGpsParams(GpsPoint[] mapStateList) {
        StringBuilder longbuilder = new StringBuilder();
        StringBuilder latbuilder = new StringBuilder();
        StringBuilder timebuilder = new StringBuilder();
        StringBuilder speedbuilder = new StringBuilder();
        StringBuilder headingbuilder = new StringBuilder();

        if (mapStateList == null || mapStateList.length == 0) {
            gpsHeadings = headingbuilder.toString();
            gpsSpeeds = speedbuilder.toString();
            timestamps = timebuilder.toString();
            longitudes = longbuilder.toString();
            latitudes = latbuilder.toString();
            return;
        }

        int i = 0;
        int count = mapStateList.length;
        // the report position is the newest GPS point
        if (mapStateList[count - 1] != null) {
            location = new GeoPoint(mapStateList[count - 1].longitude, mapStateList[count - 1].latitude);
        }

        for (; i < count; i++) {
            if (mapStateList[i] != null) {
                GpsPoint mapState = mapStateList[i];
                Calendar cal = Calendar.getInstance();
                // Calendar.getInstance keeps the current millisecond field, and dividing by 1000
                // drops it, giving whole Unix seconds for each point.
                cal.set(mapState.year, mapState.month, mapState.day, mapState.hour, mapState.minute, mapState.second);
                long timestamp = cal.getTimeInMillis() / 1000;
                timebuilder.append(timestamp);
                longbuilder.append(mapStateList[i].longitude);
                latbuilder.append(mapStateList[i].latitude);
                speedbuilder.append(mapState.speed);
                headingbuilder.append(mapState.heading);

                // Separators go between entries by index, so the last entry has no trailing comma.
                if (i + 1 < count) {
                    longbuilder.append(",");
                    latbuilder.append(",");
                    timebuilder.append(",");
                    speedbuilder.append(",");
                    headingbuilder.append(",");
                }
            }
        }

        gpsHeadings = headingbuilder.toString();
        gpsSpeeds = speedbuilder.toString();
        timestamps = timebuilder.toString();
        longitudes = longbuilder.toString();
        latitudes = latbuilder.toString();
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a finished fragment
     * alive. It reacts only to HANDLER_SHOW_PICTURE messages whose obj is a Bitmap, and only while
     * the fragment is still referenced.
     */
    static final class FragmentHandler extends Handler {
        private WeakReference<TrafficAlarmDialogFragment> fragmentRef;

        public FragmentHandler(TrafficAlarmDialogFragment fragment) {
            super();
            this.fragmentRef = new WeakReference<TrafficAlarmDialogFragment>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLER_SHOW_PICTURE) {
                if (fragmentRef != null
                        && fragmentRef.get() != null
                        && msg.obj != null) {
                    final TrafficAlarmDialogFragment fragment = fragmentRef.get();
                    final Bitmap target = (Bitmap) msg.obj;
                    // shrink the photo to a rounded thumbnail off the UI thread
                    new AsyncTask<Bitmap, Void, Bitmap>() {
                        @Override
                        protected Bitmap doInBackground(Bitmap... target) {
                            Bitmap b = ThumbnailUtils.extractThumbnail(target[0], thumbSize, thumbSize,
                                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                            RoundDrawableFactory roundDrawableFactory = new RoundDrawableFactory(50);
                            return roundDrawableFactory.createBoxBitmapAndCleanRaw(b);
                        }

                        @Override
                        protected void onPostExecute(Bitmap result) {
                            super.onPostExecute(result);
                            fragment.picImage.setImageBitmap(result);
                            fragment.signImage.setImageResource(R.drawable.traffic_report_take_pic_delete);//delete
                        }
                    }.execute(target);
                }
            }
        }
    }

    /**
     * Bridges the picture loader to the UI. onLoaded does not touch views itself; it posts the
     * bitmap through handler, which does the thumbnailing and view updates.
     */
    private BitmapLoadListener getListener() {
        return new BitmapLoadListener() {

            @Override
            public void onStart() {
                //Error image
                ToastHelper.showToast(getString(R.string.getpicfailed));
            }

            @Override
            public void onLoaded(Bitmap bitmap) {
                Message msg = handler.obtainMessage(TrafficAlarmDialogFragment.HANDLER_SHOW_PICTURE);
                msg.obj = bitmap;
                handler.sendMessage(msg);
            }
        };
    }

    /**
     * Message id shared by getListener's sender and FragmentHandler's check.
     */
    private static final int HANDLER_SHOW_PICTURE = 0x10000;
    /**
     * Created at construction and tied to this fragment through FragmentHandler's weak reference.
     */
    private FragmentHandler handler = new FragmentHandler(this);

    private String cachedText = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result is processed, and only while the dialog is visible. Otherwise
        // the captured photo is ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (!isVisible()) {
            return;
        }
        switch (requestCode) {
            case 0x3023:
                // photoFile was set by the capture branch of onClick. picturePath is a fixed file
                // under external storage that the loader writes. It is assigned before loading
                // finishes, so the take-picture button already treats a picture as attached.
                photoPath = photoFile.getAbsolutePath();
                picturePath = Environment.getExternalStorageDirectory() + "/autonavi/out.jpg";
                TrafficBaseFragment.PictureLoader mDownloader = new TrafficBaseFragment.PictureLoader(photoPath, picturePath);
                mDownloader.listener = getListener();
                mDownloader.start();
                break;
            default:
                break;
        }
    }

    /**
     * 记录用户交互使用情况
     */
    private void logEvent(LogEvent event) {
        // All events are logged under page "P00142" with the item id chosen below. Only the two
        // picture events attach a JSON body, whose status string tells capture from deletion.
        String itemId = "";
        JSONObject jsonObject = null;
        switch (event) {
            case POI:
                itemId = "B004";
                break;
            case TAKE_PICTURE:
            case DEL_PICTURE:
                jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", getString(event == LogEvent.TAKE_PICTURE ?
                            R.string.log_event_take_picture :
                            R.string.log_event_del_picture));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                itemId = "B005";
                break;
            case REPORT:
                itemId = "B001";
                break;
            case HURT:
                itemId = "B003";
                break;
            case TIP:
                itemId = "B002";
                break;
            default:
                break;
        }
        if (jsonObject == null) {
            LogManager.actionLogV2("P00142", itemId);
        } else {
            LogManager.actionLogV2("P00142", itemId, jsonObject);
        }
    }

    private TrafficReportData prepareTrafficData() {
        // Location is resolved in this order. An already known location, from a map pick or an
        // earlier report, is kept. With no position from CC.getLatestPosition(5) a toast is shown.
        // With a GPS fix the recent track is used, and otherwise the latest position.
        TrafficReportData trafficData = null;
        if (location == null) {
            if (CC.getLatestPosition(5) == null) {
                ToastHelper.showToast(getString(R.string.oper_location_err));
            } else if (CC.Ext.getLocator().getLatestLocation().getProvider().equals("gps")) {
                //gps上传
                MapInterfaceFactory.getInstance();
                IRoutePathManager pathMsgMng = CC.getService(IRoutePathManager.class);
                if (pathMsgMng != null) {
                    // A non-empty track goes through buildGpsParams, which also sets location to
                    // its newest point. An empty or null track falls back to the latest position.
                    // If the route service is missing, location stays null and the need-location
                    // toast follows.
                    GpsPoint[] poiList = pathMsgMng.getRecentGPS(30, 4, 3);
                    if (poiList != null && poiList.length > 0) {
                        CC.Ext.getLocator().getLatestLocation().getTime();
                        buildGpsParams(poiList);
                        locationSource = 1;
                    } else {
                        location = CC.getLatestPosition(5);
                    }
                }
            } else {
                GeoPoint point = CC.getLatestPosition(5);
                if (point == null) {
                    ToastHelper.showToast(getString(R.string.oper_location_err));
                } else {
                    location = point;
                }
            }
        }
        // A null location here yields a null return, so onClick sends nothing. With no position at
        // all, two toasts can appear: the location error and then this one.
        if (location == null) {
            ToastHelper.showToast(getString(R.string.oper_need_location));
        } else {
            // alarm is set to 1 and the picture type to jpeg. The image file is always built from
            // picturePath, attached or not.
            TrafficReportData tmpTrafficData = new TrafficReportData("0", "0");
            tmpTrafficData.content = descEdit.getText().toString();
            tmpTrafficData.isHurt = injuredCheckBox.isChecked() ? 1 : 0;
            tmpTrafficData.alarm = 1;
            tmpTrafficData.picType = "jpeg";
            tmpTrafficData.imageFile = new File(picturePath);
            // Converts the level-20 pixel coordinates of location to longitude/latitude and sends
            // them as decimal strings.
            DPoint worldPoint = VirtualEarthProjection.PixelsToLatLong(location.x, location.y, 20);
            tmpTrafficData.longitude = worldPoint.x + "";
            tmpTrafficData.latitude = worldPoint.y + "";
            tmpTrafficData.displayName = CC.getAccount().getUsername();
            // Map-picked points carry no device fix, so they send -1. Otherwise the latest fix's
            // accuracy is truncated to an int, for example 12.7 becomes 12.
            tmpTrafficData.accuracy = (locationSource == 3) ? -1 : (int) CC.Ext.getLocator().getLatestLocation().getAccuracy();
            trafficData = tmpTrafficData;
        }
        return trafficData;
    }
}
