/*
 * Form for correcting a POI's name. The current name appears struck through as a hint, and a
 * second edit takes the corrected name. On first focus that edit is pre-filled with the original
 * name, so the user can change it rather than retype it. Each text change notifies the listener.
 * save writes the typed name into the bundle under name, and toJson sends it inside editDes.
 */
package com.autonavi.minimap.errorback;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POI信息纠错：填写正确名称
 */
public class ErrorDetailPoiInfo extends ErrorDetailView implements TextWatcher {

    private TextView titleOne;
    private TextView contentOne;
    private TextView titleTwo;
    private EditText contentTwoEdit;
    /**
     * Guards the one-time pre-fill. It becomes true after the first focus even if the hint was
     * empty.
     */
    private boolean userEdited;

    /**
     * The same bundle that setBundle receives, kept here for save.
     */
    private NodeFragmentBundle infoBundle;

    public ErrorDetailPoiInfo(Context context, String titleOneText) {
        super(context);
        inflate(getContext(), R.layout.error_detail_info, this);

        titleOne = (TextView) findViewById(R.id.txt_title_one);
        if (!TextUtils.isEmpty(titleOneText)) {
            titleOne.setText(titleOneText);
            // Width in ems equals the title's character count, e.g. a four-character title gets 4
            // ems.
            titleOne.setEms(titleOneText.length());
        }
        contentOne = (TextView) findViewById(R.id.txt_content_one);
        // Replaces the paint flags with strike-through plus anti-aliasing, marking the old name as
        // replaced.
        contentOne.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        titleTwo = (TextView) findViewById(R.id.txt_title_two);
        contentTwoEdit = (EditText) findViewById(R.id.edt_content_two);
        contentTwoEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 首次获得焦点时用原名称预填
                    if (!userEdited) {
                        // setText here fires afterTextChanged, so the listener is notified just as
                        // if the user had typed.
                        contentTwoEdit.setText(contentOne.getHint() == null ? "" : contentOne.getHint().toString());
                        userEdited = true;
                    }
                }
            }
        });
        contentTwoEdit.addTextChangedListener(this);
    }

    @Override
    public final void setBundle(NodeFragmentBundle bundle) {
        super.setBundle(bundle);
        infoBundle = bundle;
        // The original name comes from the POI stored under points. Without that POI, both hints
        // stay as inflated.
        POI p = (POI) bundle.getObject("points");
        if (p != null) {
            contentOne.setHint(p.getName());
            contentTwoEdit.setHint(R.string.hint_correct_name);
        }
    }

    @Override
    public final void save() {
        if (contentTwoEdit.getText() != null)
            infoBundle.putString("name", contentTwoEdit.getText().toString());

        super.save();
    }

    @Override
    public final JSONObject toJson() {
        JSONObject root = new JSONObject();
        try {
            JSONObject editDes = new JSONObject();
            if (contentTwoEdit.getText() != null)
                editDes.put("name", contentTwoEdit.getText().toString());

            root.put("editDes", editDes);
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

        return root;
    }

    @Override
    public final boolean isFilled() {
        // Whitespace-only input does not count. The pre-filled original name does count, even when
        // unchanged.
        return contentTwoEdit.getText().toString().trim().length() > 0;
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

    }

    @Override
    public void afterTextChanged(Editable s) {
        notifyChanged();
    }

}
