/*
 * Form for reporting a misplaced bus stop. The user picks a correct location on the map and one or
 * more bus lines from a LineSelector. setBundle builds the line list from the child_stations extra
 * of the POI under points, and setPoi records the picked location. Both a location and a line
 * selection are needed before isFilled or canSubmit returns true. toJson sends the chosen lines,
 * and save stores the location.
 */
package com.autonavi.minimap.errorback;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LineSelector;

/**
 * 公交消息纠错：车站位置不准确
 *
 */
public class ErrorDetailStation extends ErrorDetailView implements View.OnClickListener {
    private TextView chooseText;
    private POI poi;
    private LineSelector lineSelector;

    public ErrorDetailStation(Context context) {
        super(context, R.color.transparent);

        inflate(getContext(), R.layout.error_detail_station_position, this);
        findViewById(R.id.correct_locate).setOnClickListener(this);
        chooseText = (TextView) findViewById(R.id.txt_choose_correct_locate);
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
    public final void setBundle(NodeFragmentBundle bundle) {
        super.setBundle(bundle);

        this.bundle = bundle;

        // Lines come from each child station's businfo_line_key, which is a semicolon-separated
        // list. Duplicates are dropped and first-seen order is kept, e.g. "L1;L2" and "L2;L3" give
        // [L1, L2, L3].
        POI p = (POI) bundle.getObject("points");
        // 获取子站

        ArrayList<String> testParts = new ArrayList<String>();
        try {

            // child_stations is parsed from its string form. When it is absent, the selector is
            // built with an empty list.
            Object object = p.getPoiExtra().get("child_stations");
            if(object!=null){
                JSONArray arr = new JSONArray(object.toString());

                for (int i = 0; i < arr.length(); i++) {
                    // Each array element is cast to JSONObject. Entries without the key are
                    // skipped and the loop continues with the next one.
                    JSONObject o = (JSONObject) arr.get(i);
                    if (o.has("businfo_line_key")) {
                        String[] tempParts = ((String) o.get("businfo_line_key")).split(";");
                        for (int j = 0; j < tempParts.length; j++) {
                            if (!testParts.contains(tempParts[j])) {
                                testParts.add(tempParts[j]);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed array is printed, and the lines gathered so far are still used.
            e.printStackTrace();
        }

        // A new selector is created on every setBundle call and bound to the layout_select
        // container.
        lineSelector=new LineSelector(this, R.id.layout_select, testParts,getContext().getString(R.string.error_str_select_line));
    }

    @Override
    public final boolean isFilled() {
        return canSubmit();

    }

    @Override
    public final boolean canSubmit() {
        // Requires a location chosen through setPoi and at least one selected line.
        return poi != null && lineSelector!=null && lineSelector.hasSelection();
    }

    @Override
    public final JSONObject toJson() {

        JSONObject root = new JSONObject();
        try {
            // Each selected line becomes a {des: line} object in the reDes array. Without a
            // selection, root stays empty.
            if (lineSelector!=null && lineSelector.hasSelection()) {
                ArrayList<String> arr = lineSelector.getSelectedLines();
                if (arr != null) {
                    JSONArray roadArr = new JSONArray();
                    for (int i = 0; i < arr.size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("des", arr.get(i));
                        roadArr.put(jsonObject);
                    }
                    root.put("reDes", roadArr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return root;

    }

    @Override
    public final void setPoi(POI poiselected) {
        poi = poiselected;
        if (chooseText != null) {
            chooseText.setText(R.string.choosed_correct_locate);
            chooseText.setTextColor(0xFFE47833);
        }
        // A listener must already be set when a location is picked. It then receives
        // onContentChanged twice: once directly and once through notifyChanged.
        listener.onContentChanged();
        notifyChanged();
    }

    @Override
    public final void save() {
        super.save();
        if (poi != null)
            bundle.putSerializable("select_poi", poi);
    }
}
