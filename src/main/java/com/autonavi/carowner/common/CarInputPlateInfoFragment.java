/*
 * Lets the user edit a car plate number. It is prefilled from the address field of the
 * HappyItemEntity in the arguments, or from DriveUtil.getCarPlateNumber when there are no
 * arguments. The stored plate is split into its first character and the rest so CarPlateInputView
 * can show them separately. The view reports back through InputStatusListener to turn the complete
 * button on and off. Completing reads the plate from the view into plateNumber and sends a signed
 * body from buildParams. On status 0, SavePlateCallback runs SaveOwnerInfoTask to store the plate
 * in carOwnerInfo.address, returns it as "plateNum" and closes the screen.
 */
package com.autonavi.carowner.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.carowner.common.net.CarBindingParamWrapper;
import com.autonavi.carowner.common.widget.CarPlateInputView;
import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.util.DriveUtil;
import com.autonavi.common.util.LogUtil;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.ToastHelper;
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

public class CarInputPlateInfoFragment
        extends NodeFragment
        implements CarPlateInputView.InputStatusListener {
    CarPlateInputView plateInput;
    /**
     * Holds the prefilled plate and then the plate read back from the view; buildParams, the
     * result bundle and SaveOwnerInfoTask read it after CompleteClickListener assigns it.
     */
    String plateNumber;
    /**
     * Set only when arguments exist; SaveOwnerInfoTask changes this same object in place before
     * saving it.
     */
    HappyItemEntity carOwnerInfo;
    private TextView completeButton;

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        this.requestScreenOrientation(1);
        return layoutinflater.inflate(R.layout.car_plate_info_input_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ((TextView) view.findViewById(R.id.title_text_name)).setText("编辑车牌号码");
        ImageView cancelBtn = (ImageView) view.findViewById(R.id.title_btn_left);
        cancelBtn.setOnClickListener(new CancelClickListener(this));
        plateInput = (CarPlateInputView) view.findViewById(R.id.car_plate_number);
        NodeFragmentBundle arguments = this.getNodeFragmentArguments();
        if (arguments != null) {
            this.carOwnerInfo = (HappyItemEntity) arguments.getObject("carOwnerInfoObj");
            // The plate is kept in the entity's address field.
            plateNumber = carOwnerInfo.address;
        } else {
            plateNumber = DriveUtil.getCarPlateNumber();
        }
        String inputStr = plateNumber;
        NodeFragmentBundle plateBundle = new NodeFragmentBundle();
        // Only plates longer than one character are split, and otherwise the view gets an empty
        // bundle. For example, "X1234" yields province "X" and number "1234", and the external
        // flag is set.
        boolean plateNotEmpty = !TextUtils.isEmpty(inputStr) && inputStr.length() > 1;
        if (plateNotEmpty) {
            String provinceStr = inputStr.substring(0, 1);
            String numStr = inputStr.substring(1, inputStr.length());
            plateBundle.putBoolean("bundle_key_from_external", true);
            plateBundle.putString("bundle_key_plate_province_name", provinceStr);
            plateBundle.putString("bundle_key_plate_number", numStr);
        }
        // The plate bundle, root view and status listener are all assigned on the view before
        // initInput runs.
        plateInput.setPlateData(plateBundle);
        plateInput.rootView = view;
        plateInput.statusListener = this;
        plateInput.initInput();
        completeButton = (TextView) view.findViewById(R.id.complete_button);
        completeButton.setOnClickListener(new CompleteClickListener(this));
    }

    @Override
    public NodeFragment.ON_BACK_TYPE onBackPressed() {
        // Closes the screen, hides the keyboard, then logs B001 when the view holds text and B002
        // when it is empty.
        this.finishFragment();
        this.plateInput.dismissKeyboard();
        boolean plateNotEmpty = !TextUtils.isEmpty(this.plateInput.getInputText());
        if (plateNotEmpty) {
            LogUtil.actionLogV2("P00145", "B001", null);
        } else {
            LogUtil.actionLogV2("P00145", "B002", null);
        }
        return super.onBackPressed();
    }

    /**
     * Builds the request body. ts is read once in milliseconds, signed by
     * RequestSigner.buildTinfoSign, and sent in seconds, e.g. 12345678 ms becomes 12345. The plate
     * goes under "plateNum". A JSONException is only printed, so keys put before the failure
     * remain.
     */
    final JSONObject buildParams() {
        // 请求参数：签名、时间戳（秒）、uid、设备token以及车牌号码
        final JSONObject jsonObject = new JSONObject();

        final long ts = Calendar.getInstance().getTimeInMillis();
        String rawkey = RequestSigner.buildTinfoSign(ts);

        try {
            jsonObject.put("sign", rawkey);
            jsonObject.put("ts", ts / 1000);
            jsonObject.put("uid", RequestSigner.getCurrentUid());
            jsonObject.put("token", NetworkParam.getDeviceToken(this.getContext()));
            jsonObject.put("plateNum", plateNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Needs no handling, because the button state follows hasContent and contentCleaned.
     */
    @Override
    public final void onInputChanged() {

    }

    @Override
    public final void hasContent() {
        this.completeButton.setEnabled(true);
    }

    @Override
    public final void contentCleaned() {
        this.completeButton.setEnabled(false);
    }

    /**
     * Behaves like onBackPressed: it closes the screen, hides the keyboard and logs B001 or B002
     * depending on whether the input holds text.
     */
    static final class CancelClickListener
            extends AvoidDoubleClickListener {
        final CarInputPlateInfoFragment fragment;

        CancelClickListener(CarInputPlateInfoFragment carInputPlateInfoFragment) {
            super();
            this.fragment = carInputPlateInfoFragment;
        }

        @Override
        public final void onViewClick(View view) {
            this.fragment.finishFragment();
            this.fragment.plateInput.dismissKeyboard();
            boolean hasText = !TextUtils.isEmpty(this.fragment.plateInput.getInputText());
            if (hasText) {
                LogUtil.actionLogV2("P00145", "B001", null);
                return;
            }
            LogUtil.actionLogV2("P00145", "B002", null);
        }
    }

    /**
     * Sends the plate currently shown in the view; B003 is logged once the request is handed off.
     */
    static final class CompleteClickListener
            extends AvoidDoubleClickListener {
        final CarInputPlateInfoFragment fragment;

        CompleteClickListener(CarInputPlateInfoFragment carInputPlateInfoFragment) {
            this.fragment = carInputPlateInfoFragment;
        }

        @Override
        public final void onViewClick(View view) {
            CarBindingParamWrapper carBindingParamWrapper = new CarBindingParamWrapper();
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            // plateNumber is refreshed from getPlateNumber before buildParams reads it, so the
            // body carries the view's current plate.
            this.fragment.plateNumber = this.fragment.plateInput.getPlateNumber();
            hashMap.put((String) null, this.fragment.buildParams());
            // The URL is the builder's base URL, then "sign=", then the
            // RequestSigner.buildSignature value, then the wrapper's common parameters, joined in
            // that order.
            String url = URLBuilderFactory.build(carBindingParamWrapper, true).getUrl() + "sign=" + RequestSigner.buildSignature() + carBindingParamWrapper.getCommParam();
            CC.post(new SavePlateCallback(this.fragment), url, hashMap);
            Logs.e("carowner", url);
            LogUtil.actionLogV2("P00145", "B003", null);
        }
    }

    /**
     * Handles the response. A "status" of 0 means success, and any other value goes to
     * RequestSigner.handleErrorCode. A missing or non-integer status only prints the
     * JSONException.
     */
    static class SavePlateCallback
            implements Callback<JSONObject> {
        final CarInputPlateInfoFragment fragment;

        SavePlateCallback(CarInputPlateInfoFragment carInputPlateInfoFragment) {
            this.fragment = carInputPlateInfoFragment;
        }

        @Override
        public void callback(JSONObject result) {
            Logs.e("carowner", new StringBuilder("result: ").append(result).toString());
            try {
                int status = result.getInt("status");
                if (status == 0) {
                    // Saving is handed to TaskManager; the new plate is then returned under
                    // "plateNum" and the screen closes.
                    TaskManager.run(new SaveOwnerInfoTask(this.fragment));
                    NodeFragmentBundle bundle = new NodeFragmentBundle();
                    bundle.putString("plateNum", this.fragment.plateNumber);
                    this.fragment.setResult(NodeFragment.ResultType.OK, bundle);
                    this.fragment.finishFragment();
                    this.fragment.plateInput.dismissKeyboard();
                    ToastHelper.showLongToast("\u8f66\u724c\u5df2\u66f4\u65b0");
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
            // A failed request shows the generic network error toast and leaves the screen open
            // for another attempt.
            ToastHelper.showLongToast(this.fragment.getString(R.string.network_error_message));
        }
    }

    /**
     * Stores the account uid in key and the new plate in address on the fragment's carOwnerInfo,
     * saves it through CarOwnerInfoManager, then logs the uid and plate.
     */
    static final class SaveOwnerInfoTask
            implements Runnable {
        final CarInputPlateInfoFragment fragment;

        SaveOwnerInfoTask(CarInputPlateInfoFragment carInputPlateInfoFragment) {
            this.fragment = carInputPlateInfoFragment;
        }

        @Override
        public final void run() {
            this.fragment.carOwnerInfo.key = CC.getAccount().getUid();
            this.fragment.carOwnerInfo.address = this.fragment.plateNumber;
            this.fragment.getContext();
            CarOwnerInfoManager.getInstance().saveCarOwnerInfo(this.fragment.carOwnerInfo);
            this.fragment.getContext();
            CarOwnerInfoManager.getInstance().carOwnerInfoDao.queryBuilder().list();
            StringBuilder stringBuilder = new StringBuilder("uid = ");
            String uid = CC.getAccount().getUid();
            String message = stringBuilder.append(uid).append(", mPlateStr = ").append(this.fragment.plateNumber).toString();
            Logs.e("carowner", message);
        }
    }
}
