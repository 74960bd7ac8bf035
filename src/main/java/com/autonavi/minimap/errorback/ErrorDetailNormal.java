/*
 * Plain description form with a single text field. The field is prefilled from the bundle's
 * "pre_user_des" and given the bundle's "hint" when those are non-empty. The form is filled and
 * submittable when the trimmed text is non-empty. toJson sends the untrimmed text as "uDes", and
 * each edit calls notifyChanged after the text changes.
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

public class ErrorDetailNormal extends ErrorDetailView implements TextWatcher {
    private final EditText descriptionInput;

    public ErrorDetailNormal(Context context) {
        super(context);
        inflate(context, R.layout.error_detail_normal, this);

        this.descriptionInput = (EditText) findViewById(R.id.description);
        this.descriptionInput.addTextChangedListener(this);
    }

    @Override
    public final void setBundle(NodeFragmentBundle bundle) {
        this.bundle = bundle;

        // Prefill happens only when the key holds non-empty text; otherwise the field keeps
        // whatever it has.
        String description = this.bundle
                .getString("pre_user_des");
        if (!TextUtils.isEmpty(description)) {
            this.descriptionInput.setText(description);
        }
        String hint = this.bundle.getString("hint");
        if (!TextUtils.isEmpty(hint)) {
            this.descriptionInput.setHint(hint);
        }
    }

    @Override
    public final JSONObject toJson() {
        String uDes = this.descriptionInput.getText().toString();// 描述

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uDes", uDes);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        return jsonObject;
    }

    @Override
    public final boolean isFilled() {
        // Trimmed here but not in toJson: "  fix  " passes and is sent with its spaces, while "
        // " fails.
        return this.descriptionInput.getText().toString().trim().length() > 0;
    }

    @Override
    public final boolean canSubmit() {
        return isFilled();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        notifyChanged();
    }
}
