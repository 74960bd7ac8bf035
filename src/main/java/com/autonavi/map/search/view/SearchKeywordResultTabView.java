/*
 * Shows a row of four filter tabs found in the inflated layout by the tags "textview1"–"textview4"
 * and "layout1"–"layout4". A click on a tab opens a filter for that tab's entry in conditions,
 * through filterPopup or a SceneFilterPopupDialog that is created on first use and fed
 * dialogConditions. The last tab's label carries the "more conditions" summary set by
 * setSummaryText, which is also passed to the popup. Callers must assign conditions and
 * filterPopup before any click. KeywordFilterSelectListener turns a popup selection into a keyword
 * callback, or into a dismissal when the name is empty.
 */
package com.autonavi.map.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.map.manger.IFilterPopup;
import com.autonavi.map.manger.IFilterSelectListener;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.widget.SceneFilterPopupDialog;
import com.autonavi.server.data.Condition;

import java.util.List;
import java.util.Map;

import unnamed.ConditionFilterPopup;

public class SearchKeywordResultTabView extends LinearLayout implements View.OnClickListener {
    public Context context;
    public String cityText = "";
    public String categoryText = "";
    public List<Condition> conditions;
    /**
     * Data for the scene filter dialog. It is read when the dialog is empty on open, or when
     * applyFilterData is called.
     */
    public List<Condition> dialogConditions = null;
    public SceneFilterPopupDialog filterDialog;
    public IFilterPopup filterPopup;
    public String keywordText = "";
    public OnKeywordSelectListener keywordListener;
    /**
     * When true, normal tabs also hand the summary text to the popup before it opens.
     */
    public boolean moreConditionEnabled;
    private String moreConditionText;
    public SceneFilterPopupDialog.OnSceneFilterEventListener sceneFilterListener;
    public final LinearLayout[] tabLayouts = new LinearLayout[4];
    public final TextView[] tabTextViews = new TextView[4];

    public interface OnKeywordSelectListener {
        void onKeywordSelected(String keyword, Map<String, String> params);
    }

    public SearchKeywordResultTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.search_keyword_result_tab_layout, this);
        int i = 0;
        while (i < this.tabTextViews.length) {
            this.tabTextViews[i] = (TextView) findViewWithTag("textview" + (i + 1));
            this.tabLayouts[i] = (LinearLayout) findViewWithTag("layout" + (i + 1));
            if (this.tabLayouts[i] != null) {
                this.tabLayouts[i].setOnClickListener(this);
            }
            i++;
        }
        this.moreConditionText = getContext().getText(R.string.groupbug_morecondition).toString();
    }

    /**
     * With no content, the default string is read through the public context field, so that field
     * must be assigned first. One entry is shown as is; more entries show only the first, so
     * {"Parking","WiFi"} becomes "Parking...".
     */
    public final void setSummaryText(String[] content) {
        if (this.tabTextViews != null && this.tabTextViews.length > 0) {
            if (content == null || content.length <= 0) {
                this.moreConditionText = this.context.getText(R.string.groupbug_morecondition).toString();
                this.tabTextViews[this.tabTextViews.length - 1].setText(this.moreConditionText);
            } else if (content.length == 1) {
                this.moreConditionText = content[0];
                this.tabTextViews[this.tabTextViews.length - 1].setText(content[0]);
            } else {
                this.moreConditionText = content[0] + "...";
                this.tabTextViews[this.tabTextViews.length - 1].setText(content[0] + "...");
            }
        }
    }

    /**
     * Does nothing until a click on the last tab has created the dialog.
     */
    public final void applyFilterData(String type) {
        if (this.filterDialog != null) {
            this.filterDialog.setData(this.dialogConditions, type);
        }
    }

    public final void setResultState(boolean showContent) {
        if (this.filterDialog != null) {
            this.filterDialog.setResultState(showContent);
        }
    }

    @Override
    public void onClick(View v) {
        // Tabs 0–2 are matched against the clicked view, but the last-tab branch runs whenever the
        // loop reaches index 3, whatever view was clicked. Clicking the last tab therefore falls
        // through the first three checks to that branch.
        for (int i = 0; i < this.tabLayouts.length; i++) {
            // the last tab holds the "more conditions" filter
            if (i == this.tabLayouts.length - 1) {
                // This reads the last entry of conditions, not index 3. Unless that entry is a
                // category-brand filter, the scene dialog is shown.
                if (!this.conditions.get(this.conditions.size() - 1).isCategoryBrandFilter) {
                    if (this.filterDialog == null) {
                        this.filterDialog = new SceneFilterPopupDialog(getContext(), this.sceneFilterListener);
                    }
                    // Data is loaded only into an empty dialog, so reopening it keeps its earlier
                    // selections; applyFilterData is the way to reload.
                    if (this.filterDialog.isEmpty()) {
                        this.filterDialog.setData(this.dialogConditions, null);
                    }
                    if (this.filterPopup instanceof ConditionFilterPopup) {
                        ((ConditionFilterPopup) this.filterPopup).showCustomView(this.filterDialog.createView());
                        this.filterPopup.updateMoreCondition(this.moreConditionText);
                    }
                    return;
                }
                // If filterPopup is not a ConditionFilterPopup, execution continues to the equals
                // check for the last tab.
                if (this.filterPopup instanceof ConditionFilterPopup) {
                    ((ConditionFilterPopup) this.filterPopup).showCategoryBrandFilter(i);
                    return;
                }
            }
            if (this.tabLayouts[i].equals(v)) {
                // conditions must have an entry at index i. Level-price conditions get a dedicated
                // filter; the others set the index, optionally pass the summary text, then call
                // popup, in that order.
                if (!this.conditions.get(i).isLevelPriceFilter) {
                    this.filterPopup.setSelectIndex(i);
                    if (this.moreConditionEnabled) {
                        this.filterPopup.updateMoreCondition(this.moreConditionText);
                    }
                    this.filterPopup.popup();
                    return;
                }
                if (this.filterPopup instanceof ConditionFilterPopup) {
                    ((ConditionFilterPopup) this.filterPopup).showLevelPriceFilter(i);
                    return;
                }
            }
        }
    }

    public final void dismissFilterPopup() {
        if (this.filterPopup != null) {
            this.filterPopup.dismiss();
        }
    }

    public static final class KeywordFilterSelectListener implements IFilterSelectListener {
        final SearchKeywordResultTabView tabView;

        public KeywordFilterSelectListener(SearchKeywordResultTabView searchKeywordResultTabView) {
            this.tabView = searchKeywordResultTabView;
        }

        @Override
        public final void onSelected(int selectIndex, String selectName, Condition condition) {
        }

        @Override
        public final void onSelected(int selectIndex, String selectName, Condition condition, Map<String, String> params) {
            // An empty selection only closes the popup. Otherwise the name and parameters go to
            // keywordListener, if one is set.
            if (TextUtils.isEmpty(selectName)) {
                this.tabView.dismissFilterPopup();
            } else if (this.tabView.keywordListener != null) {
                this.tabView.keywordListener.onKeywordSelected(selectName, params);
            }
        }
    }
}
