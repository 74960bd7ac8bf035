/*
 * Form for correcting a POI's name, address and phone number, with extra fields for a nearby
 * landmark and free text. setBundle must run first. It reads the error type and the original name,
 * address and tel from the shared bundle and pre-fills the edits. Every keystroke in any field
 * calls notifyChanged, so the listener can check isFilled and canSubmit again. toJson reports only
 * the fields that differ from the originals, while save copies the typed values back into the
 * bundle for add-type errors. A location picked through the select row arrives through setPoi.
 */
package com.autonavi.minimap.errorback;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;

import org.json.JSONObject;

/**
 * POI地图纠错内容填写框
 */
public class ErrorDetailPoi extends ErrorDetailView implements TextWatcher, View.OnClickListener {
    private EditText nameEdit;
    private EditText addressEdit;
    private EditText nearbyEdit;
    private EditText telEdit;
    private EditText otherEdit;

    /**
     * Values loaded in setBundle. toJson and isFilled compare trimmed input against them. They
     * stay null when the bundle lacks the key, and then any typed text counts as changed.
     */
    private String originalName;
    private String originalAddress;
    private String originalTel;

    private View selectPoiView;
    private ErrorType errorType;
    private POI selectedPoi;

    public ErrorDetailPoi(Context context) {
        super(context);

        inflate(context, R.layout.error_detail_poi, this);

        nameEdit = (EditText) findViewById(R.id.name);
        addressEdit = (EditText) findViewById(R.id.address);
        nearbyEdit = (EditText) findViewById(R.id.nearby);
        telEdit = (EditText) findViewById(R.id.phone);
        otherEdit = (EditText) findViewById(R.id.other);
        selectPoiView = findViewById(R.id.layout_select_poi);
        selectPoiView.setOnClickListener(this);

        nameEdit.addTextChangedListener(this);
        addressEdit.addTextChangedListener(this);
        nearbyEdit.addTextChangedListener(this);
        telEdit.addTextChangedListener(this);
        otherEdit.addTextChangedListener(this);
    }

    @Override
    public final void setBundle(NodeFragmentBundle bundle) {
        this.bundle = bundle;

        errorType = (ErrorType) this.bundle.getObject("error_type");
        // The select-location row is shown only for the POI type. For other types it is hidden, so
        // its click handler cannot be reached.
        if (errorType.equals(ErrorType.POI)) {
            selectPoiView.setVisibility(VISIBLE);
        } else {
            selectPoiView.setVisibility(GONE);
        }

        originalName = this.bundle.getString("name");
        // An empty original leaves the edit untouched instead of writing an empty string into it.
        if (!TextUtils.isEmpty(originalName)) {
            nameEdit.setText(originalName);
        }

        originalAddress = this.bundle.getString("address");
        if (!TextUtils.isEmpty(originalAddress)) {
            addressEdit.setText(originalAddress);
        }

        originalTel = this.bundle.getString("tel");
        if (!TextUtils.isEmpty(originalTel)) {
            telEdit.setText(originalTel);
        }
    }

    @Override
    public final void save() {
        super.save();
        // Only add-type errors write the typed name, address and tel back. For correction types
        // the bundle keeps the values it was given.
        if (errorType == ErrorType.POI_ADD || errorType == ErrorType.INDOOR_ADD) {
            bundle.putString("name", nameEdit.getText().toString().trim());
            bundle.putString("address", addressEdit.getText().toString().trim());
            bundle.putString("tel", telEdit.getText().toString().trim());
        }

        if (selectedPoi != null) {
            bundle.putObject("select_poi", selectedPoi);
        }
    }

    @Override
    public final JSONObject toJson() {
        // uDes carries the free text untrimmed, and editDes holds only the changed fields.
        String describe = otherEdit.getText().toString();

        JSONObject root = new JSONObject();
        try {
            root.put("uDes", describe);

            JSONObject editDes = new JSONObject();

            String near = nearbyEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(near))
                editDes.put("near", near);

            // Field changes are sent only for POI and INDOOR. E.g. with original name "A", typed "
            // A " trims to "A" and is omitted, while typed "B" is sent as name "B". A cleared
            // field is sent as an empty string, because "" differs from a non-empty original.
            if (errorType == ErrorType.POI || errorType == ErrorType.INDOOR) {
                String name = nameEdit.getText().toString().trim();
                if (!name.equals(originalName))
                    editDes.put("name", name);

                String address = addressEdit.getText().toString().trim();
                if (!address.equals(originalAddress))
                    editDes.put("address", address);

                String tel = telEdit.getText().toString().trim();
                if (!tel.equals(originalTel))
                    editDes.put("tel", tel);
            }

            root.put("editDes", editDes);

        } catch (Exception e) {
            // If building the JSON fails, the error is logged and the partly built root is still
            // returned.
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        return root;

    }

    @Override
    public final boolean isFilled() {
        String newName = nameEdit.getText().toString().trim();
        String newAddress = addressEdit.getText().toString().trim();
        String newTel = telEdit.getText().toString().trim();

        // True when at least one of name, address or tel is non-empty and differs from its
        // original. The nearby and other fields never make the form submittable on their own.
        return (!TextUtils.isEmpty(newName) && !newName.equals(originalName))
                || (!TextUtils.isEmpty(newAddress) && !newAddress.equals(originalAddress))
                || (!TextUtils.isEmpty(newTel) && !newTel.equals(originalTel));
    }

    @Override
    public final boolean canSubmit() {
        return isFilled();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        notifyChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the select-location row is handled here. The listener's default
            // onSelectLocation routes to openPoiSelector.
            case R.id.layout_select_poi:
                if (listener != null) {
                    listener.onSelectLocation();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void setPoi(POI poiselected) {
        // The chosen POI's name goes into the address field, which fires onTextChanged and so
        // notifyChanged. save later stores the POI itself under select_poi.
        selectedPoi = poiselected;
        addressEdit.setText(selectedPoi.getName());
    }
}
