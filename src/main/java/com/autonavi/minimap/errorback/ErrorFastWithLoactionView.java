/*
 * Quick correction form built on ErrorReportOneKey. Options and hints come from the
 * error_fast_locate arrays, and option 0 carries a locate view marked as required. Tapping that
 * view asks the listener to open the map picker, and the picked POI comes back through setPoi.
 * isFilled keeps option 0 unfilled until a POI exists. toJson adds the selected option's text to
 * the inherited JSON.
 */
package com.autonavi.minimap.errorback;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.custom.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 快速纠错界面：选择描述并点选地图
 */
public class ErrorFastWithLoactionView extends ErrorReportOneKey {

    protected POI selectedPoi;
    protected TextView locateText;

    public ErrorFastWithLoactionView(Context context) {
        super(context);
    }

    @Override
    public final void setPoi(POI poi) {
        selectedPoi = poi;
        // setText removes the required marker, so it is appended again below. Both notifyChanged
        // and the direct onContentChanged reach the listener.
        locateText.setText(R.string.corrected);
        notifyChanged();

        if (locateText instanceof TextView) {
            appendColoredText((TextView) locateText,
                    "(必选)");
        }

        if (listener != null) {
            listener.onContentChanged();
        }
    }

    @Override
    public void save() {
        if (selectedPoi != null) {
            // Only option 0 stores the POI here. A subclass with other location options overrides
            // this method.
            if (selectedIndex == 0)
                bundle.putObject("select_poi", selectedPoi);
        }
    }

    @Override
    public boolean isFilled() {
        // Option 0 without a POI is unfilled. In every other case the inherited rule applies.
        if (selectedIndex == 0) {
            if (null == selectedPoi) {
                return false;
            }
        }
        return super.isFilled();
    }

    @Override
    protected View[] createOptionViews() {
        locateText = (TextView) inflate(getContext(),
                R.layout.error_detail_location_view, null);
        if (locateText instanceof TextView) {
            appendColoredText((TextView) locateText, "(必选)");
        }
        // One entry per option: index 0 gets the locate view, and index 1 gets none.
        return new View[]{locateText, null};

    }

    @Override
    protected String[] createOptions() {

        return getContext().getResources().getStringArray(R.array.error_fast_locate);
    }

    @Override
    protected String[] createHints() {
        return getContext().getResources().getStringArray(R.array.error_fast_locate_hints);
    }

    @Override
    protected final void onContainerChildClick(View v) {
        if (v != null && v.equals(locateText)) {
            if (listener != null) {
                listener.onSelectLocation();
            }
        }
    }

    @Override
    public final JSONObject toJson() {
        JSONObject root = super.toJson();
        try {
            // reDes is a one-element array whose des holds the selected option's text.
            JSONArray rootArray = new JSONArray();
            JSONObject resultJSON = new JSONObject();
            resultJSON.put("des", getSelectedOption());
            rootArray.put(resultJSON);
            root.put("reDes", rootArray);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        return root;
    }
}
