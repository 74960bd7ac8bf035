/*
 * Backs a one-key error report whose choices come from a string-array resource. The report counts
 * as filled, and may be submitted, once an option index is chosen. toJson wraps the chosen option
 * and the typed description into one JSON object.
 */
package com.autonavi.minimap.errorback;

import android.content.Context;

import com.autonavi.minimap.custom.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公交线路不准确
 */
public class ErrorBusLineStationErrorView extends ErrorReportOneKey {

    public ErrorBusLineStationErrorView(Context context) {
        super(context);
    }

    @Override
    protected final String[] createOptions() {
        return getContext().getResources().getStringArray(R.array.error_type_bus_line_radio_stationerror);
    }

    @Override
    public final boolean isFilled() {
        // A negative selectedIndex means nothing is chosen, and index 0 already counts as filled.
        return this.selectedIndex >= 0;
    }

    @Override
    public final boolean canSubmit() {
        return isFilled();
    }

    @Override
    public final JSONObject toJson() {

        // Output looks like {"reDes":[{"des":<chosen option>}],"uDes":<typed text>}, and the typed
        // text is not trimmed.
        String reDes = super.getSelectedOption();// 信息多选

        String uDes = this.descriptionEdit.getText().toString(); // 用户填写
        // 详细描述

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject job = new JSONObject();
        try {
            // 信息多选
            job.put("des", reDes);
            jsonArray.put(job);
            jsonObject.put("reDes", jsonArray);
            jsonObject.put("uDes", uDes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
