package com.autonavi.carowner.common;

import com.autonavi.common.Callback;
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
 * Handles the plate save response. Status 0 saves locally, returns plateNum to the caller and
 * closes the screen. Other codes go to handleErrorCode and leave the screen open.
 */
class CarInputPlateInfoFragment$3
        implements Callback<JSONObject> {
    final CarInputPlateInfoFragment fragment;

    CarInputPlateInfoFragment$3(CarInputPlateInfoFragment carInputPlateInfoFragment) {
        this.fragment = carInputPlateInfoFragment;
    }

    @Override
    public void callback(JSONObject result) {
        Logs.e("carowner", new StringBuilder("result: ").append(result).toString());
        try {
            int status = result.getInt("status");
            if (status == 0) {
                TaskManager.run(new CarInputPlateInfoFragment$4(this.fragment));
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putString("plateNum", this.fragment.plateNumber);
                // The result is set before finishFragment so the caller receives it.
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
        ToastHelper.showLongToast(this.fragment.getString(R.string.network_error_message));
    }
}
