package com.autonavi.carowner.common;

import com.autonavi.carowner.common.model.CarInfoParser;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.custom.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CarStyleItem;
import unnamed.ItemCollection;

/**
 * Handles the style list response. Only a success status with a data array changes the list. Other
 * statuses show nothing.
 */
class CarStyleSelectionFragment$1 implements Callback<JSONObject> {
    final CarStyleSelectionFragment fragment;

    CarStyleSelectionFragment$1(CarStyleSelectionFragment carStyleSelectionFragment) {
        this.fragment = carStyleSelectionFragment;
    }

    @Override
    public void callback(JSONObject result) {
        Logs.e("carowner", "result:" + result);
        JSONArray dataList = CarInfoParser.getDataArray(result);
        if (CarInfoParser.errorType == CarInfoParser.ErrorType.SUCCESS && dataList != null) {
            if (dataList != null) {
                try {
                    // Old groups are dropped, and groupNames is resized to the response, so every
                    // index passed to parseStyleGroup fits.
                    this.fragment.styles.clear();
                    int size = dataList.length();
                    this.fragment.groupNames = new String[size];
                    for (int i = 0; i < size; i++) {
                        JSONObject dataItem = dataList.getJSONObject(i);
                        ItemCollection<CarStyleItem> brandItem = new ItemCollection<>();
                        // A null entry still adds an empty group, keeping styles aligned with
                        // groupNames.
                        CarStyleSelectionFragment.parseStyleGroup(this.fragment, brandItem, dataItem, i);
                        this.fragment.styles.add(brandItem);
                    }
                } catch (JSONException e) {
                    // A parse error ends the loop, but the groups read so far are still shown
                    // below.
                    e.printStackTrace();
                }
                Logs.e("carowner", this.fragment.styles.toString());
                this.fragment.updateBrandList(this.fragment.styles);
            }
        }
    }

    @Override
    public void error(Throwable ex, boolean isCallbackError) {
        ToastHelper.showLongToast(this.fragment.getString(R.string.network_error_message));
    }
}
