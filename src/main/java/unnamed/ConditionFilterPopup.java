/*
 * Builds and drives a filter drop-down under an anchor view: a row of up to four tabs, each
 * opening a panel inside one popup window. setData fills the tabs from a list of Condition objects
 * and wires their clicks. Each tab opens one of four panels: the two-level main/sub list
 * (setSelectIndex), the level-and-price panel, the category-and-brand panel or, for the last tab,
 * a custom view from a SceneFilterPopupDialog. Each panel swaps its view into contentContainer and
 * marks its tab selected, and a second click on the shown tab closes the popup. List picks, or
 * logAction calls from the two panels, join the checked values of all tabs with '+' and pass them
 * with the chosen names to the IFilterSelectListener. setData must run before the tabs or lists
 * are used, because the click handlers read conditions, selectedMainIndex and selectedCondition.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.manger.IFilterPopup;
import com.autonavi.map.manger.IFilterSelectListener;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.widget.SceneFilterPopupDialog;
import com.autonavi.server.data.Condition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ConditionFilterPopup implements IFilterPopup, LogCallback {
    /**
     * Static, so shared by every instance: each slot keeps the first non-empty text its tab showed
     * after setData filled it.
     */
    private static final String[] defaultTabTexts = new String[4];
    private final View anchorView;
    /**
     * Which half of a district-and-subway condition is active: 0 picks the left title and
     * subConditions.get(0), any other value the right one. Title clicks set it; otherwise
     * setSelectIndex reloads it from conditionData.
     */
    private int areaSelectIndex = 0;
    public MoreFilter categoryBrandFilter;
    public View categoryPanel;
    private List<Condition> conditions = null;
    private Condition conditionData = null;
    public LinearLayout contentContainer;
    View contentView;
    private final Context context;
    private View leftBlueLine;
    private LinearLayout leftTitleLayout;
    private TextView leftTitleText;
    public LevelPriceFilter levelPriceFilter;
    public View levelPricePanel;
    /**
     * Largest height of the list area, five eighths of the longer screen side, set by
     * adjustListHeight.
     */
    private int listMaxHeight = 0;
    private final ConditionMainAdapter mainAdapter;
    private final ListView mainListView;
    private SceneFilterPopupDialog moreConditionDialog = null;
    private TextView moreConditionText;
    private IFilterSelectListener onFilterSelectListener;
    public final PopupWindow popupWindow;
    private View rightBlueLine;
    private LinearLayout rightTitleLayout;
    private TextView rightTitleText;
    /**
     * Working copy built by setSelectIndex for the open tab; list clicks write the picked name and
     * value into it before it goes to the listener.
     */
    private Condition selectedCondition = null;
    /**
     * Group and child indexes where setSelectIndex found the tab's checked value, -1 when nothing
     * matched.
     */
    private int selectedGroupIndex = -1;
    /**
     * Index of the tab whose panel was last opened, -1 before any; it decides the toggle-off
     * checks and which slot the joined value replaces.
     */
    private int selectedMainIndex = -1;
    /**
     * Maps each picked value to its shown name; this class only adds entries and never removes
     * them, so it grows across picks.
     */
    private Map<String, String> selectedNames;
    private int selectedSubIndex = -1;
    private final ConditionListAdapter subAdapter;
    private LinearLayout subListContainer = null;
    private final ListView subListView;
    /**
     * Four tabs: the leading ones follow the conditions in order, and the last serves the
     * category-and-brand panel or the custom view.
     */
    private final TextView[] tabTexts = new TextView[4];
    private final LinearLayout[] tabLayouts = new LinearLayout[4];
    private final View tabLayout;
    private boolean tabsPrepared = false;
    private View rootLayout;
    /**
     * Rows the main list may need, the larger of the group count and getMaxSubTotal(); multiplied
     * by itemHeight it gives the shrunk list height.
     */
    private int maxSubCount;
    /**
     * Intrinsic height of the list-item background drawable, used as the row height; stays 0 if
     * the drawable is missing.
     */
    private int itemHeight;
    private LinearLayout actionLayout;

    /* Joins the checked values of all conditions, taking the given condition's value for the selected tab. */
    private String joinCheckedValues(Condition condition) {
        // Example with three conditions, selectedMainIndex 1, checked values 'a' and 'c' in slots
        // 0 and 2 and 'b' on the given condition: 'a+', then 'a+b+', then 'a+b+c'. A separator
        // follows every part except one from the last slot.
        String str = "";
        for (int i = 0; i < this.conditions.size(); i++) {
            // The selected tab contributes the given condition's value; a tab with no checked
            // value of its own contributes nothing.
            if (this.selectedMainIndex == i) {
                str = str + condition.checkedValue;
                if (i != this.conditions.size() - 1) {
                    str = str + "+";
                }
            } else if (!TextUtils.isEmpty(this.conditions.get(i).checkedValue) && (TextUtils.isEmpty(str) || !str.contains(this.conditions.get(i).checkedValue))) {
                // A value starting with the literal '1001|1002' gets 'category=' in front and is
                // stored back into the condition, so later joins see the prefixed form and do not
                // prefix it again.
                if (this.conditions.get(i).checkedValue.indexOf("1001|1002") == 0) {
                    Condition condition2 = this.conditions.get(i);
                    condition2.checkedValue = "category=" + this.conditions.get(i).checkedValue;
                }
                str = str + this.conditions.get(i).checkedValue;
                if (i != this.conditions.size() - 1) {
                    str = str + "+";
                }
            }
        }
        return str;
    }

    /**
     * Inflates the layout and finds the four tabs by the tags textview1 to textview4 and layout1
     * to layout4. It binds both adapters and builds a window holding contentView. Both lists start
     * invisible; popup() and setSelectIndex make them visible.
     */
    public ConditionFilterPopup(View view) {
        this.anchorView = view;
        this.context = view.getContext();
        this.selectedNames = new HashMap<>();
        this.tabsPrepared = false;
        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.search_result_filter_layout, null);
        this.contentContainer = (LinearLayout) this.contentView.findViewById(R.id.ll_list);
        // Runs before the tab lookup so the list area starts at listMaxHeight.
        adjustListHeight();
        this.tabLayout = this.contentView.findViewById(R.id.tab_layout);
        for (int i = 0; i < this.tabTexts.length; i++) {
            TextView[] textViewArr = this.tabTexts;
            View view2 = this.tabLayout;
            StringBuilder sb = new StringBuilder("textview");
            sb.append(i + 1);
            textViewArr[i] = (TextView) view2.findViewWithTag(sb.toString());
            LinearLayout[] linearLayoutArr = this.tabLayouts;
            View view3 = this.tabLayout;
            StringBuilder sb2 = new StringBuilder("layout");
            sb2.append(i + 1);
            linearLayoutArr[i] = (LinearLayout) view3.findViewWithTag(sb2.toString());
        }
        this.moreConditionText = (TextView) this.tabLayout.findViewById(R.id.more_condition_textView);
        this.mainAdapter = new ConditionMainAdapter(this.context);
        this.subAdapter = new ConditionListAdapter(this.context);
        this.rootLayout = LayoutInflater.from(this.context).inflate(R.layout.filter_root_layout, null);
        // The two-list root layout is the default content; the other panels replace it, and
        // setSelectIndex or popup put it back.
        this.contentContainer.removeAllViews();
        this.contentContainer.addView(this.rootLayout);
        this.mainListView = (ListView) this.contentView.findViewById(R.id.lv_main);
        // Choice mode 1 is single choice, so each list shows at most one checked row.
        this.mainListView.setChoiceMode(1);
        this.subListView = (ListView) this.contentView.findViewById(R.id.lv_sub);
        this.subListView.setChoiceMode(1);
        this.mainListView.setAdapter(this.mainAdapter);
        this.subListView.setAdapter(this.subAdapter);
        this.leftTitleText = (TextView) this.contentView.findViewById(R.id.leftTxt);
        this.rightTitleText = (TextView) this.contentView.findViewById(R.id.rightTxt);
        // Each title click stores its side in areaSelectIndex and rebuilds the current tab with
        // forceRebuild, which skips the toggle-off check and uses that side.
        if (this.leftTitleText != null) {
            this.leftTitleText.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    ConditionFilterPopup.this.areaSelectIndex = 0;
                    ConditionFilterPopup.this.setSelectIndex(ConditionFilterPopup.this.selectedMainIndex, true);
                }
            });
        }
        if (this.rightTitleText != null) {
            this.rightTitleText.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    ConditionFilterPopup.this.areaSelectIndex = 1;
                    ConditionFilterPopup.this.setSelectIndex(ConditionFilterPopup.this.selectedMainIndex, true);
                }
            });
        }
        this.subListContainer = (LinearLayout) this.contentView.findViewById(R.id.rightLL);
        this.leftTitleLayout = (LinearLayout) this.contentView.findViewById(R.id.left_title);
        this.rightTitleLayout = (LinearLayout) this.contentView.findViewById(R.id.right_title);
        this.leftBlueLine = this.contentView.findViewById(R.id.left_blue_line);
        this.rightBlueLine = this.contentView.findViewById(R.id.right_blue_line);
        Drawable drawable = this.context.getResources().getDrawable(R.drawable.groupbuy_filter_main_itembg);
        if (drawable != null) {
            this.itemHeight = drawable.getIntrinsicHeight();
        }
        // -1 by -1 makes the window match the parent size; taps on contentView outside the
        // container close it through the listener set in setData.
        this.popupWindow = new PopupWindow(this.contentView, -1, -1);
        this.popupWindow.setBackgroundDrawable(this.context.getResources().getDrawable(17170445));
        this.popupWindow.setAnimationStyle(0);
        this.mainListView.setVisibility(4);
        this.subListView.setVisibility(4);
        this.popupWindow.setOutsideTouchable(false);
        // Focusable so the window takes input focus while shown; outside touches are not passed
        // through.
        this.popupWindow.setFocusable(true);
        this.popupWindow.update();
    }

    /**
     * Resets the list area to five eighths of the longer screen side; for a 1080 by 1920 screen
     * that is 1920 * 5 / 8 = 1200 pixels.
     */
    private void adjustListHeight() {
        // An empty click listener makes the container clickable, so taps inside it are consumed
        // and never reach contentView's listener, which would dismiss the popup.
        this.contentContainer.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
            }
        });
        // Taking the larger side gives the same height in portrait and landscape.
        int screenSize = ScreenSizeHelper.getInstance(this.context).getScreenWidth() > ScreenSizeHelper.getInstance(this.context).getScreenHeight() ? ScreenSizeHelper.getInstance(this.context).getScreenWidth() : ScreenSizeHelper.getInstance(this.context).getScreenHeight();
        this.contentContainer.measure(0, 0);
        this.listMaxHeight = (screenSize * 5) / 8;
        this.contentContainer.getLayoutParams().height = this.listMaxHeight;
    }

    /**
     * Keeps the whole Condition so setSelectIndex can read the range index, area index and
     * district/subway flags from it, then fills the tabs from its conditionsData.
     */
    public final void setData(Condition data) {
        this.conditionData = data;
        setData(this.conditionData.conditionsData);
    }

    /**
     * Same as setData(list, false), so a showing popup is closed first.
     */
    public final void setData(List<Condition> list) {
        setData(list, false);
    }

    /**
     * With keepShowing true a popup that is already showing stays open; otherwise it is dismissed. A null or
     * empty list is stored but leaves tabs and listeners untouched.
     */
    public final void setData(List<Condition> list, boolean keepShowing) {
        int tabCount;
        this.conditions = list;
        if (this.conditions != null && this.conditions.size() != 0) {
            if (!keepShowing && this.popupWindow != null && this.popupWindow.isShowing()) {
                this.popupWindow.dismiss();
            }
            // Without a more-condition dialog the last tab is hidden; setMoreConditionView or a
            // category-and-brand last condition shows it again.
            if (this.moreConditionDialog == null && !this.tabsPrepared) {
                this.tabLayouts[this.tabLayouts.length - 1].setVisibility(8);
                this.tabTexts[this.tabTexts.length - 1].setVisibility(8);
            }
            // Only the last condition can take the last tab: when it is a category-and-brand
            // filter, all four tabs are looped over; otherwise only the first three.
            if (list.get(list.size() - 1).isCategoryBrandFilter) {
                tabCount = this.tabTexts.length;
                this.categoryBrandFilter = new MoreFilter();
                MoreFilter moreFilter = this.categoryBrandFilter;
                Condition categoryCondition = list.get(list.size() - 1);
                if (categoryCondition != null) {
                    List subConditions = categoryCondition.subConditions;
                    moreFilter.originalValue = categoryCondition.checkedValue;
                    // The category-and-brand panel reads exactly two sub conditions, categories at
                    // index 0 and brands at index 1; any other count leaves its lists and flags
                    // empty.
                    if (subConditions != null && subConditions.size() == 2) {
                        moreFilter.categoryChecked.clear();
                        moreFilter.brandChecked.clear();
                        List categories = ((Condition) subConditions.get(0)).subConditions;
                        moreFilter.categoryCount = categories.size();
                        for (int j = 0; j < moreFilter.categoryCount; j++) {
                            ((List) moreFilter.categoryConditions).add(categories.get(j));
                            // A child counts as checked when the parent's checkedValue contains
                            // its value as a substring; with no checkedValue no flags are stored,
                            // and the panel later checks the first item instead.
                            if (!TextUtils.isEmpty(categoryCondition.checkedValue)) {
                                if (categoryCondition.checkedValue.contains(((Condition) categories.get(j)).value)) {
                                    moreFilter.categoryChecked.put(j, true);
                                } else {
                                    moreFilter.categoryChecked.put(j, false);
                                }
                            }
                        }
                        List brands = ((Condition) subConditions.get(1)).subConditions;
                        moreFilter.brandCount = brands.size();
                        for (int j = 0; j < moreFilter.brandCount; j++) {
                            ((List) moreFilter.brandConditions).add(brands.get(j));
                            if (!TextUtils.isEmpty(categoryCondition.checkedValue)) {
                                if (categoryCondition.checkedValue.contains(((Condition) brands.get(j)).value)) {
                                    moreFilter.brandChecked.put(j, true);
                                } else {
                                    moreFilter.brandChecked.put(j, false);
                                }
                            }
                        }
                    }
                }
                // Adapters are refreshed only when the filter already created them.
                if (moreFilter.categoryAdapter != null) {
                    moreFilter.categoryAdapter.notifyDataSetChanged();
                }
                if (moreFilter.brandAdapter != null) {
                    moreFilter.brandAdapter.notifyDataSetChanged();
                }
                // Lets the panel report picks back through logAction.
                this.categoryBrandFilter.callback = this;
                this.tabLayouts[this.tabLayouts.length - 1].setVisibility(0);
                this.tabTexts[this.tabTexts.length - 1].setVisibility(0);
            } else {
                tabCount = this.tabTexts.length - 1;
            }
            int tabIndex = 0;
            while (tabIndex < tabCount) {
                // Tabs past the end of the list are hidden.
                if (tabIndex < list.size()) {
                    Condition condition = list.get(tabIndex);
                    // A null condition disables its tab. A condition without sub conditions still
                    // shows its name, disabled and in the error hint colour. Otherwise displayName
                    // wins over name when it is set.
                    if (condition == null) {
                        this.tabTexts[tabIndex].setEnabled(false);
                        this.tabLayouts[tabIndex].setEnabled(false);
                    } else if (condition.subConditions == null) {
                        this.tabTexts[tabIndex].setText(condition.name);
                        this.tabTexts[tabIndex].setEnabled(false);
                        this.tabTexts[tabIndex].setTextColor(this.context.getResources().getColor(R.color.error_hint_color));
                        this.tabLayouts[tabIndex].setEnabled(false);
                    } else {
                        if (TextUtils.isEmpty(condition.displayName)) {
                            this.tabTexts[tabIndex].setText(condition.name);
                        } else {
                            this.tabTexts[tabIndex].setText(condition.displayName);
                        }
                        this.tabTexts[tabIndex].setEnabled(true);
                        this.tabLayouts[tabIndex].setEnabled(true);
                        this.tabTexts[tabIndex].setTextColor(this.context.getResources().getColorStateList(R.color.filter_text_click_selector));
                    }
                    this.tabTexts[tabIndex].setVisibility(0);
                    this.tabLayouts[tabIndex].setVisibility(0);
                    // Stores only the first non-empty text per slot, so a later setData keeps the
                    // earlier text.
                    if (defaultTabTexts[tabIndex] == null || defaultTabTexts[tabIndex].length() == 0) {
                        defaultTabTexts[tabIndex] = this.tabTexts[tabIndex].getText().toString();
                    }
                    if (condition != null && condition.isLevelPriceFilter) {
                        this.levelPriceFilter = new LevelPriceFilter();
                        LevelPriceFilter levelFilter = this.levelPriceFilter;
                        if (condition != null) {
                            List subConditions = condition.subConditions;
                            levelFilter.originalValue = condition.checkedValue;
                            // Same two-part layout as the category panel: sub condition 0 holds
                            // the levels, sub condition 1 the prices.
                            if (subConditions != null && subConditions.size() == 2) {
                                levelFilter.checkedPositions.clear();
                                levelFilter.positionMap.clear();
                                List levels = ((Condition) subConditions.get(0)).subConditions;
                                levelFilter.levelCount = levels.size();
                                for (int j = 0; j < levelFilter.levelCount; j++) {
                                    ((List) levelFilter.levelConditions).add(levels.get(j));
                                    if (!TextUtils.isEmpty(condition.checkedValue)) {
                                        if (condition.checkedValue.contains(((Condition) levels.get(j)).value)) {
                                            levelFilter.checkedPositions.put(j, true);
                                        } else {
                                            levelFilter.checkedPositions.put(j, false);
                                        }
                                    }
                                }
                                // Every price name is appended to selectedPriceRange, one entry
                                // per price step.
                                levelFilter.priceConditions = ((Condition) subConditions.get(1)).subConditions;
                                levelFilter.priceCount = levelFilter.priceConditions.size();
                                for (int j = 0; j < levelFilter.priceCount; j++) {
                                    levelFilter.selectedPriceRange.add(levelFilter.priceConditions.get(j).name);
                                }
                                // first and second matching prices become the start and end of the range
                                int matched = 0;
                                // Example: with prices at indexes 0 to 5 and a checkedValue
                                // containing the values at 1 and 4, positionMap becomes {0: 1, 1:
                                // 4}; a third match would overwrite key 1 with its own index.
                                for (int j = 0; j < levelFilter.priceCount; j++) {
                                    if (!TextUtils.isEmpty(condition.checkedValue) && condition.checkedValue.contains(levelFilter.priceConditions.get(j).value)) {
                                        if (matched == 0) {
                                            levelFilter.positionMap.put(0, j);
                                            matched++;
                                        } else {
                                            levelFilter.positionMap.put(1, j);
                                            matched++;
                                        }
                                    }
                                }
                            }
                        }
                        if (levelFilter.levelAdapter != null) {
                            levelFilter.levelAdapter.notifyDataSetChanged();
                        }
                        this.levelPriceFilter.callback = this;
                    }
                    // Copies the index for the listener, which chooses the panel type from the
                    // captured list when the tab is clicked.
                    final int tabPosition = tabIndex;
                    this.tabLayouts[tabIndex].setOnClickListener(new View.OnClickListener() {
                        public final void onClick(View view) {
                            // Plain conditions first reset the list height, then open the
                            // two-level lists through setSelectIndex.
                            if (!list.get(tabPosition).isCategoryBrandFilter) {
                                if (!list.get(tabPosition).isLevelPriceFilter) {
                                    ConditionFilterPopup.this.adjustListHeight();
                                    ConditionFilterPopup.this.setSelectIndex(tabPosition);
                                    return;
                                }
                                ConditionFilterPopup.this.showLevelPriceFilter(tabPosition);
                            } else {
                                ConditionFilterPopup.this.showCategoryBrandFilter(tabPosition);
                            }
                        }
                    });
                } else {
                    this.tabTexts[tabIndex].setVisibility(8);
                    this.tabLayouts[tabIndex].setVisibility(8);
                }
                tabIndex++;
            }
            if (this.actionLayout != null) {
                this.actionLayout.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        ConditionFilterPopup.this.onFilterSelectListener.onSelected(1048712, null, null);
                    }
                });
            }
            // A main row without children is a final pick: it goes into selectedCondition and is
            // reported with the joined values of all tabs, and the popup closes. A row with
            // children only highlights itself and loads them into the sub list. selectedCondition
            // comes from setSelectIndex, so that must have run first.
            this.mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public final void onItemClick(AdapterView<?> adapterView, View view, int conditionIndex, long j) {
                    Condition condition = ConditionFilterPopup.this.mainAdapter.getCondition(conditionIndex);
                    if (condition.subConditions == null || condition.subConditions.size() == 0) {
                        ConditionFilterPopup.this.selectedCondition.checkedValue = condition.value;
                        ConditionFilterPopup.this.selectedCondition.name = condition.name;
                        ConditionFilterPopup.this.selectedCondition.value = condition.value;
                        if (ConditionFilterPopup.this.onFilterSelectListener != null) {
                            String str = condition.name;
                            ConditionFilterPopup.this.selectedNames.put(condition.value, str);
                            ConditionFilterPopup.this.onFilterSelectListener.onSelected(ConditionFilterPopup.this.selectedMainIndex, ConditionFilterPopup.this.joinCheckedValues(ConditionFilterPopup.this.selectedCondition), ConditionFilterPopup.this.selectedCondition, ConditionFilterPopup.this.selectedNames);
                        }
                        ConditionFilterPopup.this.dismiss();
                        return;
                    }
                    ConditionFilterPopup.this.mainAdapter.selectedPosition = conditionIndex;
                    ConditionFilterPopup.this.mainAdapter.notifyDataSetChanged();
                    ConditionFilterPopup.this.subAdapter.setConditions(condition.subConditions);
                    ConditionFilterPopup.this.subAdapter.notifyDataSetChanged();
                }
            });
            // Every sub row is a final pick, handled like a childless main row.
            this.subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                    ConditionFilterPopup.this.selectedCondition.checkedValue = ConditionFilterPopup.this.subAdapter.getCondition(i).value;
                    ConditionFilterPopup.this.selectedCondition.name = ConditionFilterPopup.this.subAdapter.getCondition(i).name;
                    ConditionFilterPopup.this.selectedCondition.value = ConditionFilterPopup.this.subAdapter.getCondition(i).value;
                    if (ConditionFilterPopup.this.onFilterSelectListener != null) {
                        String str = ConditionFilterPopup.this.subAdapter.getCondition(i).name;
                        ConditionFilterPopup.this.selectedNames.put(ConditionFilterPopup.this.subAdapter.getCondition(i).value, str);
                        ConditionFilterPopup.this.onFilterSelectListener.onSelected(ConditionFilterPopup.this.selectedMainIndex, ConditionFilterPopup.this.joinCheckedValues(ConditionFilterPopup.this.selectedCondition), ConditionFilterPopup.this.selectedCondition, ConditionFilterPopup.this.selectedNames);
                    }
                    ConditionFilterPopup.this.dismiss();
                }
            });
            // Taps on contentView that the container does not consume close the popup.
            this.contentView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    if (ConditionFilterPopup.this.popupWindow != null && ConditionFilterPopup.this.popupWindow.isShowing()) {
                        ConditionFilterPopup.this.popupWindow.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Opens the category-and-brand panel for tab i, or closes the popup when tab i is already
     * shown. Needs categoryBrandFilter from setData.
     */
    public final void showCategoryBrandFilter(int i) {
        if (this.selectedMainIndex != i) {
            this.popupWindow.showAsDropDown(this.anchorView);
        } else if (this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            return;
        } else {
            this.popupWindow.showAsDropDown(this.anchorView);
        }
        // -2 lets the container wrap the panel instead of keeping the list height.
        this.contentContainer.getLayoutParams().height = -2;
        this.contentContainer.removeAllViews();
        MoreFilter moreFilter = this.categoryBrandFilter;
        moreFilter.scrollRoot.setScrollY(0);
        moreFilter.orientation = moreFilter.context.getResources().getConfiguration().orientation;
        // restore the checked items, or check the first one when nothing was checked
        if (moreFilter.categoryChecked.size() != 0) {
            for (int j = 0; j < moreFilter.categoryCount; j++) {
                moreFilter.categoryGrid.setItemChecked(j, moreFilter.categoryChecked.get(j));
            }
        } else {
            for (int j = 0; j < moreFilter.categoryCount; j++) {
                if (j == 0) {
                    moreFilter.categoryGrid.setItemChecked(j, true);
                } else {
                    moreFilter.categoryGrid.setItemChecked(j, false);
                }
            }
        }
        if (moreFilter.brandChecked.size() != 0) {
            for (int j = 0; j < moreFilter.brandCount; j++) {
                moreFilter.brandGrid.setItemChecked(j, moreFilter.brandChecked.get(j));
            }
        } else {
            for (int j = 0; j < moreFilter.brandCount; j++) {
                if (j == 0) {
                    moreFilter.brandGrid.setItemChecked(j, true);
                } else {
                    moreFilter.brandGrid.setItemChecked(j, false);
                }
            }
        }
        if (moreFilter.categoryAdapter != null) {
            moreFilter.categoryAdapter.notifyDataSetChanged();
        }
        if (moreFilter.brandAdapter != null) {
            moreFilter.brandAdapter.notifyDataSetChanged();
        }
        this.categoryPanel = moreFilter.rootView;
        this.contentContainer.addView(this.categoryPanel);
        this.selectedMainIndex = i;
        // Clears the selection on the first three tabs, then marks tab i.
        for (int tab = 0; tab < this.tabTexts.length - 1; tab++) {
            this.tabTexts[tab].setSelected(false);
            this.tabLayouts[tab].setSelected(false);
        }
        this.tabTexts[i].setSelected(true);
        this.tabLayouts[i].setSelected(true);
    }

    /**
     * Same toggle as showCategoryBrandFilter, for the level-and-price panel; needs
     * levelPriceFilter from setData.
     */
    public final void showLevelPriceFilter(int i) {
        if (this.selectedMainIndex != i) {
            this.popupWindow.showAsDropDown(this.anchorView);
        } else if (this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            return;
        } else {
            this.popupWindow.showAsDropDown(this.anchorView);
        }
        this.contentContainer.getLayoutParams().height = -2;
        this.contentContainer.removeAllViews();
        LevelPriceFilter levelFilter = this.levelPriceFilter;
        levelFilter.scrollRoot.setScrollY(0);
        levelFilter.orientation = levelFilter.context.getResources().getConfiguration().orientation;
        // restore the checked levels, or check the first one when nothing was checked
        if (levelFilter.checkedPositions.size() != 0) {
            for (int j = 0; j < levelFilter.levelCount; j++) {
                levelFilter.levelGrid.setItemChecked(j, levelFilter.checkedPositions.get(j));
            }
        } else {
            for (int j = 0; j < levelFilter.levelCount; j++) {
                if (j == 0) {
                    levelFilter.levelGrid.setItemChecked(j, true);
                } else {
                    levelFilter.levelGrid.setItemChecked(j, false);
                }
            }
        }
        if (levelFilter.levelAdapter != null) {
            levelFilter.levelAdapter.notifyDataSetChanged();
        }
        // without a stored range the whole price range is selected
        if (levelFilter.positionMap.size() == 2) {
            // A stored range is used only when exactly two entries exist; otherwise with
            // priceCount 6 the bar spans low 0 to high 5.
            levelFilter.priceSeekBar.setLowIndex(levelFilter.positionMap.get(0));
            levelFilter.priceSeekBar.setHighIndex(levelFilter.positionMap.get(1));
        } else {
            levelFilter.priceSeekBar.setLowIndex(0);
            levelFilter.priceSeekBar.setHighIndex(levelFilter.priceCount - 1);
        }
        levelFilter.priceSeekBar.refresh();
        this.levelPricePanel = levelFilter.rootView;
        this.contentContainer.addView(this.levelPricePanel);
        this.selectedMainIndex = i;
        // Clears all four tabs before marking tab i.
        for (int tab = 0; tab < this.tabTexts.length; tab++) {
            this.tabTexts[tab].setSelected(false);
            this.tabLayouts[tab].setSelected(false);
        }
        this.tabTexts[i].setSelected(true);
        this.tabLayouts[i].setSelected(true);
    }

    /**
     * A non-null dialog makes the last tab visible and binds it to show a view freshly created by
     * the dialog on each click; null changes nothing.
     */
    public final void setMoreConditionView(SceneFilterPopupDialog sceneFilterPopupDialog) {
        if (sceneFilterPopupDialog != null) {
            this.moreConditionDialog = sceneFilterPopupDialog;
            this.tabLayouts[this.tabLayouts.length - 1].setVisibility(0);
            this.tabTexts[this.tabTexts.length - 1].setVisibility(0);
            final SceneFilterPopupDialog sceneFilterPopupDialog2 = sceneFilterPopupDialog;
            this.tabLayouts[this.tabLayouts.length - 1].setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    ConditionFilterPopup.this.showCustomView(sceneFilterPopupDialog2.createView());
                }
            });
        }
    }

    /**
     * Toggles the two-list root layout. When showing, it hides both lists and closes; otherwise it
     * opens the window and makes the lists visible 200 ms later through a Handler on the calling
     * thread's looper. An IllegalStateException from showing or dismissing is only printed.
     */
    public final void popup() {
        try {
            this.contentContainer.removeAllViews();
            this.contentContainer.addView(this.rootLayout);
            if (this.popupWindow.isShowing()) {
                this.mainListView.setVisibility(4);
                this.subListView.setVisibility(4);
                this.popupWindow.dismiss();
            } else {
                this.popupWindow.showAsDropDown(this.anchorView);
                if (this.mainListView.getVisibility() != 0) {
                    new Handler().postDelayed(new Runnable() {
                        public final void run() {
                            ConditionFilterPopup.this.mainListView.setVisibility(0);
                            ConditionFilterPopup.this.subListView.setVisibility(0);
                        }
                    }, 200);
                }
            }
        } catch (IllegalStateException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /**
     * Shows the given view under the last tab, index tabLayouts.length - 1, with the same toggle:
     * a call while that tab is shown closes the popup instead.
     */
    public final void showCustomView(View view) {
        if (this.selectedMainIndex != this.tabLayouts.length - 1) {
            this.popupWindow.showAsDropDown(this.anchorView);
        } else if (this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            return;
        } else {
            this.popupWindow.showAsDropDown(this.anchorView);
        }
        this.contentContainer.getLayoutParams().height = -2;
        this.contentContainer.removeAllViews();
        this.contentContainer.addView(view);
        this.selectedMainIndex = this.tabLayouts.length - 1;
        for (int i = 0; i < this.tabTexts.length - 1; i++) {
            this.tabTexts[i].setSelected(false);
            this.tabLayouts[i].setSelected(false);
        }
        this.tabTexts[this.tabTexts.length - 1].setSelected(true);
        this.tabLayouts[this.tabLayouts.length - 1].setSelected(true);
    }

    public final void setSelectIndex(int i) {
        setSelectIndex(i, false);
    }

    /**
     * forceRebuild true comes from the district/subway title clicks. It forces a rebuild and reuses
     * areaSelectIndex instead of the value stored in conditionData.
     */
    public final void setSelectIndex(int i, boolean forceRebuild) {
        Condition condition;
        int areaIndex = 0;
        // Re-selecting the tab that is already shown, without forceRebuild, dismisses the popup instead.
        if (this.selectedMainIndex == -1 || this.selectedMainIndex != i || forceRebuild || this.popupWindow == null || !this.popupWindow.isShowing()) {
            this.contentContainer.removeAllViews();
            this.contentContainer.addView(this.rootLayout);
            this.mainListView.setVisibility(0);
            this.subListView.setVisibility(0);
            // Titles appear only when conditionData enables both subway and district, i is its
            // range index (not -1) and there are at least two conditions; the titles then take the
            // names of that condition's first two sub conditions.
            if (this.conditionData == null || this.conditionData.getSubwayEnable() != 1 || this.conditionData.getDistrictEnable() != 1 || i != this.conditionData.getRangeIndex() || this.conditionData.getRangeIndex() == -1 || this.conditionData.conditionsData == null || this.conditionData.conditionsData.size() <= 1) {
                this.leftTitleLayout.setVisibility(8);
                this.rightTitleLayout.setVisibility(8);
            } else {
                this.leftTitleLayout.setVisibility(0);
                this.rightTitleLayout.setVisibility(0);
                this.leftTitleText.setText(this.conditionData.conditionsData.get(this.conditionData.getRangeIndex()).subConditions.get(0).name);
                this.rightTitleText.setText(this.conditionData.conditionsData.get(this.conditionData.getRangeIndex()).subConditions.get(1).name);
            }
            // Tab i must exist and be non-null; otherwise only the layout swap above happens and
            // selection state stays as it was.
            if (this.conditions != null && this.conditions.size() > 0 && i < this.conditions.size() && (condition = this.conditions.get(i)) != null) {
                // The side comes from the title click on forceRebuild, else from conditionData
                // (and is stored), else stays 0.
                if (forceRebuild) {
                    areaIndex = this.areaSelectIndex;
                } else if (this.conditionData != null) {
                    areaIndex = this.conditionData.getAreaSelectIndex();
                    this.areaSelectIndex = areaIndex;
                }
                // A district-and-subway condition shows the chosen side's sub condition, and the
                // blue line and selected title follow that side.
                if (condition.isHasDistrictAndSubway()) {
                    condition = condition.subConditions.get(areaIndex);
                    if (areaIndex == 0) {
                        this.leftBlueLine.setVisibility(0);
                        this.leftTitleText.setSelected(true);
                        this.rightTitleText.setSelected(false);
                        this.rightBlueLine.setVisibility(4);
                    } else {
                        this.leftBlueLine.setVisibility(4);
                        this.leftTitleText.setSelected(false);
                        this.rightTitleText.setSelected(true);
                        this.rightBlueLine.setVisibility(0);
                    }
                }
                this.selectedMainIndex = i;
                this.selectedGroupIndex = -1;
                this.selectedSubIndex = -1;
                // A fresh Condition per open, so list clicks never write into the tab's own
                // condition; it starts with only the tab's checkedValue.
                this.selectedCondition = new Condition();
                this.selectedCondition.checkedValue = condition.checkedValue;
                ArrayList<Condition> arrayList = condition.subConditions;
                if (arrayList != null) {
                    this.maxSubCount = arrayList.size();
                    this.maxSubCount = Math.max(this.maxSubCount, condition.getMaxSubTotal());
                    // Sorting conditions and tabs of type 'filter' get a list sized to their rows;
                    // others get the full height. Example: listMaxHeight 1200, itemHeight 90 and
                    // maxSubCount 5 give 450.
                    if ((this.selectedCondition.checkedValue != null && this.selectedCondition.checkedValue.contains("sort_rule")) || (this.conditionData != null && this.conditionData.conditionsData != null && this.conditionData.conditionsData.size() > i && this.conditionData.conditionsData.get(i) != null && this.conditionData.conditionsData.get(i).type != null && this.conditionData.conditionsData.get(i).type.equals("filter"))) {
                        // short lists shrink to the height of their items
                        if (this.contentContainer != null && this.listMaxHeight > this.maxSubCount * this.itemHeight) {
                            this.contentContainer.measure(0, 0);
                            this.contentContainer.getLayoutParams().height = this.maxSubCount * this.itemHeight;
                        } else if (this.contentContainer != null) {
                            // Lists that would need listMaxHeight or more are capped at it.
                            this.contentContainer.getLayoutParams().height = this.listMaxHeight;
                        }
                    } else {
                        adjustListHeight();
                    }
                    ConditionMainAdapter adapter = this.mainAdapter;
                    // The main list gets the groups with no row selected, and the sub list is
                    // emptied before the checked value is looked up.
                    adapter.conditions = arrayList;
                    adapter.selectedPosition = -1;
                    this.subAdapter.setConditions(null);
                    // Looks up checkedValue by exact equality. A childless group that equals it
                    // ends the search at once. A child that equals it records group and child, and
                    // the scan goes on with the next group, so a later match replaces it.
                    if (!TextUtils.isEmpty(condition.checkedValue) && condition.subConditions != null) {
                        int groupIndex = 0;
                        while (true) {
                            if (groupIndex >= condition.subConditions.size()) {
                                break;
                            }
                            Condition condition2 = condition.subConditions.get(groupIndex);
                            if (!TextUtils.isEmpty(condition2.value) && condition2.value.equals(condition.checkedValue) && (condition2.subConditions == null || condition2.subConditions.size() == 0)) {
                                this.selectedGroupIndex = groupIndex;
                                break;
                            }
                            if (condition2.subConditions != null && condition2.subConditions.size() > 0) {
                                int subIndex = 0;
                                while (true) {
                                    if (subIndex >= condition2.subConditions.size()) {
                                        break;
                                    }
                                    Condition condition3 = condition2.subConditions.get(subIndex);
                                    if (!TextUtils.isEmpty(condition3.value) && condition3.value.equals(condition.checkedValue)) {
                                        this.selectedGroupIndex = groupIndex;
                                        this.selectedSubIndex = subIndex;
                                        break;
                                    }
                                    subIndex++;
                                }
                            }
                            groupIndex++;
                        }
                    }
                    // The sub list starts hidden and is filled with the checked group's children
                    // only when a child matched.
                    this.subListContainer.setVisibility(8);
                    this.subListView.setVisibility(8);
                    boolean subListShown = false;
                    if (this.selectedGroupIndex >= 0) {
                        this.mainAdapter.selectedPosition = this.selectedGroupIndex;
                        if (this.selectedSubIndex >= 0 && this.selectedGroupIndex >= 0 && arrayList.get(this.selectedGroupIndex).subConditions != null && arrayList.get(this.selectedGroupIndex).subConditions.size() > 0) {
                            this.subListContainer.setVisibility(0);
                            this.subListView.setVisibility(0);
                            this.subAdapter.setConditions(arrayList.get(this.selectedGroupIndex).subConditions);
                            this.subAdapter.selectedPosition = this.selectedSubIndex;
                            subListShown = true;
                        }
                    }
                    // Otherwise the sub list column is shown, still empty, when any group has
                    // children, ready for a main-row click.
                    if (!subListShown) {
                        Iterator it = arrayList.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            Condition condition4 = (Condition) it.next();
                            if (condition4.subConditions != null && condition4.subConditions.size() > 0) {
                                this.subListContainer.setVisibility(0);
                                this.subListView.setVisibility(0);
                                break;
                            }
                        }
                    }
                    this.mainAdapter.notifyDataSetChanged();
                    this.subAdapter.notifyDataSetChanged();
                    // Only tab i ends up selected among all four.
                    for (int tab = 0; tab < this.tabTexts.length; tab++) {
                        this.tabTexts[tab].setSelected(tab == i);
                        this.tabLayouts[tab].setSelected(tab == i);
                    }
                }
            }
        } else {
            // A repeat click on the open tab without forceRebuild closes the popup.
            this.popupWindow.dismiss();
        }
    }

    public final void setOnFilterSelectListener(IFilterSelectListener iFilterSelectListener) {
        this.onFilterSelectListener = iFilterSelectListener;
    }

    /**
     * Hides both lists before closing, so the next popup() finds them invisible and reveals them
     * after its delay.
     */
    public final void dismiss() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            if (!(this.mainListView == null || this.subListView == null)) {
                this.mainListView.setVisibility(4);
                this.subListView.setVisibility(4);
            }
            this.popupWindow.dismiss();
        }
    }

    public final void updateMoreCondition(String text) {
        this.moreConditionText.setText(text);
    }

    /**
     * Callback from the level-and-price and category-and-brand panels. It merges their names into
     * selectedNames and reports the joined values with str in the selected tab's slot, or an empty
     * string when str is empty. No Condition is passed.
     */
    public final void logAction(String str, Map<String, String> map) {
        if (map != null) {
            this.selectedNames.putAll(map);
        }
        IFilterSelectListener listener = this.onFilterSelectListener;
        int index = this.selectedMainIndex;
        String checkedValues;
        if (TextUtils.isEmpty(str)) {
            checkedValues = "";
        } else {
            checkedValues = joinCheckedValues(str);
        }
        listener.onSelected(index, checkedValues, null, this.selectedNames);
    }

    /**
     * Closes the window without the list visibility reset that dismiss() does.
     */
    public final void onCancel() {
        this.popupWindow.dismiss();
    }

    /* Joins the checked values of all conditions, taking the given value for the selected tab. */
    private String joinCheckedValues(String selectedValue) {
        // Same rules as the Condition overload, with the string itself as the selected slot's
        // part: slots 'a' and 'c' around a selected 'x' give 'a+x+c'.
        String joined = "";
        for (int i = 0; i < this.conditions.size(); i++) {
            if (this.selectedMainIndex == i) {
                joined = joined + selectedValue;
                if (i != this.conditions.size() - 1) {
                    joined = joined + "+";
                }
            } else if (!TextUtils.isEmpty(this.conditions.get(i).checkedValue) && (TextUtils.isEmpty(joined) || !joined.contains(this.conditions.get(i).checkedValue))) {
                if (this.conditions.get(i).checkedValue.indexOf("1001|1002") == 0) {
                    Condition condition = this.conditions.get(i);
                    condition.checkedValue = "category=" + this.conditions.get(i).checkedValue;
                }
                joined = joined + this.conditions.get(i).checkedValue;
                if (i != this.conditions.size() - 1) {
                    joined = joined + "+";
                }
            }
        }
        return joined;
    }
}
