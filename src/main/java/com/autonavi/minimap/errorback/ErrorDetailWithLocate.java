/*
 * Form where the user taps a button to pick the correct location on the map and may add a
 * description. The two constructors produce two variants. The plain one reports the pick through a
 * separate chooseText label. The byte variant hides that label, relabels the button itself after a
 * pick, and also notifies on description edits. A picked POI alone makes the form filled. save
 * stores the POI as select_poi, and toJson sends the description as uDes.
 */
package com.autonavi.minimap.errorback;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;

import org.json.JSONObject;

/**
 * 点选地图进行纠错
 */
public class ErrorDetailWithLocate extends ErrorDetailView implements TextWatcher, View.OnClickListener {
    private TextView chooseText;
    private int chooseTextRes;
    /**
     * Stays zero in the plain constructor, which is how setPoi tells the two variants apart.
     */
    private int chosenTextRes;
    private final TextView correctLocateButton;
    private final EditText descriptionEdit;

    private POI selectedPoi;

    public ErrorDetailWithLocate(Context context) {
        super(context);

        inflate(context, R.layout.error_detail_with_locate, this);

        findViewById(R.id.correct_locate).setOnClickListener(this);
        correctLocateButton = (TextView) findViewById(R.id.correct_locate);
        correctLocateButton.setText(R.string.correct_locate);
        chooseTextRes = R.string.correct_locate;
        descriptionEdit = (EditText) findViewById(R.id.description);
        chooseText = (TextView) findViewById(R.id.txt_choose_correct_locate);
    }

    /**
     * The byte argument only selects this variant, and its value is not read.
     */
    public ErrorDetailWithLocate(Context context, byte one) {
        super(context);

        inflate(context, R.layout.error_detail_with_locate, this);

        chooseTextRes = R.string.choose_correct_locate_new;
        chosenTextRes = R.string.choosed_correct_locate;

        findViewById(R.id.correct_locate).setOnClickListener(this);
        correctLocateButton = (TextView) findViewById(R.id.correct_locate);
        correctLocateButton.setText(R.string.choose_correct_locate_new);

        descriptionEdit = (EditText) findViewById(R.id.description);
        // Only this variant watches the description. In the plain variant, typing does not notify
        // the listener.
        descriptionEdit.addTextChangedListener(this);

        chooseText = (TextView) findViewById(R.id.txt_choose_correct_locate);
        chooseText.setVisibility(GONE);
    }

    @Override
    public final boolean isFilled() {
        return selectedPoi != null;
    }

    @Override
    public final boolean canSubmit() {
        return isFilled();
    }

    @Override
    public final void setBundle(NodeFragmentBundle bundle) {
        super.setBundle(bundle);

        this.bundle = bundle;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.correct_locate:
                if (listener != null)
                    listener.onSelectLocation();
                break;
        }
    }

    @Override
    public final void setPoi(POI poi) {
        selectedPoi = poi;

        // Plain variant: the separate label changes its text and colour. Byte variant: the button
        // shows chosenTextRes.
        if (chosenTextRes == 0) {
            chooseText.setText(R.string.choosed_correct_locate);
            chooseText.setTextColor(0xFFE47833);
        } else {
            correctLocateButton.setText(chosenTextRes);
        }

        // A listener must be set before a pick. It receives onContentChanged directly and again
        // through notifyChanged.
        listener.onContentChanged();
        notifyChanged();
    }

    @Override
    public final void save() {
        super.save();
        if (selectedPoi != null)
            bundle.putObject("select_poi", selectedPoi);
    }

    @Override
    public final JSONObject toJson() {
        // The description is sent untrimmed and may be empty.
        String describe = descriptionEdit.getText().toString();

        JSONObject root = new JSONObject();
        try {
            root.put("uDes", describe);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        return root;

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

}
