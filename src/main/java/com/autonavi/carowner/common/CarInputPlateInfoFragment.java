package com.autonavi.carowner.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.carowner.common.widget.CarPlateInputView;
import com.autonavi.common.util.DriveUtil;
import com.autonavi.common.util.LogUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.net.NetworkParam;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HappyItemEntity;
import unnamed.RequestSigner;

/**
 * Screen for editing the plate number. The starting value comes from carOwnerInfo.address, or from
 * DriveUtil when no arguments were passed.
 */
public class CarInputPlateInfoFragment
        extends NodeFragment
        implements CarPlateInputView.InputStatusListener {
    CarPlateInputView plateInput;
    String plateNumber;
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
        cancelBtn.setOnClickListener(new CarInputPlateInfoFragment$1(this));
        plateInput = (CarPlateInputView) view.findViewById(R.id.car_plate_number);
        NodeFragmentBundle nodeFragmentBundle = this.getNodeFragmentArguments();
        if (nodeFragmentBundle != null) {
            // carOwnerInfo is only assigned on this branch.
            this.carOwnerInfo = (HappyItemEntity) nodeFragmentBundle.getObject("carOwnerInfoObj");
            plateNumber = carOwnerInfo.address;
        } else {
            plateNumber = DriveUtil.getCarPlateNumber();
        }
        CarPlateInputView carPlateInputView = plateInput;
        String inputStr = plateNumber;
        NodeFragmentBundle nodeFragmentBundle2 = new NodeFragmentBundle();
        // Splits the plate into its first character, the province, and the rest. For example,
        // "X123" gives "X" and "123". A value shorter than two characters leaves the bundle empty,
        // so the view starts blank.
        boolean plateNotEmpty = !TextUtils.isEmpty(inputStr) && inputStr.length() > 1;
        if (plateNotEmpty) {
            String provinceStr = inputStr.substring(0, 1);
            String numStr = inputStr.substring(1, inputStr.length());
            nodeFragmentBundle2.putBoolean("bundle_key_from_external", true);
            nodeFragmentBundle2.putString("bundle_key_plate_province_name", provinceStr);
            nodeFragmentBundle2.putString("bundle_key_plate_number", numStr);
        }
        carPlateInputView.setPlateData(nodeFragmentBundle2);
        plateInput.rootView = view;
        plateInput.statusListener = this;
        plateInput.initInput();
        completeButton = (TextView) view.findViewById(R.id.complete_button);
        completeButton.setOnClickListener(new CarInputPlateInfoFragment$2(this));
    }

    /**
     * Does the same cleanup as the cancel button. The log codes differ from the name screen: B001
     * for leftover text, B002 for empty, and B003 is used for submit.
     */
    @Override
    public NodeFragment.ON_BACK_TYPE onBackPressed() {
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
     * Builds the body from plateNumber, which the complete button refreshes first. The signature
     * uses the millisecond timestamp, while ts is sent in seconds, so 12345 ms becomes 12.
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

    @Override
    public final void onInputChanged() {

    }

    /**
     * Enables the complete button when the input gains content. contentCleaned disables it again.
     */
    @Override
    public final void hasContent() {
        this.completeButton.setEnabled(true);
    }

    @Override
    public final void contentCleaned() {
        this.completeButton.setEnabled(false);
    }
}
