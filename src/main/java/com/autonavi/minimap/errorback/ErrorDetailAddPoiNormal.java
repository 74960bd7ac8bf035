/*
 * Form for adding a missing place, with name, address and phone fields, a category picked from a
 * bottom dialog, and a row that asks the listener to pick a place. setBundle reads the error type,
 * plus a place under "points" whose name prefills the address field, plus a saved name. save
 * writes name, address and phone back to the bundle only for three add-type error types, and it
 * stores any place chosen through setPoi under "select_poi". Only a non-blank name makes the form
 * filled and submittable, while toJson sends the chosen category label as "uDes". One click
 * handler serves the row, the category trigger and each button inside the dialog, told apart by
 * view id.
 */
package com.autonavi.minimap.errorback;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;

import org.json.JSONObject;

import unnamed.AlertDialogBuilder;

/**
 * 添加POI Layout
 */
public class ErrorDetailAddPoiNormal extends ErrorDetailView implements TextWatcher, View.OnClickListener {
    private final EditText nameInput;
    private final EditText addressInput;
    private final EditText phoneInput;
    /**
     * Shows the category label chosen in the dialog, and its text is what toJson sends.
     */
    private TextView typeText;
    /**
     * Set only by setPoi. While it is null, save writes no "select_poi".
     */
    private POI selectedPoi;
    /**
     * Name of the bundle's "points" place, copied into the address field.
     */
    private String poiName;
    private View selectPoiLayout;
    private String name;
    private ErrorType errorType;
    /**
     * Kept so that a tap while the dialog is showing is ignored, and so that the option handlers
     * can close it.
     */
    AlertDialog typeDialog;

    public ErrorDetailAddPoiNormal(Context context) {
        super(context, R.color.white);
        inflate(context, R.layout.error_detail_add_poi_normal, this);

        this.nameInput = (EditText) findViewById(R.id.name);
        this.addressInput = (EditText) findViewById(R.id.address);
        this.phoneInput = (EditText) findViewById(R.id.phone);
        this.typeText = (TextView) findViewById(R.id.text_type);
        this.selectPoiLayout = findViewById(R.id.layout_select_poi);
        this.selectPoiLayout.setOnClickListener(this);
        // All three text fields report edits, although only the name decides isFilled and
        // canSubmit.
        this.nameInput.addTextChangedListener(this);
        this.addressInput.addTextChangedListener(this);
        this.phoneInput.addTextChangedListener(this);

        this.findViewById(R.id.rl_error_add_type).setOnClickListener(this);
    }

    @Override
    public final void setListener(ErrorDetailListener listener) {
        super.setListener(listener);
    }

    @Override
    public final void setBundle(NodeFragmentBundle bundle) {
        super.setBundle(bundle);
        this.bundle = bundle;

        // The cast expects an ErrorType or null. A null type matches none of the three add types,
        // so save would then store none of the text fields.
        this.errorType = (ErrorType) this.bundle.getObject("error_type");

        POI poi = (POI) this.bundle.getObject("points");

        if (poi != null) {
            this.poiName = poi.getName();
        }

        // Without a named place, the address field keeps its inflated content.
        if (!TextUtils.isEmpty(this.poiName)) {
            this.addressInput.setText(this.poiName);
        }

        this.name = this.bundle.getString("name");

        if (!TextUtils.isEmpty(this.name)) {
            this.nameInput.setText(this.name);
        }
    }

    @Override
    public final void save() {


        // Name, address and phone are written only for POI_ADD, LOCATION_ERROR_POI_ADD and
        // INDOOR_ADD, and any other type leaves those bundle keys untouched.
        if (this.errorType == ErrorType.POI_ADD
                || this.errorType == ErrorType.LOCATION_ERROR_POI_ADD
                || this.errorType == ErrorType.INDOOR_ADD) {
            this.bundle.putString("name",
                    this.nameInput.getText().toString().trim());
            this.bundle.putString("address",
                    this.addressInput.getText().toString().trim());
            this.bundle.putString("tel", this.phoneInput
                    .getText().toString().trim());

        }

        // The chosen place is stored whatever the error type is.
        if (this.selectedPoi != null) {
            this.bundle.putObject("select_poi", this.selectedPoi);
        }
    }

    @Override
    public final JSONObject toJson() {
        // The category label is sent, not the typed fields; those leave this view only through the
        // bundle written by save.
        String uDes = this.typeText.getText().toString();// 描述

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
        // The name is trimmed first, so spaces alone make the form neither filled nor submittable.
        return this.nameInput.getText().toString().trim().length() > 0;
    }

    @Override
    public final boolean canSubmit() {
        return this.nameInput.getText().toString().trim().length() > 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_error_add_type:
                Context context = this.getContext();
                // A repeat tap while the dialog shows is ignored; otherwise a fresh dialog is
                // built on each opening.
                if (this.typeDialog != null && this.typeDialog.isShowing()) {
                    return;
                }
                this.typeDialog = new AlertDialogBuilder(context)
                        .create();
                this.typeDialog.setCancelable(true);
                this.typeDialog.setCanceledOnTouchOutside(true);

                // The content view is set after show() because showing an AlertDialog installs its
                // own layout, which would replace one set earlier; the views looked up below exist
                // only after setContentView.
                this.typeDialog.show();
                final Window window = this.typeDialog.getWindow();
                window.setContentView(R.layout.layout_error_report_select_type_dlg);
                window.setWindowAnimations(R.style.custom_dlg_animation);
                window.setGravity(Gravity.BOTTOM);
                // Full width with wrapped height, so together with bottom gravity the dialog forms
                // a sheet along the bottom edge.
                window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

                final TextView tvEat = (TextView) window.findViewById(R.id.tv_eat);
                final TextView tvLive = (TextView) window.findViewById(R.id.tv_live);
                final TextView tvFun = (TextView) window.findViewById(R.id.tv_fun);
                final TextView tvShop = (TextView) window.findViewById(R.id.tv_shop);
                final TextView tvTrval = (TextView) window.findViewById(R.id.tv_trval);
                final TextView tvLife = (TextView) window.findViewById(R.id.tv_life);
                final TextView tvOther = (TextView) window.findViewById(R.id.tv_other);
                final Button btnCancel = (Button) window.findViewById(R.id.btn_cancel);

                // Each option and the cancel button route back into this same onClick, where they
                // are handled by id.
                tvEat.setOnClickListener(this);
                tvLive.setOnClickListener(this);
                tvFun.setOnClickListener(this);
                tvShop.setOnClickListener(this);
                tvTrval.setOnClickListener(this);
                tvLife.setOnClickListener(this);
                tvOther.setOnClickListener(this);
                btnCancel.setOnClickListener(this);
                break;
            // Each option case sets its label in typeText and then closes the dialog if it is
            // showing.
            case R.id.tv_eat:
                this.typeText.setText("吃喝类");
                if (this.typeDialog != null && this.typeDialog.isShowing()) {
                    this.typeDialog.cancel();
                }
                break;
            case R.id.tv_live:
                this.typeText.setText("住宿类");
                if (this.typeDialog != null && this.typeDialog.isShowing()) {
                    this.typeDialog.cancel();
                }
                break;
            case R.id.tv_fun:
                this.typeText.setText("娱乐场所");
                if (this.typeDialog != null && this.typeDialog.isShowing()) {
                    this.typeDialog.cancel();
                }
                break;
            case R.id.tv_shop:
                this.typeText.setText("购物");
                if (this.typeDialog != null && this.typeDialog.isShowing()) {
                    this.typeDialog.cancel();
                }
                break;
            case R.id.tv_trval:
                this.typeText.setText("旅游");
                if (this.typeDialog != null && this.typeDialog.isShowing()) {
                    this.typeDialog.cancel();
                }
                break;
            case R.id.tv_life:
                this.typeText.setText("生活相关");
                if (this.typeDialog != null && this.typeDialog.isShowing()) {
                    this.typeDialog.cancel();
                }
                break;
            case R.id.tv_other:
                this.typeText.setText("其他");
                if (this.typeDialog != null && this.typeDialog.isShowing()) {
                    this.typeDialog.cancel();
                }
                break;
            // Closes the dialog and keeps whatever label was there before.
            case R.id.btn_cancel:
                if (this.typeDialog != null && this.typeDialog.isShowing()) {
                    this.typeDialog.cancel();
                }
                break;
            // With no listener set, the tap does nothing.
            case R.id.layout_select_poi:
                if (this.listener != null) {
                    this.listener.requestSelectPoi();
                }
        }

    }

    @Override
    public final void setPoi(POI poi) {
        // Replaces anything typed or prefilled in the address field with the picked place's name,
        // and keeps the place for save.
        this.selectedPoi = poi;
        this.addressInput.setText(this.selectedPoi.getName());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires for edits to any of the three watched fields.
        notifyChanged();
    }

}
