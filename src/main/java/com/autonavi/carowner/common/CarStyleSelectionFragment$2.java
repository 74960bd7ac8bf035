package com.autonavi.carowner.common;

import com.autonavi.common.Callback;
import com.autonavi.common.util.LogUtil;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.task.TaskManager;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RequestSigner;

/**
 * Handles the binding response. Status 0 saves the choice, returns it to the caller and closes the
 * fragment. Any other status goes to handleErrorCode.
 */
class CarStyleSelectionFragment$2 implements Callback<JSONObject> {
    final CarStyleSelectionFragment fragment;

    CarStyleSelectionFragment$2(CarStyleSelectionFragment carStyleSelectionFragment) {
        this.fragment = carStyleSelectionFragment;
    }

    @Override
    public void callback(JSONObject result) {
        Logs.e("carowner", "result: " + result);
        try {
            // A response without status throws here and is only printed; no message is shown.
            int status = result.getInt("status");
            if (status == 0) {
                // Saving runs as a task; brandName and styleName were set before the request was
                // sent.
                TaskManager.run(new CarStyleSelectionFragment$3(this.fragment));
                NodeFragmentBundle arguments = new NodeFragmentBundle();
                arguments.putString("brand_name", this.fragment.brandName);
                arguments.putString("style_name", this.fragment.styleName);
                arguments.putString("vehicle_code", this.fragment.vehicleCode);
                this.fragment.setResult(NodeFragment.ResultType.OK, arguments);
                this.fragment.finishFragment();
                ToastHelper.showLongToast("车辆品牌已更新");
                LogUtil.actionLogV2("P00147", "B001", null);
                // Returning here keeps a success from reaching the error handling below.
                return;
            }
            RequestSigner.handleErrorCode(status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void error(Throwable ex, boolean isCallbackError) {
        ToastHelper.showLongToast(this.fragment.getString(R.string.network_error_message));
    }
}
