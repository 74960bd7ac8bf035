/*
 * Form for reporting a missing road, made up of a route name, an optional note and a position
 * mark. Tapping the position text asks the listener to pick a place; setPoi then stores that
 * place, switches the text to a finished message and notifies. setBundle prefills the name, and
 * save writes the trimmed name plus any chosen place into the bundle. toJson sends only the
 * trimmed note as "uDes", together with an empty "editDes" object.
 */
package com.autonavi.minimap.errorback;

import android.content.Context;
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

import org.json.JSONObject;

public class ErrorDetailAddRoute extends ErrorDetailView implements TextWatcher {
    private final EditText routeNameInput;
    private final EditText otherInput;

    /**
     * Null until setPoi runs. The position is optional, since isFilled checks only the name.
     */
    private POI routePoi;
    private TextView positionText;

    public ErrorDetailAddRoute(Context context) {
        super(context);
        inflate(context, R.layout.error_detail_add_route, this);

        this.routeNameInput = (EditText) findViewById(R.id.route_name);
        this.positionText = (TextView) findViewById(R.id.text_position);

        this.otherInput = (EditText) findViewById(R.id.other);

        // Only the name is watched, so editing the note does not call notifyChanged.
        this.routeNameInput.addTextChangedListener(this);

        this.positionText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.requestSelectPoi();
            }

        });
    }

    @Override
    public final void setPoi(POI poi) {
        // notifyChanged runs before onPoiSelected, and the listener call is skipped when no
        // listener is set.
        this.routePoi = poi;
        this.positionText.setText(R.string.error_mark_position_finish);
        this.notifyChanged();
        if (listener != null) {
            listener.onPoiSelected();
        }
    }

    @Override
    public final void setBundle(NodeFragmentBundle bundle) {
        this.bundle = bundle;

        String name = this.bundle.getString("name");
        if (!TextUtils.isEmpty(name)) {
            this.routeNameInput.setText(name);
        }
    }

    @Override
    public final void save() {
        this.bundle.putString("name", this.routeNameInput
                .getText().toString().trim());
        if (routePoi != null) {
            // Written with putSerializable under "select_poi", and only when a place was picked.
            this.bundle.putSerializable("select_poi", routePoi);
        }
    }

    @Override
    public final JSONObject toJson() {

        String uDes = this.otherInput.getText().toString().trim();// 用户描述

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uDes", uDes);
            // Example result: {"uDes":"near the bridge","editDes":{}}.
            JSONObject editDes = new JSONObject();
            // 先给空的editdes
            jsonObject.put("editDes", editDes);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        return jsonObject;
    }

    @Override
    public final boolean isFilled() {
        // The text is trimmed, as in save(), so spaces alone do not count as a name; the name is
        // sent via the bundle, not the JSON.
        return this.routeNameInput != null
                && this.routeNameInput.getText() != null
                && !TextUtils.isEmpty(this.routeNameInput.getText()
                .toString().trim());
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
        notifyChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
