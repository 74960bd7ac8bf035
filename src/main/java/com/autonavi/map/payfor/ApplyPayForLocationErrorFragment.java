/*
 * Same layout and flow as the destination claim, but for a wrong own position. It shows the trip's
 * start address, picks the description hint by ErrorType, and leaves submitting to
 * ApplyPayForFragment.submit. The empty-text tip and the result page are therefore the same for
 * both forms. Its arguments come under keys built from this class's name.
 */
package com.autonavi.map.payfor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.activities.data.PayforNaviData;
import com.autonavi.minimap.custom.R;

/**
 * Claim for a navigation whose own position was wrong: with KNOW_LOCATION the user says where
 * they really were, with UNKNOW_LOCATION what went wrong; then the claim result opens.
 */
public class ApplyPayForLocationErrorFragment extends NodeFragment implements View.OnClickListener {
    /**
     * The class-name prefix makes the keys full names such as
     * "com.autonavi.map.payfor.ApplyPayForLocationErrorFragment.ErrorType", distinct from the
     * plain "naviData" key of the destination form.
     */
    public static final String errorTypeKey = ApplyPayForLocationErrorFragment.class.getName() + ".ErrorType";
    public static final String naviDataKey = ApplyPayForLocationErrorFragment.class.getName() + ".PayforNaviData";

    public enum ErrorType {
        KNOW_LOCATION, UNKNOW_LOCATION
    }

    private PayforNaviData naviData;
    private EditText descriptionEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activities_apply_pay_for, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NodeFragmentBundle bundle = getNodeFragmentArguments();
        // Only KNOW_LOCATION is tested below, so a missing type gets the UNKNOW_LOCATION hint.
        ErrorType type = bundle == null ? null : (ErrorType) bundle.getObject(errorTypeKey);
        naviData = bundle == null ? null : (PayforNaviData) bundle.getObject(naviDataKey);
        ((TextView) view.findViewById(R.id.title_text_name)).setText("定位错误");
        view.findViewById(R.id.title_btn_left).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.txt_pay_for_destination)).setText(naviData == null ? "" : naviData.fromAddress);
        descriptionEdit = (EditText) view.findViewById(R.id.edt_pay_for_description);
        descriptionEdit.setHint(type == ErrorType.KNOW_LOCATION ? "请填写您当时所在的位置" : "请描述定位出现的问题");
        view.findViewById(R.id.btn_pay_for_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_btn_left) {
            finishFragment();
        } else if (id == R.id.btn_pay_for_submit) {
            // The naviData read here reaches the result page under "payforNaviData", the same key
            // the destination form uses.
            ApplyPayForFragment.submit(this, naviData, descriptionEdit.getText().toString());
        }
    }
}
