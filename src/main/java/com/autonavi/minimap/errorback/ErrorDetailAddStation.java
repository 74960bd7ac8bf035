/*
 * Form for reporting a missing bus station, with a required station name and the names of the
 * lines it belongs to. The name is prefilled from and saved to the bundle's "name" key. toJson
 * puts the trimmed line names under "editDes"."ownlines", and leaves "editDes" empty when that
 * field is blank. Edits to the name call notifyChanged.
 */
package com.autonavi.minimap.errorback;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;

import org.json.JSONObject;

public class ErrorDetailAddStation extends ErrorDetailView implements TextWatcher {
    private final EditText stationNameInput;
    private final EditText belongToInput;

    public ErrorDetailAddStation(Context context) {
        super(context);
        inflate(context, R.layout.error_detail_add_station, this);

        this.stationNameInput = (EditText) findViewById(R.id.station_name);
        this.belongToInput = (EditText) findViewById(R.id.station_belong_to);

        // Only the name field is watched, matching the only field that isFilled and canSubmit
        // read.
        this.stationNameInput.addTextChangedListener(this);
    }

    @Override
    public final void setBundle(NodeFragmentBundle bundle) {
        this.bundle = bundle;

        String name = this.bundle.getString("name");
        if (!TextUtils.isEmpty(name)) {
            this.stationNameInput.setText(name);
        }
    }

    @Override
    public final void save() {
        this.bundle.putString("name", this.stationNameInput
                .getText().toString().trim());
    }

    @Override
    public final boolean isFilled() {
        // The name is trimmed first, so spaces alone neither fill the form nor allow submission;
        // canSubmit repeats the same test.
        return this.stationNameInput.getText().toString().trim().length() > 0;
    }

    @Override
    public final boolean canSubmit() {
        return this.stationNameInput.getText().toString().trim().length() > 0;
    }

    @Override
    public final JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject editDes = new JSONObject();
            String busLineName = this.belongToInput.getText().toString().trim(); // 所属线路名称
            if (!TextUtils.isEmpty(busLineName)) {
                editDes.put("ownlines", busLineName);
            }
            jsonObject.put("editDes", editDes);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        return jsonObject;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        notifyChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
