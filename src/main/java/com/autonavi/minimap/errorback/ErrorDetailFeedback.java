/*
 * Feedback form with reason checkboxes and their texts, a free description, and a location hint.
 * The first checkbox shows or hides the hint. While the hint is visible, the form is not filled
 * until setPoi supplies a place; beyond that, a description or any ticked box fills it. save joins
 * the ticked reason texts with "|" into the bundle's "subtype". toJson sends the untrimmed
 * description as "uDes", with each ticked reason as a {"des": text} entry in "reDes".
 */
package com.autonavi.minimap.errorback;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ErrorDetailFeedback extends ErrorDetailView implements TextWatcher, CompoundButton.OnCheckedChangeListener {

    private POI selectedPoi;

    private EditText descriptionInput;

    private TextView locationHint;

    /**
     * reasonTexts[i] is the text for reasonBoxes[i], and save and toJson index both arrays with
     * the same i, so the two must match in length and order.
     */
    private CheckBox[] reasonBoxes;

    public String[] reasonTexts;

    @Override
    public final void setPoi(POI poi) {
        if (poi != null) {
            this.bundle.putObject("select_poi", poi);
        }
        // The bundle keeps the last non-null place, so a null poi clears this field but not the
        // bundle entry.
        this.selectedPoi = poi;
        this.notifyChanged();
        this.locationHint.setText(R.string.location_has_allow);
    }

    @Override
    public final void setBundle(NodeFragmentBundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public final void save() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < reasonBoxes.length; i++) {
            // 获取用户勾选需要更改的错误信息
            if (reasonBoxes[i].isChecked()) {
                String des = reasonTexts[i];
                sb.append(des).append("|");
            }
        }
        if (sb.length() > 0) {
            // Drops the trailing separator. Ticking boxes whose texts are A and C stores "A|C",
            // and with no ticks nothing is stored.
            String errorInfo = sb.substring(0, sb.length() - 1);
            this.bundle.putString("subtype", errorInfo);
        }
    }

    @Override
    public final JSONObject toJson() {
        String uDes = this.descriptionInput.getText().toString();// 描述
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uDes", uDes);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < reasonBoxes.length; i++) {
                if (reasonBoxes[i].isChecked()) {
                    JSONObject job = new JSONObject();
                    job.put("des", reasonTexts[i]);
                    jsonArray.put(job);
                }

            }
            jsonObject.put("reDes", jsonArray);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        return jsonObject;
    }

    @Override
    public final boolean isFilled() {
        if (this.locationHint.getVisibility() == View.VISIBLE
                && selectedPoi == null) return false;
        // The description is not trimmed, so a single space counts as filled.
        return this.descriptionInput.getText().toString().length() > 0 || checkFilled();
    }

    private boolean checkFilled() {
        for (CheckBox check : reasonBoxes) {
            if (check.isChecked()) return true;
        }
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only box 0 toggles the hint, but every box change still notifies.
        if (buttonView == this.reasonBoxes[0]) {
            if (isChecked) {
                this.locationHint.setVisibility(View.VISIBLE);
            } else {
                this.locationHint.setVisibility(View.GONE);
            }
        }
        this.notifyChanged();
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

    protected ErrorDetailFeedback() {
        super(null);
    }

}
