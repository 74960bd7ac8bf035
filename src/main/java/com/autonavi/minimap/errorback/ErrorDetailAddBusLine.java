/*
 * Form for reporting a missing bus line: the user types a line name and an optional note.
 * setBundle prefills the name from the bundle's "name" key, and save writes the trimmed name back
 * under the same key. The name therefore travels in the bundle, while toJson carries only the
 * trimmed note as "uDes". Each edit of the name field calls notifyChanged.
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

/**
 * 缺少公交线路
 */
public class ErrorDetailAddBusLine extends ErrorDetailView implements TextWatcher {
    private final EditText busLineNameInput;
    private final EditText otherInput;

    public ErrorDetailAddBusLine(Context context) {
        super(context);
        inflate(context, R.layout.error_detail_add_bus_line, this);

        this.busLineNameInput = (EditText) findViewById(R.id.bus_line_name);
        // Only the name field is watched, since it alone decides isFilled and canSubmit, so edits
        // to the note send no notification.
        this.busLineNameInput.addTextChangedListener(this);

        this.otherInput = (EditText) findViewById(R.id.other);

    }

    @Override
    public final void setBundle(NodeFragmentBundle bundle) {
        this.bundle = bundle;

        // A missing or empty saved name leaves the field as inflated.
        String name = this.bundle.getString("name");
        if (!TextUtils.isEmpty(name)) {
            this.busLineNameInput.setText(name);
        }
    }

    @Override
    public final void save() {
        this.bundle.putString("name", this.busLineNameInput
                .getText().toString().trim());
    }

    @Override
    public final JSONObject toJson() {

        String uDes = this.otherInput.getText().toString().trim();// 用户描述

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uDes", uDes);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        return jsonObject;
    }

    /**
     * isFilled does not trim, but canSubmit does, so a name of only spaces gives isFilled true and
     * canSubmit false.
     */
    @Override
    public final boolean isFilled() {
        return this.busLineNameInput != null
                && this.busLineNameInput.getText() != null
                && !TextUtils.isEmpty(this.busLineNameInput.getText()
                .toString());
    }

    @Override
    public final boolean canSubmit() {
        return this.busLineNameInput != null
                && this.busLineNameInput.getText() != null
                && !TextUtils.isEmpty(this.busLineNameInput.getText()
                .toString().trim());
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
