/*
 * Lets the user edit the car owner's name and submit it. The input is prefilled from the city
 * field of the HappyItemEntity passed in under "carOwnerInfoObj". The input's hasContent and
 * contentCleaned callbacks turn the complete button on and off. Pressing it copies the text into
 * ownerName, builds a signed JSON body with buildParams and hands it to CC.post with a
 * SaveNameCallback. On status 0 that callback runs SaveOwnerInfoTask, which writes ownerName back
 * into carOwnerInfo.city and saves it through CarOwnerInfoManager, then returns the name under
 * "userName" and closes the screen. Back and cancel both dismiss the keyboard, close the screen
 * and log an action code that depends on whether the field still holds text.
 */
package com.autonavi.carowner.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CarOwnerInfoManager;
import unnamed.HappyItemEntity;
import unnamed.RequestSigner;

public class CarInputOwnerNameFragment extends NodeFragment implements CleanableEditText.StatusUpdate {
    /**
     * Starts as the prefilled name and is replaced by the submitted text; buildParams, the result
     * bundle and SaveOwnerInfoTask all read it after CompleteClickListener assigns it.
     */
    String ownerName;
    CleanableEditText nameInput;
    /**
     * The same object is later changed in place by SaveOwnerInfoTask (key and city) and then
     * saved, so the arguments' entity is what gets persisted.
     */
    HappyItemEntity carOwnerInfo;
    private TextView completeButton;

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        return layoutinflater.inflate(R.layout.car_input_owner_name_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        ImageView cancelBtn;
        super.onViewCreated(view, bundle);
        NodeFragmentBundle nodeFragmentBundle = this.getNodeFragmentArguments();
        if (nodeFragmentBundle != null) {
            // The owner's name is kept in the entity's city field, and that value seeds the input
            // below.
            this.carOwnerInfo = (HappyItemEntity) nodeFragmentBundle.getObject("carOwnerInfoObj");
            this.ownerName = this.carOwnerInfo.city;
        }
        ((TextView) view.findViewById(R.id.title_text_name)).setText("编辑车主姓名");
        cancelBtn = (ImageView) view.findViewById(R.id.title_btn_left);
        cancelBtn.setOnClickListener(new CancelClickListener(this));
        nameInput = (CleanableEditText) view.findViewById(R.id.input_owner_name);
        nameInput.setOnClickListener(new NameInputClickForwarder(this));
        nameInput.setHint("请输入真实姓名");
        // Caps the name at 11 characters.
        nameInput.setMaxLength(11);
        nameInput.setHintTextColor(this.getResources().getColor(R.color.font_c99));
        nameInput.setTextColor(this.getResources().getColor(R.color.font_c33));
        nameInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        nameInput.setSingleLine(true);
        nameInput.showKeyboard();
        // Registering this fragment makes the widget call hasContent and contentCleaned as the
        // text changes, which is what enables or disables the complete button.
        nameInput.setStatusUpdate(this);
        nameInput.setFilter(true);
        boolean ownerNotEmpty = !TextUtils.isEmpty(this.ownerName);
        // Prefill only when there is a name; the cursor then goes after the last character, e.g. a
        // 3-character name puts it at index 3.
        if (ownerNotEmpty) {
            nameInput.setText(ownerName);
            nameInput.setSelection(ownerName.length());
        }
        completeButton = (TextView) view.findViewById(R.id.complete_button);
        completeButton.setOnClickListener(new CompleteClickListener(this));
    }

    @Override
    public NodeFragment.ON_BACK_TYPE onBackPressed() {
        // Logs B001 when the field still holds text and B003 when it is empty, the same split that
        // CancelClickListener uses.
        nameInput.dismissKeyboard();
        finishFragment();
        if (!TextUtils.isEmpty(nameInput.getText())) {
            LogUtil.actionLogV2("P00144", "B001", null);
        } else {
            LogUtil.actionLogV2("P00144", "B003", null);
        }
        return super.onBackPressed();
    }

    /**
     * Builds the request body. ts is read once in milliseconds, signed by
     * RequestSigner.buildTinfoSign, and then sent in seconds, e.g. 12345678 ms becomes 12345. A
     * JSONException is only printed, so the caller may get an object holding just the keys put
     * before the failure.
     */
    final JSONObject buildParams() {
        // 请求参数：签名、时间戳（秒）、uid、设备token以及车主姓名
        final JSONObject jsonObject = new JSONObject();

        final long ts = Calendar.getInstance().getTimeInMillis();
        String rawkey = RequestSigner.buildTinfoSign(ts);

        try {
            jsonObject.put("sign", rawkey);
            jsonObject.put("ts", ts / 1000);
            jsonObject.put("uid", RequestSigner.getCurrentUid());
            jsonObject.put("token", NetworkParam.getDeviceToken(this.getContext()));
            // ownerName must already hold the submitted text; CompleteClickListener assigns it
            // just before calling this method.
            jsonObject.put("userName", ownerName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void hasContent() {
        // Called by the input when it gains text, which allows a submit.
        completeButton.setEnabled(true);
    }

    @Override
    public void contentCleaned() {
        completeButton.setEnabled(false);
    }

    /**
     * Behaves like onBackPressed: it dismisses the keyboard, closes the screen, then logs B001 or
     * B003 depending on whether text remains.
     */
    static final class CancelClickListener
            extends AvoidDoubleClickListener {
        final CarInputOwnerNameFragment fragment;

        CancelClickListener(CarInputOwnerNameFragment carInputOwnerNameFragment) {
            super();
            this.fragment = carInputOwnerNameFragment;
        }

        @Override
        public final void onViewClick(View view) {
            this.fragment.nameInput.dismissKeyboard();
            this.fragment.finishFragment();
            boolean hasText = !TextUtils.isEmpty(this.fragment.nameInput.getText());
            if (hasText) {
                LogUtil.actionLogV2("P00144", "B001", null);
                return;
            }
            LogUtil.actionLogV2("P00144", "B003", null);
        }
    }

    /**
     * Sends clicks on the wrapper widget to its inner edit text, so tapping anywhere on the field
     * acts like tapping the text box.
     */
    static final class NameInputClickForwarder
            implements View.OnClickListener {
        final CarInputOwnerNameFragment fragment;

        NameInputClickForwarder(CarInputOwnerNameFragment carInputOwnerNameFragment) {
            this.fragment = carInputOwnerNameFragment;
        }

        @Override
        public final void onClick(View view) {
            this.fragment.nameInput.getEditText().performClick();
        }
    }

    static final class CompleteClickListener
            extends AvoidDoubleClickListener {
        final CarInputOwnerNameFragment fragment;

        CompleteClickListener(CarInputOwnerNameFragment carInputOwnerNameFragment) {
            super();
            this.fragment = carInputOwnerNameFragment;
        }

        @Override
        public final void onViewClick(View view) {
            // The text is read into ownerName first, so buildParams and SaveNameCallback both see
            // the new value.
            this.fragment.ownerName = this.fragment.nameInput.getText();
            boolean hasName = !TextUtils.isEmpty(this.fragment.ownerName);
            // An empty name shows a toast and sends no request.
            if (!hasName) {
                ToastHelper.showLongToast("\u8bf7\u8f93\u5165\u771f\u5b9e\u59d3\u540d");
                return;
            }
            CarBindingParamWrapper carBindingParamWrapper = new CarBindingParamWrapper();
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            // The whole body from buildParams is the map's only entry, stored under a null key.
            hashMap.put((String) null, this.fragment.buildParams());
            // The URL is the builder's base URL, then "sign=", then the
            // RequestSigner.buildSignature value, then the wrapper's common parameters, joined in
            // that order.
            String url = URLBuilderFactory.build(carBindingParamWrapper, true).getUrl() + "sign=" + RequestSigner.buildSignature() + carBindingParamWrapper.getCommParam();
            CC.post(new SaveNameCallback(this.fragment), url, hashMap);
            Logs.e("carowner", url);
            // B002 is logged as soon as the request is handed off, before any response arrives.
            LogUtil.actionLogV2("P00144", "B002", null);
        }
    }

    /**
     * Handles the response. A "status" of 0 means success, and any other value goes to
     * RequestSigner.handleErrorCode. A missing or non-integer status only prints the
     * JSONException, leaving the screen open.
     */
    static class SaveNameCallback
            implements Callback<JSONObject> {
        final CarInputOwnerNameFragment fragment;

        SaveNameCallback(CarInputOwnerNameFragment carInputOwnerNameFragment) {
            this.fragment = carInputOwnerNameFragment;
        }

        @Override
        public void callback(JSONObject result) {
            Logs.e("carowner", new StringBuilder("result: ").append(result).toString());
            try {
                int status = result.getInt("status");
                if (status == 0) {
                    // Saving is handed to TaskManager as SaveOwnerInfoTask; the new name is then
                    // returned to the caller under "userName" before the screen closes.
                    TaskManager.run(new SaveOwnerInfoTask(this.fragment));
                    NodeFragmentBundle bundle = new NodeFragmentBundle();
                    bundle.putString("userName", this.fragment.ownerName);
                    this.fragment.setResult(NodeFragment.ResultType.OK, bundle);
                    this.fragment.finishFragment();
                    this.fragment.nameInput.dismissKeyboard();
                    ToastHelper.showLongToast("\u59d3\u540d\u5df2\u66f4\u65b0");
                    return;
                }
                RequestSigner.handleErrorCode(status);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }

        @Override
        public void error(Throwable throwable, boolean isCallbackError) {
            // A failed request shows the generic network error toast and does not close the
            // screen, so the user can press complete again.
            ToastHelper.showLongToast(this.fragment.getString(R.string.network_error_message));
        }
    }

    /**
     * Stores the account uid in key and the new name in city on the fragment's carOwnerInfo, saves
     * it through CarOwnerInfoManager, then logs both values.
     */
    static final class SaveOwnerInfoTask
            implements Runnable {
        final CarInputOwnerNameFragment fragment;

        SaveOwnerInfoTask(CarInputOwnerNameFragment carInputOwnerNameFragment) {
            this.fragment = carInputOwnerNameFragment;
        }

        @Override
        public final void run() {
            this.fragment.carOwnerInfo.key = CC.getAccount().getUid();
            this.fragment.carOwnerInfo.city = this.fragment.ownerName;
            this.fragment.getContext();
            CarOwnerInfoManager.getInstance().saveCarOwnerInfo(this.fragment.carOwnerInfo);
            StringBuilder stringBuilder = new StringBuilder("uid = ");
            String uid = CC.getAccount().getUid();
            String message = stringBuilder.append(uid).append(", mUserName = ").append(this.fragment.ownerName).toString();
            Logs.e("carowner", message);
        }
    }
}
