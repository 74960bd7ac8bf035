/*
 * A one-choice bus-line report. Its options come from a string-array resource, and the form counts
 * as filled and submittable once an option is picked. toJson sends the picked text along with the
 * user's free description.
 */
package com.autonavi.minimap.errorback;

import android.content.Context;

import com.autonavi.minimap.custom.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公交线路调整
 */
public class ErrorBusLineLineAdjustView extends ErrorReportOneKey {

    public ErrorBusLineLineAdjustView(Context context) {
        super(context);
    }

    @Override
    protected final String[] createOptions() {
        return getContext().getResources().getStringArray(R.array.error_type_bus_line_radio_lineadjust);
    }

    @Override
    public final boolean isFilled() {
        // A selectedIndex below zero means no option is picked.
        return this.selectedIndex >= 0;
    }

    @Override
    public final boolean canSubmit() {
        return isFilled();
    }

    @Override
    public final JSONObject toJson() {
        // Builds {"reDes":[{"des":option}],"uDes":description}; if a put throws, the object is
        // returned with whatever was put before the failure.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject job = new JSONObject();
        try {
            job.put("des", super.getSelectedOption());
            jsonArray.put(job);
            jsonObject.put("reDes", jsonArray);
            jsonObject.put("uDes", this.descriptionEdit.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
