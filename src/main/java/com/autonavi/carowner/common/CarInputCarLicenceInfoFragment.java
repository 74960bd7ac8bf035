/*
 * Lets the user edit one vehicle identifier, either the frame number or the engine number, chosen
 * by the "bundle_key_input_car_licence" argument ("frameNumbe" or "engineNumbe") and prefilled
 * from the passed HappyItemEntity. onViewCreated first wires the back and complete buttons and
 * configures the edit box, then reads the arguments, so licenceKind and carOwnerInfo are set
 * before any click can reach the handlers. On complete, the trimmed text goes into a JSON body
 * from buildRequestParams and is posted with a signed URL. When the response status is 0, the
 * callback stores the value in carOwnerInfo, returns it in an OK result and closes the page.
 * hasContent and contentCleaned enable or disable the complete button as the edit box reports
 * whether it holds text.
 */
package com.autonavi.carowner.common;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.carowner.common.net.CarBindingParamWrapper;
import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.util.LogUtil;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.common.widget.CleanableEditText;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.net.NetworkParam;
import com.autonavi.plugin.task.TaskManager;
import com.autonavi.sdk.http.app.builder.URLBuilderFactory;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CarOwnerInfoManager;
import unnamed.HappyItemEntity;
import unnamed.RequestSigner;

/**
 * Implements CleanableEditText.StatusUpdate so that the edit box, once registered with
 * setStatusUpdate(this), can call hasContent and contentCleaned.
 */
public class CarInputCarLicenceInfoFragment extends NodeFragment implements CleanableEditText.StatusUpdate {
    private TextView completeButton;
    private TextView titleText;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.car_input_car_licence_info_fragment, null);
    }
    /**
     * licenceKind picks the branch in every handler; a value other than the two known kinds makes
     * each branch skip, so nothing is logged, sent or prefilled. carOwnerInfo can be null when the
     * argument is absent, and the prefill step allows for that.
     */
    CleanableEditText inputEdit;
    HappyItemEntity carOwnerInfo;
    String licenceKind;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleText = (TextView) view.findViewById(R.id.title_text_name);
        ImageView backBtn = (ImageView) view.findViewById(R.id.title_btn_left);
        // Back closes the page and hides the keyboard. It then logs B001 if the box still has
        // text, or B003 if it is empty, under P00149 for the frame number or P00150 for the engine
        // number. onKeyDown repeats the same logic.
        backBtn.setOnClickListener(new AvoidDoubleClickListener() {
            @Override
            public void onViewClick(View v) {
                finishFragment();
                inputEdit.dismissKeyboard();
                if (licenceKind.equals("frameNumbe")) {
                    if (!TextUtils.isEmpty(inputEdit.getText())) {
                        LogUtil.actionLogV2("P00149", "B001", null);
                    } else {
                        LogUtil.actionLogV2("P00149", "B003", null);
                    }
                } else if (licenceKind.equals("engineNumbe")) {
                    if (!TextUtils.isEmpty(inputEdit.getText())) {
                        LogUtil.actionLogV2("P00150", "B001", null);
                    } else {
                        LogUtil.actionLogV2("P00150", "B003", null);
                    }
                }
            }
        });
        inputEdit = (CleanableEditText) view.findViewById(R.id.input_car_licence_info);
        // Forwards clicks on the wrapper widget to its inner EditText, so a tap anywhere on the
        // widget reaches the text field.
        inputEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEdit.getEditText().performClick();
            }
        });
        // Caps input at 20 characters. The settings that follow fix colours, a 16dip size and a
        // single line, and the Done action replaces Enter.
        inputEdit.setMaxLength(20);
        inputEdit.setHintTextColor(getResources().getColor(R.color.font_c99));
        inputEdit.setTextColor(getResources().getColor(R.color.font_c33));
        inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        inputEdit.setSingleLine(true);
        // Keyboards commonly turn off suggestions for this visible-password variation, while the
        // text stays readable.
        inputEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        inputEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputEdit.showKeyboard();
        // Registering this fragment is what drives the enabled state of the complete button.
        inputEdit.setStatusUpdate(this);
        inputEdit.setFlag(2);
        completeButton = (TextView) view.findViewById(R.id.complete_button);
        completeButton.setOnClickListener(new AvoidDoubleClickListener() {
            @Override
            public void onViewClick(View v) {
                // The trimmed text is stored in the shared inputValue field, which the save
                // runnables read later. For example, " AB12 " is sent as "AB12", and
                // whitespace-only input counts as empty and only shows a prompt toast.
                inputValue = inputEdit.getText().trim();
                if (!TextUtils.isEmpty(inputValue)) {
                    CarBindingParamWrapper urlWrapper = new CarBindingParamWrapper();
                    Map<String, Object> headers = new HashMap<String, Object>();
                    // The JSON body is the single entry in the map passed with the URL, stored
                    // under a null key.
                    headers.put(null, buildRequestParams(licenceKind, inputValue));
                    // The URL is assembled in this order: the builder's URL, "sign=" plus
                    // RequestSigner's signature, then the wrapper's common parameters.
                    String url = URLBuilderFactory.build(urlWrapper, true).getUrl() + "sign=" + RequestSigner.buildSignature() + urlWrapper.getCommParam();
                    CC.post(new Callback<JSONObject>() {
                        @Override
                        public void callback(JSONObject response) {
                            Logs.e("carowner", "result: " + response);

                            try {
                                // Status 0 means success, and any other code goes to
                                // RequestSigner.handleErrorCode. A missing "status" throws
                                // JSONException, which is only printed, so the page stays open.
                                int errorCode = response.getInt("status");
                                if (errorCode == 0) {
                                    if (licenceKind.equals("frameNumbe")) {
                                        // The frame number goes into carOwnerInfo.code, keyed by
                                        // the account uid, and is saved through
                                        // CarOwnerInfoManager inside a Runnable given to
                                        // TaskManager.run. The result and finish steps below do
                                        // not depend on how that save turns out.
                                        TaskManager.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                //更新车主信息
                                                carOwnerInfo.key = CC.getAccount().getUid();//uid
                                                carOwnerInfo.code = inputValue;
                                                getContext();
                                                CarOwnerInfoManager.getInstance().saveCarOwnerInfo(carOwnerInfo);
                                                Logs.e("carowner", "uid = " + CC.getAccount().getUid() + ", FrameNumber = " + inputValue);
                                            }
                                        });
                                        // The result key equals licenceKind, so the caller reads
                                        // the new value under "frameNumbe".
                                        NodeFragmentBundle bundle = new NodeFragmentBundle();
                                        bundle.putString("frameNumbe", inputValue);
                                        setResult(ResultType.OK, bundle);
                                        finishFragment();
                                        inputEdit.dismissKeyboard();
                                        ToastHelper.showLongToast("车架号已更新");
                                    } else if (licenceKind.equals("engineNumbe")) {
                                        // For the engine number the same steps apply, but the
                                        // value goes into carOwnerInfo.label instead of code.
                                        TaskManager.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                //更新车主信息
                                                carOwnerInfo.key = CC.getAccount().getUid();//uid
                                                carOwnerInfo.label = inputValue;
                                                getContext();
                                                CarOwnerInfoManager.getInstance().saveCarOwnerInfo(carOwnerInfo);
                                                Logs.e("carowner", "uid = " + CC.getAccount().getUid() + ", EngineNumber = " + inputValue);
                                            }
                                        });
                                        // The result key is "engineNumbe", matching licenceKind.
                                        NodeFragmentBundle bundle = new NodeFragmentBundle();
                                        bundle.putString("engineNumbe", inputValue);
                                        setResult(ResultType.OK, bundle);
                                        finishFragment();
                                        inputEdit.dismissKeyboard();
                                        ToastHelper.showLongToast("发动机号已更新");
                                    }
                                } else {
                                    RequestSigner.handleErrorCode(errorCode);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void error(Throwable throwable, boolean isSign) {
                            // On a network error only a toast is shown, so the page and the typed
                            // text remain for another try.
                            ToastHelper.showLongToast(getString(R.string.network_error_message));
                        }
                    }, url, headers);
                    Logs.e("carowner", url);
                    // B002 is logged as soon as the request is handed off, whatever its later
                    // outcome.
                    if (licenceKind.equals("frameNumbe")) {
                        LogUtil.actionLogV2("P00149", "B002", null);
                    } else if (licenceKind.equals("engineNumbe")) {
                        LogUtil.actionLogV2("P00150", "B002", null);
                    }
                } else if (licenceKind.equals("frameNumbe")) {
                    ToastHelper.showLongToast("请输入车架号");
                } else if (licenceKind.equals("engineNumbe")) {
                    ToastHelper.showLongToast("请输入发动机号");
                }
            }
        });

        // Prefill reads code for the frame number and label for the engine number, the same fields
        // the success path writes.
        NodeFragmentBundle bundle = getNodeFragmentArguments();
        if (bundle != null) {
            carOwnerInfo = (HappyItemEntity) bundle.getObject("carOwnerInfoObj");
            licenceKind = bundle.getString("bundle_key_input_car_licence");
            if (!TextUtils.isEmpty(licenceKind)) {
                if (licenceKind.equals("frameNumbe")) {
                    inputValue = carOwnerInfo == null ? "" : carOwnerInfo.code;
                    titleText.setText("编辑车身架号");
                    inputEdit.setHint("请输入车身架号");
                } else if (licenceKind.equals("engineNumbe")) {
                    inputValue = carOwnerInfo == null ? "" : carOwnerInfo.label;
                    titleText.setText("编辑发动机号");
                    inputEdit.setHint("请输入发动机号");
                }
                if (!TextUtils.isEmpty(inputValue)) {
                    inputEdit.setText(inputValue);
                    // Puts the cursor after the prefilled text; for example, "LSV123" gives
                    // selection index 6.
                    inputEdit.setSelection(inputValue.length());
                }
            }
        }

    }

    /**
     * Holds first the prefilled value, then the trimmed value from the last complete click.
     */
    String inputValue;
    /**
     * One timestamp serves both the signature and "ts", and "ts" is in seconds: for example,
     * 1234567890123 ms becomes 1234567890. The value is stored under key, which callers pass as
     * licenceKind. A JSONException is only printed, and the object is returned with whatever
     * fields were already put.
     */
    final JSONObject buildRequestParams(String key, String value) {
        JSONObject jsonObject = new JSONObject();
        long currentTime = Calendar.getInstance().getTimeInMillis();
        try {
            jsonObject.put("sign", RequestSigner.buildTinfoSign(currentTime));
            jsonObject.put("ts", currentTime / 1000);
            jsonObject.put("uid", RequestSigner.getCurrentUid());
            jsonObject.put("token", NetworkParam.getDeviceToken(getContext()));
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back-key event (repeat count 0) and returns true so that it is
        // consumed. It mirrors the back button's close and logging.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishFragment();
            inputEdit.dismissKeyboard();
            if (licenceKind.equals("frameNumbe")) {
                if (!TextUtils.isEmpty(inputEdit.getText())) {
                    LogUtil.actionLogV2("P00149", "B001", null);
                } else {
                    LogUtil.actionLogV2("P00149", "B003", null);
                }
            } else if (licenceKind.equals("engineNumbe")) {
                if (!TextUtils.isEmpty(inputEdit.getText())) {
                    LogUtil.actionLogV2("P00150", "B001", null);
                } else {
                    LogUtil.actionLogV2("P00150", "B003", null);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void hasContent() {
        // Called by the edit box when it gains text.
        completeButton.setEnabled(true);
    }

    @Override
    public void contentCleaned() {
        // Called when the edit box is emptied, so an empty field cannot be submitted through the
        // button.
        completeButton.setEnabled(false);
    }
}
