/*
 * Collects a user's error report on one screen and submits it to the server as a multipart post.
 * The ErrorType passed in the arguments picks the detail view. The request is built from those
 * arguments, that view's JSON and the trimmed contact text, with any attached pictures added as
 * "picture", "picture1" and so on. Pictures arrive through PicPhotoDialog, whose single shared
 * compressListener posts placeholder, added and failed tasks to mainHandler; those tasks edit
 * picContainer and picturePaths. ReportReplyCallback dismisses the progress dialog, shows a result
 * tip or closes the page, and deletes the picture files on both success and error.
 */
package com.autonavi.minimap.errorback;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.impl.ui.ToastUtil;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.SelectPoiFromMapBean;
import com.autonavi.map.search.fragment.SelectPoiFromMapFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.widget.PicPhotoDialog;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.server.aos.response.AosSnsErrorReportParser;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AlertDialogBuilder;
import unnamed.BusReportPromotion;
import unnamed.ErrorReportCache;
import unnamed.ErrorReportRequest;
import unnamed.MiuiTipsHelper;
import unnamed.PicturePreviewDialog;

public class ErrorReportCommitDialog extends NodeFragment implements View.OnClickListener, ErrorDetailView.ErrorDetailListener {
    private EditText contactEdit;
    /**
     * Holds one thumbnail item per started picture; the placeholder task adds items and the delete
     * or failure paths remove them.
     */
    LinearLayout picContainer;
    ImageView plusImage;
    private PicPhotoDialog photoDialog;
    Activity activity;
    ErrorDetailView detailView;
    ErrorType errorType;
    private Button submitButton;

    ProgressDlg progressDlg;

    /**
     * Paths of compressed pictures in the order they were added. It enables submit even when the
     * detail view is unfilled, hides plusImage at three entries, and supplies the upload files.
     */
    ArrayList<String> picturePaths;
    private NodeFragmentBundle arguments;
    /**
     * Read only as a null check in ReportReplyCallback; nothing shown here assigns it.
     */
    ErrorReportListener listener;

    /**
     * The picture callbacks post their view work through this handler rather than touching the
     * views directly.
     */
    static final Handler mainHandler = new Handler();
    private boolean boolDefault = true;
    /**
     * Sub-type index passed to ErrorType for the detail view and the type tag, -1 when the
     * arguments carry no "type_sub_id".
     */
    private int subId;
    /**
     * One instance serves every picture, so its item views always belong to the most recently
     * started picture.
     */
    private PicPhotoDialog.OnCompressedListener compressListener = new PictureCompressListener(this);

    public interface ErrorReportListener {
    }

    /**
     * Parses the server reply and turns a failed result code into a tip for the user.
     */
    final class ErrorReportResponseHandler extends AosSnsErrorReportParser {
        private static final long serialVersionUID = 8043616246666270387L;

        // The owning dialog, used by the callback classes below.
        final ErrorReportCommitDialog dialog = ErrorReportCommitDialog.this;

        ErrorReportResponseHandler() {
        }

        /**
         * Runs the inherited parse first, so mResult and mResultCode reflect these bytes before
         * the result is returned.
         */
        public final boolean parseResponse(byte[] bytes) {
            super.parse(bytes);
            return mResult;
        }

        /**
         * Drops progressDlg as well as dismissing it, so the next submit creates a fresh one.
         */
        public final void showErrorTip() {
            if (progressDlg != null) {
                progressDlg.dismiss();
                progressDlg = null;
            }
            // Tips are shown only while this page is on top, so a reply arriving after the user
            // has left shows nothing.
            if (ErrorReportCommitDialog.this.isTopActiveFragment()) {
                // Three specific result codes each pick their own tip string; any other code,
                // including a reply that failed to parse, falls back to the generic network error
                // tip.
                if (mResultCode == 135) {
                    CC.showLongTips(activity.getString(R.string.error_report_to_much_try_tomorrow));
                } else if (mResultCode == 92) {
                    CC.showLongTips(activity.getString(R.string.error_report_retry));
                } else if (mResultCode == 139) {
                    CC.showLongTips(activity.getString(R.string.error_report_repeat));
                } else {
                    CC.showLongTips(activity.getString(R.string.ic_net_error_tipinfo));
                }
            }
        }
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(18);
        return inflater.inflate(R.layout.error_report_commit_view, container, false);
    }

    /**
     * Throws when there are no node arguments, because nearly every later step reads from them. It
     * then wires the detail view, title, submit button, contact box and optional tips, and finally
     * starts loading a preset picture if one was passed in.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.activity = getActivity();
        this.arguments = getNodeFragmentArguments();
        if (this.arguments == null) {
            throw new IllegalArgumentException("bundle can not be null in this page");
        }
        this.boolDefault = this.arguments.getBoolean("bundle_key_boolean_default", true);
        this.picturePaths = new ArrayList();
        // Clears what is left at PicPhotoDialog.OUT_FILE from an earlier report before any new
        // picture is taken.
        deleteRecursive(new File(PicPhotoDialog.OUT_FILE));
        this.errorType = (ErrorType) this.arguments.getObject("error_type");
        if (this.arguments.containsKey("type_sub_id")) {
            this.subId = this.arguments.getInt("type_sub_id");
        } else {
            this.subId = -1;
        }
        // The "screenon" preference decides whether this page keeps the screen awake; without it
        // the flag is cleared, so a flag set elsewhere does not carry over.
        SharedPreferences preferences = this.activity.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        if (preferences.getBoolean("screenon", false)) {
            this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        view.findViewById(R.id.title_btn_back).setOnClickListener(this);
        // The detail view must exist before the title and the initial submit state are set,
        // because both are read from it.
        this.detailView = this.errorType.getView(getActivity(), this.subId);
        this.detailView.setBundle(this.arguments);
        this.detailView.setListener(this);
        ((FrameLayout) view.findViewById(R.id.error_report_details)).addView(this.detailView);
        TextView titleView = (TextView) view.findViewById(R.id.title_tv);
        if (this.arguments.getString("error_title") != null) {
            titleView.setText(this.arguments.getString("error_title"));
        } else {
            titleView.setText(this.detailView.getTypeTitle());
        }
        this.submitButton = (Button) view.findViewById(R.id.submit);
        this.submitButton.setOnClickListener(this);
        // picturePaths is still empty here, so this matches updateSubmitState at this point.
        this.submitButton.setEnabled(this.detailView.canSubmit() && this.detailView.isFilled());
        this.picContainer = (LinearLayout) view.findViewById(R.id.pic_container);
        this.plusImage = (ImageView) view.findViewById(R.id.image_plus);
        this.plusImage.setOnClickListener(this);
        this.contactEdit = (EditText) view.findViewById(R.id.contact);
        // Every edit to the contact text re-evaluates the submit button through updateSubmitState.
        this.contactEdit.addTextChangedListener(new TextWatcher() {
            public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            public final void afterTextChanged(Editable editable) {
                updateSubmitState();
            }
        });
        // Shows the MiuiTipsHelper tips layout only for location errors on a
        // MiuiTipsHelper.isMiuiV6() device whose tips have not been closed. The prompt and close
        // views carry the layout as their tag so the helper's click listener can act on it.
        if (this.errorType != ErrorType.NAVI_DRIVE_END && this.errorType == ErrorType.LOCATION_ERROR && this.detailView instanceof ErrorDetailWhenLocation) {
            MiuiTipsHelper miuiv6Tips = new MiuiTipsHelper(this.activity);
            RelativeLayout layout = (RelativeLayout) getView().findViewById(R.id.layout_error_report_miuiv6_tips);
            if (layout != null && MiuiTipsHelper.isMiuiV6() && !miuiv6Tips.isTipsClosed()) {
                layout.setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.txt_navi_error_prompt)).setText(Html.fromHtml(miuiv6Tips.context.getString(R.string.text_your_no_submit_error_miuiv6tips2)));
                View promptView = layout.findViewById(R.id.txt_navi_error_prompt);
                promptView.setTag(layout);
                promptView.setOnClickListener(miuiv6Tips.clickListener);
                View closeView = layout.findViewById(R.id.img_navi_error_close);
                closeView.setTag(layout);
                closeView.setOnClickListener(miuiv6Tips.clickListener);
            }
        }
        // Only the FEEDBACK type shows the txt_wx entry, whose click is handled in onClick.
        if (this.errorType == ErrorType.FEEDBACK) {
            View textView = view.findViewById(R.id.txt_wx);
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(this);
        }
        // A preset picture path goes through the same photoDialog and compressListener as a
        // picture the user picks.
        String path = this.arguments.getString("error_pic_path");
        if (!TextUtils.isEmpty(path)) {
            if (this.photoDialog == null) {
                // Created lazily with the two request codes that onActivityResult forwards back to
                // it.
                this.photoDialog = new PicPhotoDialog(this.activity, 12288, 12289);
                this.photoDialog.setOnCompressedListener(this.compressListener);
            }
            this.photoDialog.loadBitmap(path);
        }
    }

    /**
     * Dispatches clicks by view id: adding a picture, submitting, picking a position, going back,
     * and copying the wx_num text.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_plus:
                if (this.photoDialog == null) {
                    this.photoDialog = new PicPhotoDialog(this.activity, 12288, 12289);
                    this.photoDialog.setOnCompressedListener(this.compressListener);
                }
                this.photoDialog.show();
                return;
            case R.id.submit:
                switch (errorType) {
                    case FEEDBACK:
                        LogManager.actionLog(14103, 1);
                        break;
                }
                // Nothing is sent unless the detail view validates. The contact field is optional,
                // but when it is non-empty it must match the email pattern, the phone pattern, or
                // be all digits. For example "12345" passes as all digits although neither pattern
                // matches it, while "abc" shows the format tip and returns.
                if (this.detailView.validate()) {
                    if (contactEdit.getText() != null && !TextUtils.isEmpty(contactEdit.getText().toString().trim())) {
                        String contactStr = this.contactEdit.getText().toString().trim();
                        Pattern emailPattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
                        Pattern phonePattern = Pattern.compile("((^(13|15|18)[0-9]{9}$)|(^0[1,2]{1}\\d{1}-?\\d{8}$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}$)|(^0[1,2]{1}\\d{1}-?\\d{8}-(\\d{1,4})$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}-(\\d{1,4})$))");
                        boolean isMatcher = true;
                        Matcher matcher = emailPattern.matcher(contactStr);
                        if (!matcher.matches()) {
                            matcher = phonePattern.matcher(contactStr);
                            if (!matcher.matches()) {
                                isMatcher = false;
                            }
                        }
                        if (!isMatcher) {
                            if (!TextUtils.isDigitsOnly(contactStr)) {
                                ToastUtil.longTips("您输入的联系方式格式不正确，请重新输入");
                                return;
                            }
                        }
                    }
                    // The request is built before the progress dialog shows, so a build step that
                    // throws leaves no dialog open.
                    ErrorReportRequest request = buildReportRequest();
                    // Reuses an existing progress dialog; the reply callbacks null it after
                    // dismissing, so the next submit creates a new one.
                    if (this.progressDlg == null) {
                        this.progressDlg = new ProgressDlg(this.activity, this.activity.getString(R.string.commiting_progress_text));
                    }
                    this.progressDlg.show();
                    Map<String, Object> fileMap = new HashMap();
                    if (this.picturePaths != null && this.picturePaths.size() > 0) {
                        // Empty paths are skipped but the index still counts. Paths [a, b, c] give
                        // the keys "picture", "picture1" and "picture2", and an empty first path
                        // still leaves the second one as "picture1".
                        for (int i = 0; i < this.picturePaths.size(); i++) {
                            if (!TextUtils.isEmpty(this.picturePaths.get(i))) {
                                File file = new File(this.picturePaths.get(i));
                                String keyStr = i == 0 ? "" : String.valueOf(i);
                                fileMap.put("picture" + keyStr, file);
                            }
                        }
                    }
                    ErrorReportResponseHandler responseHandler = new ErrorReportResponseHandler();
                    // Copies the request parameters so the picture files can be merged in without
                    // changing the request's own map.
                    Map params = new HashMap(request.getParams());
                    StringBuilder builder = new StringBuilder();
                    Set<Map.Entry> entrySet = params.entrySet();
                    for (Map.Entry entry : entrySet) {
                        builder.append(((String) entry.getKey()) + ":" + entry.getValue() + ",\n");
                    }
                    if (fileMap.size() > 0) {
                        params.putAll(fileMap);
                    }
                    // Success, failure and file clean-up are handled in ReportReplyCallback.
                    CC.post(new ReportReplyCallback(this, responseHandler), request.getURL(), params);
                    return;
                }
                return;
            case R.id.tv_error_position_select:
                openPoiSelector();
                return;
            case R.id.title_btn_back:
                CC.closeTop();
                return;
            case R.id.txt_wx:
                // Copies the wx_num string to the clipboard using the clipboard API that matches
                // the SDK level. If the share controller reports its app installed, a dialog
                // offers to open it; otherwise a tip says the text was copied.
                String wx = this.activity.getResources().getString(R.string.wx_num);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ((ClipboardManager) this.activity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("label", wx));
                } else {
                    ((android.text.ClipboardManager) this.activity.getSystemService("clipboard")).setText(wx);
                }
                if (CC.Ext.getShareController().isWXAppInstalled()) {
                    String title = this.activity.getResources().getString(R.string.open_wx_title);
                    String message = this.activity.getResources().getString(R.string.open_wx_message);
                    new AlertDialogBuilder(this.activity).setTitle(title).setMessage(message).setPositiveButton(this.activity.getResources().getString(R.string.Ok), new WxAppOpenListener(this)).setNegativeButton(this.activity.getResources().getString(R.string.Cancel), new WxDialogCancelListener(this)).create().show();
                    return;
                }
                CC.showLongTips(this.activity.getResources().getString(R.string.wx_copyed));
                return;
            default:
                return;
        }
    }

    @Override
    public final void onInputChanged() {
        updateSubmitState();
    }

    /**
     * Enables submit only when the detail view allows it and either its fields are filled or at
     * least one picture has been added. This is called on contact edits, on detail input changes,
     * and after a picture is added or fails.
     */
    final void updateSubmitState() {
        this.submitButton.setEnabled(this.detailView.canSubmit() && (this.detailView.isFilled() || this.picturePaths.size() > 0));
    }

    @Override
    public final void openPoiSelector() {
        POI poi = (POI) this.arguments.getObject("points");
        if (poi == null) {
            if (this.errorType == ErrorType.LOCATION_ERROR || this.errorType == ErrorType.FEEDBACK || this.errorType == ErrorType.FAST_REPORT) {
                poi = POIFactory.createPOI("我的位置", CC.getLatestPosition());
            }
            if (poi == null) {
                poi = POIFactory.createPOI("", getMapView().getMapCenter());
            }
        }
        this.arguments.putObject("points", poi);
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        SelectPoiFromMapBean selectPoiFromMapBean = new SelectPoiFromMapBean();
        selectPoiFromMapBean.setOldPOI(poi);
        bundle.putObject("SelectPoiFromMapBean", selectPoiFromMapBean);
        bundle.putObject("FetchFor", SelectPoiFromMapFragment.SelectFor.FIX_POI);
        hideInputMethod(getView());
        // The request code here is the one onFragmentResult checks before passing the picked POI
        // to the detail view.
        startFragmentForResult(SelectPoiFromMapFragment.class, bundle, 196613);
    }

    public void onFragmentResult(Class<? extends NodeFragment> fragmentClass, int requestCode, ResultType resultType, NodeFragmentBundle data) {
        super.onFragmentResult(fragmentClass, requestCode, resultType, data);
        // Only an OK result for the selector request that carries a map-click POI updates the
        // detail view; a cancelled or empty result leaves it unchanged.
        if (requestCode == 196613 && resultType == ResultType.OK && data != null && data.containsKey(SelectPoiFromMapFragment.MAP_CLICK_RESULT)) {
            POI poi = (POI) data.getObject(SelectPoiFromMapFragment.MAP_CLICK_RESULT);
            if (poi != null) {
                this.detailView.setPoi(poi);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards only the two codes photoDialog was created with. Any exception from handling
        // the picked or captured image becomes a gallery error tip instead of propagating.
        if ((requestCode == 12288 || requestCode == 12289) && this.photoDialog != null) {
            try {
                this.photoDialog.onActivityResult(requestCode, resultCode, data);
            } catch (Exception exception) {
                CatchExceptionUtil.normalPrintStackTrace(exception);
                CC.showLongTips(this.activity.getResources().getString(R.string.gallay_error));
            }
        }
    }

    /**
     * Assembles every request field apart from the pictures. detailView.save() runs first, before
     * the arguments and the detail JSON are read.
     */
    private ErrorReportRequest buildReportRequest() {
        this.detailView.save();
        ErrorReportRequest requestEntity = new ErrorReportRequest(this.activity);
        POI startPOI = (POI) this.arguments.getObject("startpoint");
        POI endPOI = (POI) this.arguments.getObject("endpoint");
        StringBuilder point;
        // Without both a start and an end POI, "points" holds only the selected POI as "lon,lat",
        // or an empty string when there is none.
        if (startPOI == null || endPOI == null) {
            point = new StringBuilder();
            POI poi = (POI) this.arguments.getObject("select_poi");
            if (poi != null) {
                if (point.length() > 0) {
                    point.append("|");
                }
                point.append(poi.getPoint().getLongitude()).append(",").append(poi.getPoint().getLatitude());
            }
            requestEntity.addRequestEnity("points", point.toString());
        } else {
            // The route form is "start|end|mid" followed by "|select" when present, and an absent
            // midpoint leaves an empty slot. For example start 116.1,39.9 and end 116.2,40.0 with
            // no midpoint and no selection give "116.1,39.9|116.2,40.0|".
            point = new StringBuilder();
            point.append(startPOI.getPoint().getLongitude()).append(",").append(startPOI.getPoint().getLatitude());
            point.append("|").append(endPOI.getPoint().getLongitude()).append(",").append(endPOI.getPoint().getLatitude());
            POI midPOI = (POI) this.arguments.getObject("midpoint");
            if (midPOI != null) {
                point.append("|").append(midPOI.getPoint().getLongitude()).append(",").append(midPOI.getPoint().getLatitude());
            } else {
                point.append("|");
            }
            POI select = (POI) this.arguments.getSerializable("select_poi");
            if (select != null) {
                point.append("|").append(select.getPoint().getLongitude()).append(",").append(select.getPoint().getLatitude());
            }
            requestEntity.addRequestEnity("points", point.toString());
            requestEntity.addRequestEnity("startpoint", startPOI.getName());
            requestEntity.addRequestEnity("endpoint", endPOI.getName());
            String lineId = this.arguments.getString("lineid");
            if (!TextUtils.isEmpty(lineId)) {
                requestEntity.addRequestEnity("lineid", this.arguments.getString("lineid"));
            }
        }
        // Prefixes the indoor_type string onto "name" in the arguments. The startsWith check keeps
        // a second submit from adding the prefix twice, because the arguments outlive each build.
        if (this.errorType == ErrorType.INDOOR || this.errorType == ErrorType.INDOOR_ADD) {
            String indoorHeader = this.activity.getString(R.string.indoor_type);
            String indoorPoinName = this.arguments.getString("name");
            if (indoorPoinName == null) {
                indoorPoinName = "";
            }
            if (!indoorPoinName.startsWith(indoorHeader)) {
                this.arguments.putString("name", indoorHeader + indoorPoinName);
            }
        }
        // The bus types send promotion=1 only while BusReportPromotion reports the promotion
        // enabled for this activity.
        if (this.errorType == ErrorType.NAVI_BUS || this.errorType == ErrorType.BUS_LINE || this.errorType == ErrorType.STATION) {
            BusReportPromotion.getInstance();
            if (BusReportPromotion.isPromotionEnabled(getActivity())) {
                requestEntity.addRequestEnity("promotion", "1");
            }
        }
        // Copies each listed argument only when its key exists and its value is non-null, so
        // absent fields are left out of the request rather than sent empty.
        String[] params = new String[]{"category", "name", "address", "poiid", "tel", "subtype", "Ad1", "Ad2"};
        for (String param : params) {
            if (this.arguments.containsKey(param) && this.arguments.getObject(param) != null) {
                requestEntity.addRequestEnity(param, this.arguments.getString(param));
            }
        }
        if (this.errorType == ErrorType.NAVI_BUS || this.errorType == ErrorType.BUS_LINE || this.errorType == ErrorType.STATION || this.errorType == ErrorType.FAST_REPORT_BUS) {
            requestEntity.addRequestEnity("errorcode", this.arguments.getString("errorcode"));
        }
        // A null detail JSON is replaced by an empty object, so "reDes" and the detail string are
        // always produced.
        JSONObject json = this.detailView.toJson();
        if (json == null) {
            json = new JSONObject();
        }
        try {
            JSONArray detArray;
            if (json.has("reDes")) {
                detArray = json.getJSONArray("reDes");
            } else {
                detArray = new JSONArray();
            }
            String typeString = this.arguments.getString("type_string");
            // When "type_string" is set, its {"des": ...} entry must come first in "reDes". The
            // time and bus-line entries are appended after the detail view's entries, then a new
            // array is built with the type entry first. For example [A] on a drive type becomes
            // [A, time] and then [type, A, time].
            if (!TextUtils.isEmpty(typeString)) {
                JSONObject typeEntry = new JSONObject();
                JSONArray array;
                typeEntry.put("des", typeString);
                if (this.errorType == ErrorType.NAVI_DRIVE || this.errorType == ErrorType.FAST_REPORT_CAR) {
                    // The timestamp uses a fixed pattern and the CHINA locale, so its digits and
                    // layout do not depend on the device locale.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    JSONObject time = new JSONObject();
                    time.put("time", formatter.format(new Date()));
                    detArray.put(time);
                }
                if (this.errorType == ErrorType.NAVI_BUS && (this.arguments.getInt("type_sub_id") == 1 || this.arguments.getInt("type_sub_id") == 2)) {
                    String lineName = this.arguments.getString("name");
                    JSONObject line = new JSONObject();
                    line.put("des", lineName);
                    detArray.put(line);
                }
                if (detArray.length() == 0) {
                    detArray.put(typeEntry);
                } else {
                    array = new JSONArray();
                    array.put(typeEntry);
                    for (int i = 0; i < detArray.length(); i++) {
                        array.put(detArray.get(i));
                    }
                    detArray = array;
                }
            }
            json.putOpt("reDes", detArray);
        } catch (Exception exception) {
            CatchExceptionUtil.normalPrintStackTrace(exception);
        }
        String detail = json.toString();
        // Re-reads the sub-type from the arguments so the type tag matches them even if subId has
        // changed since onViewCreated.
        if (this.arguments.containsKey("type_sub_id")) {
            this.subId = this.arguments.getInt("type_sub_id");
        } else {
            this.subId = -1;
        }
        String typeName = this.errorType.getTypeTag(this.subId);
        requestEntity.setContent(this.contactEdit.getText().toString().trim(), detail, typeName);
        // FEEDBACK sends errortype 2, the three add types send 1, and every other type sends 0.
        switch (this.errorType) {
            case FEEDBACK:
                requestEntity.addRequestEnity("errortype", "2");
                break;
            case POI_ADD:
                requestEntity.addRequestEnity("errortype", "1");
                break;
            case INDOOR_ADD:
                requestEntity.addRequestEnity("errortype", "1");
                break;
            case LOCATION_ERROR_POI_ADD:
                requestEntity.addRequestEnity("errortype", "1");
                break;
            default:
                requestEntity.addRequestEnity("errortype", "0");
                break;
        }
        // An explicit "sourcepage" argument overrides the type's default page id. A negative id
        // from either source leaves the field out.
        int pageId;
        if (this.arguments.containsKey("sourcepage")) {
            pageId = this.arguments.getInt("sourcepage");
        } else {
            pageId = this.errorType.getSourcePage();
        }
        if (pageId >= 0) {
            requestEntity.addRequestEnity("sourcepage", String.valueOf(pageId));
        }
        return requestEntity;
    }

    /**
     * Empties both lists of the shared ErrorReportCache when the page goes away, so the next
     * report starts with nothing cached.
     */
    public void onDestroy() {
        super.onDestroy();
        ErrorReportCache instance = ErrorReportCache.getInstance();
        instance.pendingEntries.clear();
        instance.entries.clear();
    }

    /**
     * Deletes depth first: the children of a directory go before the directory itself, because a
     * non-empty directory cannot be deleted. A path that does not exist is ignored.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isFile()) {
                fileOrDirectory.delete();
            } else if (fileOrDirectory.isDirectory()) {
                File[] files = fileOrDirectory.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursive(files[i]);
                }
            }
            fileOrDirectory.delete();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Bridges PicPhotoDialog's compression events to the picture UI. onStart must come before
     * onCompress or onException, because the tasks those later calls post read the item views that
     * the start task creates.
     */
    static class PictureCompressListener implements PicPhotoDialog.OnCompressedListener {
        ImageView thumbnailView;
        View itemView;
        ProgressBar progressView;
        final ErrorReportCommitDialog dialog;

        PictureCompressListener(ErrorReportCommitDialog outerDialog) {
            dialog = outerDialog;
        }

        /**
         * Compression may report from another thread, so the work is posted to mainHandler rather
         * than done here.
         */
        public final void onCompress(Bitmap cutBitmap, String path) {
            ErrorReportCommitDialog.mainHandler.post(new PictureAddedTask(this, path, cutBitmap));
        }

        public final void onStart() {
            ErrorReportCommitDialog.mainHandler.post(new PicturePlaceholderTask(this));
        }

        public final void onException(Exception e) {
            ErrorReportCommitDialog.mainHandler.post(new PictureFailedTask(this));
        }
    }

    /**
     * Records the finished picture and turns its placeholder into a clickable thumbnail.
     */
    static class PictureAddedTask implements Runnable {
        Bitmap cutBitmap;
        final PictureCompressListener listener;
        String path;

        PictureAddedTask(PictureCompressListener outerListener, String path, Bitmap cutBitmap) {
            this.listener = outerListener;
            this.path = path;
            this.cutBitmap = cutBitmap;
        }

        public final void run() {
            PictureCompressListener pictureListener = this.listener;
            pictureListener.dialog.picturePaths.add(this.path);
            // At three pictures the add button is hidden; PictureDeleteListener shows it again.
            if (pictureListener.dialog.picturePaths.size() >= 3) {
                pictureListener.dialog.plusImage.setVisibility(View.GONE);
            }
            // The item is tagged with its path so PictureDeleteListener can find it with
            // findViewWithTag.
            pictureListener.itemView.setTag(this.path);
            // The tag is the list size after adding, so the first picture gets 1. The preview
            // click parses this tag to choose which picture to open.
            pictureListener.thumbnailView.setTag(Integer.valueOf(pictureListener.dialog.picturePaths.size()));
            pictureListener.progressView.setVisibility(View.INVISIBLE);
            // A null or recycled bitmap leaves the placeholder image in place instead of failing.
            if (this.cutBitmap != null && !this.cutBitmap.isRecycled()) {
                pictureListener.thumbnailView.setImageBitmap(this.cutBitmap);
            }
            pictureListener.thumbnailView.setOnClickListener(new PicturePreviewClickListener(this));
            pictureListener.dialog.updateSubmitState();
            ErrorDetailView.reset();
        }
    }

    static class PicturePreviewClickListener implements View.OnClickListener {
        final PictureAddedTask runnable;

        PicturePreviewClickListener(PictureAddedTask outerRunnable) {
            runnable = outerRunnable;
        }

        /**
         * Opens the preview over the whole picturePaths list at the position read from the clicked
         * thumbnail's tag, with a delete listener for removing pictures.
         */
        public final void onClick(View v) {
            new PicturePreviewDialog(runnable.listener.dialog.getActivity(), runnable.listener.dialog.picturePaths, new PictureDeleteListener(this), Integer.parseInt(v.getTag().toString())).show();
        }
    }

    static class PictureDeleteListener implements PicturePreviewDialog.OnDeleteListener {
        final PicturePreviewClickListener clickListener;

        PictureDeleteListener(PicturePreviewClickListener outerListener) {
            clickListener = outerListener;
        }

        /**
         * Removes the item tagged with the path and hides the container once it is empty. It then
         * removes only the first matching path and breaks at once, because removing inside the
         * for-each and going on would throw ConcurrentModificationException. The add button is
         * shown again since the list is now below its limit.
         */
        public final void onDelete(String path) {
            PictureCompressListener pictureListener = clickListener.runnable.listener;
            View itemView = pictureListener.dialog.picContainer.findViewWithTag(path);
            pictureListener.dialog.picContainer.removeView(itemView);
            if (pictureListener.dialog.picContainer.getChildCount() == 0) {
                pictureListener.dialog.picContainer.setVisibility(View.GONE);
            }
            for (String p : pictureListener.dialog.picturePaths) {
                if (path.equals(p)) {
                    pictureListener.dialog.picturePaths.remove(p);
                    break;
                }
            }
            pictureListener.dialog.plusImage.setVisibility(View.VISIBLE);
        }
    }

    static class PicturePlaceholderTask implements Runnable {
        final PictureCompressListener listener;

        PicturePlaceholderTask(PictureCompressListener outerListener) {
            listener = outerListener;
        }

        /**
         * Inflates a new item with its progress bar and stores its views on the shared listener,
         * so later task runs update this item.
         */
        public final void run() {
            PictureCompressListener pictureListener = listener;
            pictureListener.itemView = LayoutInflater.from(pictureListener.dialog.getActivity()).inflate(R.layout.error_pic_item, null);
            pictureListener.thumbnailView = (ImageView) pictureListener.itemView.findViewById(R.id.image_thumbnail);
            pictureListener.progressView = (ProgressBar) pictureListener.itemView.findViewById(R.id.progress_error_load);
            pictureListener.dialog.picContainer.addView(pictureListener.itemView);
            if (pictureListener.dialog.picContainer.getChildCount() > 0) {
                pictureListener.dialog.picContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    static class PictureFailedTask implements Runnable {
        final PictureCompressListener listener;

        PictureFailedTask(PictureCompressListener outerListener) {
            listener = outerListener;
        }

        /**
         * Removes the placeholder for the failed picture, hides the container when no items
         * remain, and re-checks the submit state. picturePaths is left as it was because the
         * failed picture was never added to it.
         */
        public final void run() {
            PictureCompressListener pictureListener = listener;
            CC.showLongTips(pictureListener.dialog.activity.getResources().getString(R.string.gallay_error));
            pictureListener.dialog.picContainer.removeView(pictureListener.itemView);
            if (pictureListener.dialog.picContainer.getChildCount() == 0) {
                pictureListener.dialog.picContainer.setVisibility(View.GONE);
            }
            if (pictureListener.dialog.picturePaths.size() == 0) {
                pictureListener.dialog.picContainer.removeView(pictureListener.itemView);
                if (pictureListener.dialog.picContainer.getChildCount() == 0) {
                    pictureListener.dialog.picContainer.setVisibility(View.GONE);
                }
            }
            pictureListener.thumbnailView.setImageResource(R.drawable.ic_launcher);
            pictureListener.dialog.updateSubmitState();
        }
    }

    static class ReportReplyCallback implements Callback<byte[]> {
        final ErrorReportCommitDialog dialog;
        final ErrorReportCommitDialog.ErrorReportResponseHandler responseHandler;

        ReportReplyCallback(ErrorReportCommitDialog outerDialog, ErrorReportCommitDialog.ErrorReportResponseHandler errorReportResponseHandler) {
            dialog = outerDialog;
            responseHandler = errorReportResponseHandler;
        }

        /**
         * The progress dialog is dismissed and nulled whatever the result. Success while this page
         * is on top shows thanks, schedules the bus reminder for bus types, and closes the page
         * with an OK result. Failure goes to showErrorTip. The uploaded picture files are deleted
         * in every case, and a failed delete is ignored.
         */
        public void callback(byte[] data) {
            boolean isfinish = responseHandler.parseResponse(data);
            if (responseHandler.dialog.progressDlg != null) {
                responseHandler.dialog.progressDlg.dismiss();
                responseHandler.dialog.progressDlg = null;
            }
            if (isfinish) {
                if (responseHandler.dialog.isTopActiveFragment()) {
                    Toast.makeText(responseHandler.dialog.activity, R.string.thanks_for_feedback, Toast.LENGTH_LONG).show();
                    if (responseHandler.dialog.errorType == ErrorType.NAVI_BUS || responseHandler.dialog.errorType == ErrorType.BUS_LINE || responseHandler.dialog.errorType == ErrorType.STATION) {
                        // The half-second delay lets the page close before the reminder check
                        // runs.
                        ErrorReportCommitDialog.mainHandler.postDelayed(new BusReportRemindTask(responseHandler), 500);
                    }
                    if (responseHandler.dialog.listener != null) {
                        ErrorReportCommitDialog.ErrorReportListener errorReportListener = responseHandler.dialog.listener;
                    }
                    responseHandler.dialog.finishFragment();
                    responseHandler.dialog.setResult(NodeFragment.ResultType.OK);
                }
            } else {
                responseHandler.showErrorTip();
            }
            if (dialog.picturePaths != null && dialog.picturePaths.size() > 0) {
                int i = 0;
                while (i < dialog.picturePaths.size()) {
                    if (!TextUtils.isEmpty(dialog.picturePaths.get(i))) {
                        File file = new File(dialog.picturePaths.get(i));
                        try {
                            file.delete();
                        } catch (Throwable th) {
                        }
                    }
                    i++;
                }
            }
        }

        /**
         * A transport error shows the same tips as a failed parse and deletes the picture files
         * the same way.
         */
        public void error(Throwable t, boolean e) {
            responseHandler.showErrorTip();
            if (dialog.picturePaths != null && dialog.picturePaths.size() > 0) {
                int i = 0;
                while (i < dialog.picturePaths.size()) {
                    if (!TextUtils.isEmpty(dialog.picturePaths.get(i))) {
                        File file = new File(dialog.picturePaths.get(i));
                        try {
                            file.delete();
                        } catch (Throwable th) {
                        }
                    }
                    i++;
                }
            }
        }
    }

    static class WxDialogCancelListener implements DialogInterface.OnClickListener {
        final ErrorReportCommitDialog dialog;

        WxDialogCancelListener(ErrorReportCommitDialog outerDialog) {
            dialog = outerDialog;
        }

        public final void onClick(DialogInterface dialogInterface, int which) {
        }
    }

    static class WxAppOpenListener implements DialogInterface.OnClickListener {
        final ErrorReportCommitDialog dialog;

        WxAppOpenListener(ErrorReportCommitDialog outerDialog) {
            dialog = outerDialog;
        }

        /**
         * Only the positive button opens the app; WxDialogCancelListener does nothing, so
         * cancelling just closes the dialog.
         */
        public final void onClick(DialogInterface dialogInterface, int which) {
            CC.Ext.getShareController().openWxApp();
        }
    }

    static class BusReportRemindTask implements Runnable {
        final ErrorReportCommitDialog.ErrorReportResponseHandler handler;

        BusReportRemindTask(ErrorReportCommitDialog.ErrorReportResponseHandler responseHandler) {
            this.handler = responseHandler;
        }

        /**
         * Shows the bus reminder only when the "is_bus_need_remind" preference is true and the
         * account has no uid.
         */
        public final void run() {
            BusReportPromotion promote = BusReportPromotion.getInstance();
            Context context = this.handler.dialog.activity;
            if (context.getSharedPreferences("error_report_prefrences", Context.MODE_PRIVATE).getBoolean("is_bus_need_remind", false) && TextUtils.isEmpty(CC.getAccount().getUid())) {
                promote.showRemind(context);
            }
        }
    }
}
