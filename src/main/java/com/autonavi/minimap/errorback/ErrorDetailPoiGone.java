/*
 * Form for reporting that a POI no longer exists. The user must pick one of four reason buttons
 * and may add a free description. onCheckedChanged makes the buttons mutually exclusive by hand.
 * It also records the chosen button's label as description and sets reasonChosen, the only flag
 * that isFilled and canSubmit look at. setBundle pre-fills the description from pre_user_des. save
 * stores the reason label under des, and toJson emits the typed text as uDes plus the reason as
 * des.
 */
package com.autonavi.minimap.errorback;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;

import org.json.JSONObject;

/**
 * POI地图纠错：POI不存在了
 */
public class ErrorDetailPoiGone extends ErrorDetailView implements TextWatcher, CompoundButton.OnCheckedChangeListener {

    /**
     * The four reason options. Each one's visible label is the value later sent as des.
     */
    private RadioButton reasonOneButton;
    private RadioButton reasonTwoButton;
    private RadioButton reasonThreeButton;
    private RadioButton reasonFourButton;

    private final EditText descriptionEdit;
    /**
     * Set once any reason is checked and never cleared, because callbacks for unchecking are
     * ignored.
     */
    private boolean reasonChosen = false;

    /**
     * Label of the most recently checked reason. It stays null until the user picks one.
     */
    private String description;

    public ErrorDetailPoiGone(Context context) {
        // Uses a transparent background instead of the base class's white.
        super(context, R.color.transparent);
        inflate(context, R.layout.error_detail_poi_gone, this);

        descriptionEdit = (EditText) findViewById(R.id.description);
        descriptionEdit.addTextChangedListener(this);

        reasonOneButton = (RadioButton) findViewById(R.id.rdb_poi_gone_reason_one);
        reasonOneButton.setOnCheckedChangeListener(this);
        reasonTwoButton = (RadioButton) findViewById(R.id.rdb_poi_gone_reason_two);
        reasonTwoButton.setOnCheckedChangeListener(this);
        reasonThreeButton = (RadioButton) findViewById(R.id.rdb_poi_gone_reason_three);
        reasonThreeButton.setOnCheckedChangeListener(this);
        reasonFourButton = (RadioButton) findViewById(R.id.rdb_poi_gone_reason_four);
        reasonFourButton.setOnCheckedChangeListener(this);
        // Left padding comes from error_padding_high on API 17 and later, and from
        // error_padding_low below that. Top, right and bottom padding keep their inflated values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            reasonOneButton.setPadding(getResources().getDimensionPixelSize(R.dimen.error_padding_high),
                    reasonOneButton.getPaddingTop(), reasonOneButton.getPaddingRight(), reasonOneButton.getPaddingBottom());
            reasonTwoButton.setPadding(getResources().getDimensionPixelSize(R.dimen.error_padding_high),
                    reasonTwoButton.getPaddingTop(), reasonTwoButton.getPaddingRight(), reasonTwoButton.getPaddingBottom());
            reasonThreeButton.setPadding(getResources().getDimensionPixelSize(R.dimen.error_padding_high),
                    reasonThreeButton.getPaddingTop(), reasonThreeButton.getPaddingRight(), reasonThreeButton.getPaddingBottom());
            reasonFourButton.setPadding(getResources().getDimensionPixelSize(R.dimen.error_padding_high),
                    reasonFourButton.getPaddingTop(), reasonFourButton.getPaddingRight(), reasonFourButton.getPaddingBottom());
        } else {
            reasonOneButton.setPadding(getResources().getDimensionPixelSize(R.dimen.error_padding_low),
                    reasonOneButton.getPaddingTop(), reasonOneButton.getPaddingRight(), reasonOneButton.getPaddingBottom());
            reasonTwoButton.setPadding(getResources().getDimensionPixelSize(R.dimen.error_padding_low),
                    reasonTwoButton.getPaddingTop(), reasonTwoButton.getPaddingRight(), reasonTwoButton.getPaddingBottom());
            reasonThreeButton.setPadding(getResources().getDimensionPixelSize(R.dimen.error_padding_low),
                    reasonThreeButton.getPaddingTop(), reasonThreeButton.getPaddingRight(), reasonThreeButton.getPaddingBottom());
            reasonFourButton.setPadding(getResources().getDimensionPixelSize(R.dimen.error_padding_low),
                    reasonFourButton.getPaddingTop(), reasonFourButton.getPaddingRight(), reasonFourButton.getPaddingBottom());
        }
    }

    @Override
    public final void setBundle(NodeFragmentBundle bundle) {
        this.bundle = bundle;
        String preUserDes = this.bundle.getString("pre_user_des");
        if (!TextUtils.isEmpty(preUserDes)) {
            descriptionEdit.setText(preUserDes);
        }
    }


    @Override
    public final void save() {
        super.save();
        // Stores null under des when no reason has been picked yet.
        bundle.putString("des", description);
    }

    @Override
    public final JSONObject toJson() {
        String describe = descriptionEdit.getText().toString();

        JSONObject root = new JSONObject();
        try {
            root.put("uDes", describe); // 用户描述
            // The reason key is left out until a button has been checked.
            if (description != null) {
                root.put("des", description); // 选择的类型
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        return root;

    }

    @Override
    public final boolean isFilled() {
        return reasonChosen;
    }

    @Override
    public final boolean canSubmit() {
        return reasonChosen;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text edits only notify the listener. They never change isFilled, which depends solely on
        // the reason choice.
        notifyChanged();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the other buttons can fire this callback again with isChecked false, which
        // falls through without changing state. E.g. checking reason two while reason one is
        // checked clears one, sets description to reason two's label, and calls notifyChanged
        // once.
        if (isChecked) {
            if (buttonView == reasonOneButton) {
                reasonTwoButton.setChecked(false);
                reasonThreeButton.setChecked(false);
                reasonFourButton.setChecked(false);
            } else if (buttonView == reasonTwoButton) {
                reasonOneButton.setChecked(false);
                reasonThreeButton.setChecked(false);
                reasonFourButton.setChecked(false);
            } else if (buttonView == reasonThreeButton) {
                reasonOneButton.setChecked(false);
                reasonTwoButton.setChecked(false);
                reasonFourButton.setChecked(false);
            } else if (buttonView == reasonFourButton) {
                reasonOneButton.setChecked(false);
                reasonThreeButton.setChecked(false);
                reasonTwoButton.setChecked(false);
            }

            reasonChosen = true;
            description = buttonView.getText().toString();
            notifyChanged();
        }
    }
}
