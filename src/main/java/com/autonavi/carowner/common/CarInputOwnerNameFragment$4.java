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
 * Handles the save response. Only status 0 counts as success. Other codes go to handleErrorCode
 * and leave the screen open.
 */
class CarInputOwnerNameFragment$4
        implements Callback<JSONObject> {
    final CarInputOwnerNameFragment fragment;

    CarInputOwnerNameFragment$4(CarInputOwnerNameFragment carInputOwnerNameFragment) {
        this.fragment = carInputOwnerNameFragment;
    }

    @Override
    public void callback(JSONObject result) {
        Logs.e("carowner", new StringBuilder("result: ").append(result).toString());
        try {
            int status = result.getInt("status");
            if (status == 0) {
                // The local copy is updated by a separate task while the screen closes.
                TaskManager.run(new CarInputOwnerNameFragment$5(this.fragment));
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putString("userName", this.fragment.ownerName);
                // The result must be set before finishFragment so the caller receives the new
                // userName.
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
        ToastHelper.showLongToast(this.fragment.getString(R.string.network_error_message));
    }
}
