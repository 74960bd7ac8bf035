/*
 * Location-inaccuracy variant of the quick correction form, with options from
 * error_select_item_locate. Options 1 to 3 require a picked location, while the other options
 * require a non-empty description. isFilled, validate and save all apply this same split.
 * createOptionViews attaches the single locate view to exactly those three options. The inherited
 * setPoi records the pick.
 */
package com.autonavi.minimap.errorback;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;

/**
 * POI地图纠错-详细错误问题分类：位置不准确
 */
public class ErrorDetailWhenLocation extends ErrorFastWithLoactionView {

    public ErrorDetailWhenLocation(Context context) {
        super(context);
    }

    @Override
    protected final String[] createOptions() {
        return getContext().getResources().getStringArray(R.array.error_select_item_locate);
    }

    @Override
    protected final String[] createHints() {
        return null;
    }

    @Override
    public final boolean isFilled() {
        boolean result = false;
        // E.g. index 2 with a POI counts as filled whatever the description holds. Index 0 or 4
        // needs trimmed text. A negative index, meaning nothing chosen, is never filled.
        if (selectedIndex == 1 || selectedIndex == 2 || selectedIndex == 3) {
            result = selectedPoi != null;
        } else {
            if (selectedIndex < 0
                    || descriptionEdit.getText() == null
                    || descriptionEdit.getText().toString().trim().length() <= 0) {
                result = false;
            } else {
                result = true;
            }
        }

        return result;
    }

    @Override
    public final void save() {
        // Unlike the parent, this stores the POI only for indices 1 to 3 and does not call the
        // inherited save.
        if (selectedPoi != null) {
            if (selectedIndex == 1 || selectedIndex == 2 || selectedIndex == 3)
                bundle.putSerializable("select_poi", selectedPoi);
        }
    }

    @Override
    public final boolean validate() {
        // Shows a tip and fails when no option is chosen, or when a location option lacks a POI.
        // Otherwise the inherited check decides.
        if (selectedIndex < 0) {
            CC.showLongTips("请选择详细分类");
            return false;
        }
        if (selectedIndex == 1 || selectedIndex == 2 || selectedIndex == 3) {
            if (selectedPoi == null) {
                CC.showLongTips("请选择您的实际位置");
                return false;
            }
        }

        return super.validate();
    }

    @Override
    protected final View[] createOptionViews() {

        locateText = (TextView) inflate(getContext(),
                R.layout.error_detail_location_view, null);
        if (locateText instanceof TextView) {
            appendColoredText((TextView) locateText,
                    "(必选)");
        }
        // Five entries, one per option. Indices 1 to 3 share the same locate view, so tapping it
        // under any of them reaches the parent's onContainerChildClick.
        return new View[]{null, locateText, locateText, locateText, null};
    }
}
