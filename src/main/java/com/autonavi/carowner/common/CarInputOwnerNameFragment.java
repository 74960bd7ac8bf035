package com.autonavi.carowner.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.util.LogUtil;
import com.autonavi.common.widget.CleanableEditText;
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
 * Screen for editing the owner name. The starting value comes from carOwnerInfo.city, and a
 * successful save writes the new name back into that same field.
 */
public class CarInputOwnerNameFragment extends NodeFragment implements CleanableEditText.StatusUpdate {
    String ownerName;
    CleanableEditText nameInput;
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
            // carOwnerInfo is only assigned when arguments are present. The save task later writes
            // into this same object.
            this.carOwnerInfo = (HappyItemEntity) nodeFragmentBundle.getObject("carOwnerInfoObj");
            this.ownerName = this.carOwnerInfo.city;
        }
        ((TextView) view.findViewById(R.id.title_text_name)).setText("编辑车主姓名");
        cancelBtn = (ImageView) view.findViewById(R.id.title_btn_left);
        cancelBtn.setOnClickListener(new CarInputOwnerNameFragment$1(this));
        nameInput = (CleanableEditText) view.findViewById(R.id.input_owner_name);
        nameInput.setOnClickListener(new CarInputOwnerNameFragment$2(this));
        nameInput.setHint("请输入真实姓名");
        // Input is capped at 11 characters.
        nameInput.setMaxLength(11);
        nameInput.setHintTextColor(this.getResources().getColor(R.color.font_c99));
        nameInput.setTextColor(this.getResources().getColor(R.color.font_c33));
        nameInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        nameInput.setSingleLine(true);
        nameInput.showKeyboard();
        nameInput.setStatusUpdate(this);
        nameInput.setFilter(true);
        // Only a non-empty name is prefilled, with the cursor placed after its last character.
        boolean ownerNotEmpty = !TextUtils.isEmpty(this.ownerName);
        if (ownerNotEmpty) {
            nameInput.setText(ownerName);
            nameInput.setSelection(ownerName.length());
        }
        completeButton = (TextView) view.findViewById(R.id.complete_button);
        completeButton.setOnClickListener(new CarInputOwnerNameFragment$3(this));
    }

    /**
     * Does the same cleanup and logging as the title-bar cancel button: B001 when the box still
     * holds text, B003 when it is empty.
     */
    @Override
    public NodeFragment.ON_BACK_TYPE onBackPressed() {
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
     * Builds the request body from the current ownerName, so callers must refresh ownerName first.
     * The signature is computed from the millisecond timestamp, while ts is sent in seconds.
     */
    final JSONObject buildParams() {
        // 请求参数：签名、时间戳（秒）、uid、设备token以及车主姓名
        final JSONObject jsonObject = new JSONObject();

        final long ts = Calendar.getInstance().getTimeInMillis();
        String rawkey = RequestSigner.buildTinfoSign(ts);

        try {
            jsonObject.put("sign", rawkey);
            // Integer division drops the milliseconds, so 12345 ms becomes 12.
            jsonObject.put("ts", ts / 1000);
            jsonObject.put("uid", RequestSigner.getCurrentUid());
            jsonObject.put("token", NetworkParam.getDeviceToken(this.getContext()));
            jsonObject.put("userName", ownerName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Called by the input when it gains text, and enables the complete button. contentCleaned
     * disables it again.
     */
    @Override
    public void hasContent() {
        completeButton.setEnabled(true);
    }

    @Override
    public void contentCleaned() {
        completeButton.setEnabled(false);
    }
}
