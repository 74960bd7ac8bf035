/*
 * Shows two driving-licence dates from the passed HappyItemEntity: the first-licence date from
 * getEndTime and the validity date from getUpdateTime, each formatted with
 * DateUtils.FORMAT_DATE_CN. Tapping either date opens CarDateSelectDialogFragment with the date
 * kind, the current value, the entity and an update flag. Request codes 16 and 17 route each
 * picker's result back to onFragmentResult, which stores the returned string and refreshes the
 * matching label. The back button and the back key both end in returnResult, which hands the
 * non-empty dates to the caller as an OK result and closes the page.
 */
package com.autonavi.carowner.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.util.LogUtil;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;

import unnamed.DateUtils;
import unnamed.HappyItemEntity;

public class CarInputDrivingLicenceFragment extends NodeFragment {
    /**
     * Both fields hold formatted display strings, not timestamps. They stay null when there are no
     * arguments and are "" when the stored time is 0.
     */
    String firstLicenseDate = null;
    String driverLicenseDate = null;
    HappyItemEntity carOwnerInfo;
    private TextView firstDateView;
    private TextView validDateView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.car_input_driving_licence_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NodeFragmentBundle bundle = getNodeFragmentArguments();
        if (bundle != null) {
            carOwnerInfo = (HappyItemEntity) bundle.getObject("carOwnerInfoObj");
            // A time of 0 counts as unset and becomes "", which later makes the label show the
            // placeholder.
            firstLicenseDate = carOwnerInfo.getEndTime().longValue() != 0L ? DateUtils.formatDate(carOwnerInfo.getEndTime().longValue(), DateUtils.FORMAT_DATE_CN) : "";
            driverLicenseDate = carOwnerInfo.getUpdateTime().longValue() != 0L ? DateUtils.formatDate(carOwnerInfo.getUpdateTime().longValue(), DateUtils.FORMAT_DATE_CN) : "";
        }
        TextView titleText = (TextView) view.findViewById(R.id.title_text_name);
        titleText.setText("驾驶证信息");
        ImageView backBtn = (ImageView) view.findViewById(R.id.title_btn_left);
        backBtn.setOnClickListener(new AvoidDoubleClickListener() {
            @Override
            public void onViewClick(View v) {
                returnResult();
            }
        });
        firstDateView = (TextView) view.findViewById(R.id.first_driving_licence_date);
        firstDateView.setOnClickListener(new AvoidDoubleClickListener() {
            @Override
            public void onViewClick(View v) {
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                // The date kind doubles as the key read back from the result bundle in
                // onFragmentResult.
                bundle.putString("bundle_key_date_kind", "firstLicenseDate");
                bundle.putBoolean("bundle_key_need_updating_owner_info", true);
                bundle.putString("bundle_key_preset_value", firstLicenseDate);
                bundle.putObject("carOwnerInfoObj", carOwnerInfo);
                // Request code 16 marks the first-licence picker in onFragmentResult.
                startFragmentForResult(CarDateSelectDialogFragment.class, bundle, 16);
                LogUtil.actionLogV2("P00151", "B001", null);
            }
        });
        validDateView = (TextView) view.findViewById(R.id.valid_licence_date);
        validDateView.setOnClickListener(new AvoidDoubleClickListener() {
            @Override
            public void onViewClick(View v) {
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putString("bundle_key_date_kind", "driverLicenseDate");
                bundle.putBoolean("bundle_key_need_updating_owner_info", true);
                bundle.putString("bundle_key_preset_value", driverLicenseDate);
                bundle.putObject("carOwnerInfoObj", carOwnerInfo);
                // Request code 17 marks the validity-date picker.
                startFragmentForResult(CarDateSelectDialogFragment.class, bundle, 17);
                LogUtil.actionLogV2("P00151", "B002", null);
            }
        });
        // Falls back to the placeholder text when no date is known.
        if (!TextUtils.isEmpty(firstLicenseDate)) {
            firstDateView.setText(firstLicenseDate);
        } else {
            firstDateView.setText("选择日期");
        }
        if (!TextUtils.isEmpty(driverLicenseDate)) {
            validDateView.setText(driverLicenseDate);
        } else {
            validDateView.setText("选择日期");
        }

    }

    @Override
    public void onFragmentResult(Class<? extends NodeFragment> targetClass, int targetRequest, ResultType resultType, NodeFragmentBundle resultBundle) {
        super.onFragmentResult(targetClass, targetRequest, resultType, resultBundle);
        if (targetRequest == 16 && resultType == ResultType.OK) {
            // The assignment inside the condition overwrites the field even when the returned
            // value is null or empty, so returnResult then omits it. If resultBundle is null, the
            // field keeps its old value while the label shows the placeholder.
            if (resultBundle != null && !TextUtils.isEmpty(firstLicenseDate = resultBundle.getString("firstLicenseDate"))) {
                firstDateView.setText(firstLicenseDate);
                LogUtil.actionLogV2("P00151", "B003", null);
            } else {
                firstDateView.setText("选择日期");
            }
        }
        if (targetRequest == 17 && resultType == ResultType.OK) {
            // Uses the same pattern as above for the validity date, keyed "driverLicenseDate".
            if (resultBundle != null && !TextUtils.isEmpty(driverLicenseDate = resultBundle.getString("driverLicenseDate"))) {
                validDateView.setText(driverLicenseDate);
                LogUtil.actionLogV2("P00151", "B004", null);
            } else {
                validDateView.setText("选择日期");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled, and it is consumed after returning the result.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            returnResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Empty dates are left out of the bundle, so the caller finds the key absent rather than
     * empty. The result type is OK in every case.
     */
    final void returnResult() {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        if (!TextUtils.isEmpty(firstLicenseDate)) {
            bundle.putString("firstLicenseDate", firstLicenseDate);
        }
        if (!TextUtils.isEmpty(driverLicenseDate)) {
            bundle.putString("driverLicenseDate", driverLicenseDate);
        }
        setResult(ResultType.OK, bundle);
        finishFragment();
        LogUtil.actionLogV2("P00151", "B005", null);
    }
}
