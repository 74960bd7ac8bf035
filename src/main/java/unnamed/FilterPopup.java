/*
 * Shows a full-screen popup with up to four tabs above a main list and a sub list, for picking one
 * value per tab from a tree of Condition objects. The nested listener classes route clicks into
 * this object. A tab or side-title tap calls showSubConditions, which loads that tab's children
 * into mainAdapter, finds and highlights the tab's current checkedValue, and sizes the bottom
 * area; tapping the open tab again closes the popup. Tapping a leaf in either list copies it into
 * selectedCondition and reports the tab index, the joined values of all tabs and that condition to
 * selectListener, then dismisses.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.map.manger.IFilterSelectListener;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.widget.SceneFilterPopupDialog;
import com.autonavi.server.data.Condition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FilterPopup {
    public LinearLayout contentLayout;
    public IFilterSelectListener selectListener;
    private LinearLayout rightListLL = null;
    /**
     * Filled in the constructor from the views tagged "textview1" to "textview4" and "layout1" to
     * "layout4". showSubConditions sets the selected state on all four, so each must be present.
     */
    public final TextView[] tabTextViews = new TextView[4];
    public final LinearLayout[] tabLayouts = new LinearLayout[4];
    /** The text each tab had before a condition renamed it. */
    public final String[] tabTitles = new String[4];
    /** The data of the last tab; without it, and unless showLastTab, the last tab is hidden. */
    public Object lastTabData;
    public boolean showLastTab;
    /** An optional fixed choice beside the tabs; this layout has none. */
    public View extraView;
    /** The area below the lists; a tap on it closes the popup. */
    public View maskView;
    public SceneFilterPopupDialog filterDialog = null;
    public List<Condition> conditions = null;
    /**
     * When non-null, this decides whether the two side titles appear and which side a tab opens
     * on; while it is null the titles stay hidden and side 0 is used.
     */
    private Condition filterCondition = null;
    /**
     * Replaced by a new Condition on each showSubConditions call and seeded with the tab's
     * checkedValue; the item listeners overwrite it before reporting it.
     */
    Condition selectedCondition = null;
    public boolean filterChanged = false;
    private int anchorTop = -1;
    public final String[] filterValues = new String[3];
    private int currentTabIndex = -1;
    public int selectedIndex = -1;
    public int selectedMainIndex = -1;
    public int selectedSubIndex = -1;
    public int lastMainIndex = -1;
    public int lastSubIndex = -1;
    /**
     * Side of a district-and-subway tab, 0 for the left title and 1 for the right; set by a title
     * tap or copied from filterCondition.
     */
    int abroadTab = 0;
    /**
     * -1 until a tab is opened. It is compared with the tapped tab to decide whether to close, and
     * joinCheckedValues uses it to swap in the new value.
     */
    int selectedTabIndex = -1;
    /**
     * Where the tab's current checkedValue sits in the main and sub lists; recomputed on each
     * showSubConditions and -1 when not found.
     */
    private int checkedMainIndex = -1;
    private int checkedSubIndex = -1;
    public final View anchorView;
    public final Context context;
    /**
     * Row height taken from the main row background's intrinsic height, used for all list sizing.
     */
    private int itemHeight;
    private final View tabLayout;
    final FilterMainAdapter mainAdapter;
    final FilterSubAdapter subAdapter;
    public final ListView mainListView;
    public final ListView subListView;
    private TextView tvLeftTitle;
    private TextView tvRightTitle;
    public final LinearLayout filtrateLL;
    private LinearLayout leftTitleLL;
    private LinearLayout rightTitleLL;
    private View vLeftDivLine;
    private View vRightDivLine;
    private int screenHeight;
    /**
     * 100 scaled by the density from ScreenSizeHelper, for example 300 px at density 3.0; it is
     * always added to the bottom area's height.
     */
    private int bottomMargin;
    private int tabLayoutHeight;
    public final PopupWindow popupWindow;

    /**
     * Joins the tabs' checkedValues with "+", putting the given condition's value in place of the
     * open tab's. Other tabs with an empty value are skipped, and a tab whose value already occurs
     * in the string, by substring test, is dropped as well. A "+" follows each added value unless
     * it belongs to the last tab. For example, values "a", "b", "c" with open tab 1 and new value
     * "x" give "a+x+c"; if tab 2 were empty the result would be "a+x+".
     */
    static String joinCheckedValues(FilterPopup popup, Condition condition) {
        String value = "";
        for (int i = 0; i < popup.conditions.size(); i++) {
            if (popup.selectedTabIndex != i && !TextUtils.isEmpty(popup.conditions.get(i).checkedValue)) {
                if (TextUtils.isEmpty(value) || !value.contains(popup.conditions.get(i).checkedValue)) {
                    value = value + popup.conditions.get(i).checkedValue;
                    if (i != popup.conditions.size() - 1) {
                        value = value + "+";
                    }
                }
            } else if (popup.selectedTabIndex == i) {
                value = value + condition.checkedValue;
                if (i != popup.conditions.size() - 1) {
                    value = value + "+";
                }
            }
        }
        return value;
    }

    private FilterPopup(View anchor, byte b) {
        this.anchorView = anchor;
        this.context = this.anchorView.getContext();
        this.currentTabIndex = 0;
        this.filterChanged = false;
        View view = LayoutInflater.from(this.context).inflate(R.layout.report_filterlayout, (ViewGroup) null);
        LinearLayout listLayout = (LinearLayout) view.findViewById(R.id.ll_list);
        int width = ScreenSizeHelper.getInstance(this.context).getWidth() > ScreenSizeHelper.getInstance(this.context).getHeight() ? ScreenSizeHelper.getInstance(this.context).getWidth() : ScreenSizeHelper.getInstance(this.context).getHeight();
        // 0 is MeasureSpec.UNSPECIFIED for both axes, so the layout measures at its natural size.
        listLayout.measure(0, 0);
        this.itemHeight = this.context.getResources().getDrawable(R.drawable.tag_filter_main_itembg).getIntrinsicHeight();
        // The list area is fixed at five rows, for example 450 px for a 90 px row background.
        listLayout.getLayoutParams().height = this.itemHeight * 5;
        this.tabLayout = view.findViewById(R.id.tab_layout);
        for (int i = 0; i < this.tabTextViews.length; i++) {
            this.tabTextViews[i] = (TextView) this.tabLayout.findViewWithTag("textview" + (i + 1));
            this.tabLayouts[i] = (LinearLayout) this.tabLayout.findViewWithTag("layout" + (i + 1));
        }
        this.mainAdapter = new FilterMainAdapter(this.context);
        this.subAdapter = new FilterSubAdapter(this.context);
        this.mainListView = (ListView) view.findViewById(R.id.lv_main);
        this.mainListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.subListView = (ListView) view.findViewById(R.id.lv_sub);
        this.subListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.mainListView.setAdapter(this.mainAdapter);
        this.subListView.setAdapter(this.subAdapter);
        this.tvLeftTitle = (TextView) view.findViewById(R.id.leftTxt);
        this.tvRightTitle = (TextView) view.findViewById(R.id.rightTxt);
        this.filtrateLL = (LinearLayout) view.findViewById(R.id.ll_bottom);
        this.maskView = this.filtrateLL;
        if (this.tvLeftTitle != null) {
            this.tvLeftTitle.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View v) {
                    // Title taps set the side and pass keepAbroadTab true, which skips the
                    // close-on-same-tab check, so the open tab redraws using the chosen side's
                    // lists.
                    FilterPopup.this.abroadTab = 0;
                    FilterPopup.this.showSubConditions(FilterPopup.this.selectedTabIndex, true);
                }
            });
        }
        if (this.tvRightTitle != null) {
            this.tvRightTitle.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View v) {
                    FilterPopup.this.abroadTab = 1;
                    FilterPopup.this.showSubConditions(FilterPopup.this.selectedTabIndex, true);
                }
            });
        }
        this.rightListLL = (LinearLayout) view.findViewById(R.id.rightLL);
        this.leftTitleLL = (LinearLayout) view.findViewById(R.id.left_title);
        this.rightTitleLL = (LinearLayout) view.findViewById(R.id.right_title);
        this.vLeftDivLine = view.findViewById(R.id.left_blue_line);
        this.vRightDivLine = view.findViewById(R.id.right_blue_line);
        this.screenHeight = ScreenSizeHelper.getInstance(this.context).getHeight();
        this.bottomMargin = (int) (100.0f * ScreenSizeHelper.getInstance(this.context).getDensity());
        this.itemHeight = this.context.getResources().getDrawable(R.drawable.tag_filter_main_itembg).getIntrinsicHeight();
        // Measured before being shown so that its height can be subtracted when sizing the lists.
        this.tabLayout.measure(0, 0);
        this.tabLayoutHeight = this.tabLayout.getMeasuredHeight();
        this.popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.popupWindow.setBackgroundDrawable(this.context.getResources().getDrawable(android.R.color.transparent));
        // 0 turns off the window's enter and exit animation.
        this.popupWindow.setAnimationStyle(0);
        // The lists start INVISIBLE. ShowListsRunnable reveals them, and dismiss() hides them
        // again.
        this.mainListView.setVisibility(View.INVISIBLE);
        this.subListView.setVisibility(View.INVISIBLE);
        this.popupWindow.setOutsideTouchable(false);
        // Focusable, so the window receives key input while open.
        this.popupWindow.setFocusable(true);
        this.popupWindow.update();
    }

    public FilterPopup(View anchor) {
        this(anchor, (byte) 0);
    }

    public final void showSubConditions(int tabIndex, boolean keepAbroadTab) {
        // Runs the body when no tab is open, another tab is tapped, keepAbroadTab is set, or the
        // window is not showing. Only a tap on the already open tab while the window shows falls
        // to the else branch and closes it.
        if (this.selectedTabIndex == -1 || this.selectedTabIndex != tabIndex || keepAbroadTab || this.popupWindow == null || !this.popupWindow.isShowing()) {
            // The side titles show only if filterCondition enables both subway and district, this
            // tab is its range index, and conditionsData has more than one entry. Their texts are
            // the names of the first two children of conditionsData at that index.
            if (this.filterCondition == null || this.filterCondition.getSubwayEnable() != 1 || this.filterCondition.getDistrictEnable() != 1 || tabIndex != this.filterCondition.getRangeIndex() || this.filterCondition.getRangeIndex() == -1 || this.filterCondition.conditionsData == null || this.filterCondition.conditionsData.size() <= 1) {
                this.leftTitleLL.setVisibility(View.GONE);
                this.rightTitleLL.setVisibility(View.GONE);
            } else {
                this.leftTitleLL.setVisibility(View.VISIBLE);
                this.rightTitleLL.setVisibility(View.VISIBLE);
                this.tvLeftTitle.setText(this.filterCondition.conditionsData.get(this.filterCondition.getRangeIndex()).subConditions.get(0).name);
                this.tvRightTitle.setText(this.filterCondition.conditionsData.get(this.filterCondition.getRangeIndex()).subConditions.get(1).name);
            }
            // Empty conditions or a tab past the end return here, after only the titles have
            // changed.
            if (this.conditions == null || this.conditions.size() <= 0 || tabIndex >= this.conditions.size()) {
                return;
            }
            Condition parentCondition = this.conditions.get(tabIndex);
            if (parentCondition != null) {
                int side;
                // A title tap keeps its chosen side. Otherwise filterCondition's area index is
                // used and remembered, and without filterCondition side 0 is used.
                if (keepAbroadTab) {
                    side = this.abroadTab;
                } else if (this.filterCondition != null) {
                    side = this.filterCondition.getAreaSelectIndex();
                    this.abroadTab = side;
                } else {
                    side = 0;
                }
                if (parentCondition.isHasDistrictAndSubway()) {
                    // For a district-and-subway tab, the lists come from the chosen side's child.
                    // side must be a valid index into subConditions.
                    parentCondition = parentCondition.subConditions.get(side);
                    if (side == 0) {
                        this.vLeftDivLine.setVisibility(View.VISIBLE);
                        this.tvLeftTitle.setSelected(true);
                        this.tvRightTitle.setSelected(false);
                        this.vRightDivLine.setVisibility(View.INVISIBLE);
                    } else {
                        this.vLeftDivLine.setVisibility(View.INVISIBLE);
                        this.tvLeftTitle.setSelected(false);
                        this.tvRightTitle.setSelected(true);
                        this.vRightDivLine.setVisibility(View.VISIBLE);
                    }
                }
                this.selectedTabIndex = tabIndex;
                // Reset before the search, so a tab with no checked value opens with nothing
                // highlighted.
                this.checkedMainIndex = -1;
                this.checkedSubIndex = -1;
                this.selectedCondition = new Condition();
                this.selectedCondition.checkedValue = parentCondition.checkedValue;
                ArrayList<Condition> subConditions = parentCondition.subConditions;
                if (subConditions != null) {
                    // Sizes the lists for the larger of the child count and getMaxSubTotal.
                    int max = Math.max(subConditions.size(), parentCondition.getMaxSubTotal());
                    int visibleHeight = this.screenHeight - this.tabLayoutHeight;
                    int[] location = new int[2];
                    this.anchorView.getLocationOnScreen(location);
                    this.anchorTop = location[1];
                    // For example, screenHeight 1920, tab layout 120, anchorTop 300 and
                    // bottomMargin 300 give maxHeight 1200. With 100 px rows and 8 items,
                    // listHeight is 800, so the bottom area gets 1200 - 800 + 300 = 700.
                    int maxHeight = (visibleHeight - this.anchorTop) - this.bottomMargin;
                    int listHeight = this.itemHeight * max;
                    // Give the bottom area whatever height the lists leave below the anchor
                    if (listHeight >= maxHeight) {
                        // When the rows would not fit, only whole rows are kept. With 15 items, 12
                        // rows fit in 1200, the remainder is 0 and the bottom area is 300; a
                        // maxHeight of 1250 would add the leftover 50.
                        int visibleItems = maxHeight / this.itemHeight;
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.filtrateLL.getLayoutParams();
                        layoutParams.height = (maxHeight - (visibleItems * this.itemHeight)) + this.bottomMargin;
                        this.filtrateLL.setLayoutParams(layoutParams);
                    } else {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.filtrateLL.getLayoutParams();
                        layoutParams.height = (maxHeight - listHeight) + this.bottomMargin;
                        this.filtrateLL.setLayoutParams(layoutParams);
                    }
                    FilterMainAdapter filterMainAdapter = this.mainAdapter;
                    // The fields are assigned directly. setConditions(null) also clears the sub
                    // selection, and the sub list stays empty until a match below or a main-row
                    // tap fills it.
                    filterMainAdapter.conditions = subConditions;
                    filterMainAdapter.selectedPosition = -1;
                    this.subAdapter.setConditions(null);
                    if (!TextUtils.isEmpty(parentCondition.checkedValue) && parentCondition.subConditions != null) {
                        // Searches childless main items, then each main item's children, for
                        // checkedValue. Only a matching childless main item ends the scan; a child
                        // match breaks just the inner loop, so a later match replaces an earlier
                        // one.
                        for (int mainIndex = 0; mainIndex < parentCondition.subConditions.size(); mainIndex++) {
                            Condition mainItem = parentCondition.subConditions.get(mainIndex);
                            if (!TextUtils.isEmpty(mainItem.value) && mainItem.value.equals(parentCondition.checkedValue) && (mainItem.subConditions == null || mainItem.subConditions.size() == 0)) {
                                this.checkedMainIndex = mainIndex;
                                break;
                            }
                            if (mainItem.subConditions != null && mainItem.subConditions.size() > 0) {
                                for (int subIndex = 0; subIndex < mainItem.subConditions.size(); subIndex++) {
                                    Condition subItem = mainItem.subConditions.get(subIndex);
                                    if (!TextUtils.isEmpty(subItem.value) && subItem.value.equals(parentCondition.checkedValue)) {
                                        this.checkedMainIndex = mainIndex;
                                        this.checkedSubIndex = subIndex;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Both are hidden first and shown again only for a child match, or when any
                    // main item has children, in which case the sub column shows empty.
                    this.rightListLL.setVisibility(View.GONE);
                    this.subListView.setVisibility(View.GONE);
                    boolean showSub = false;
                    if (this.checkedMainIndex >= 0) {
                        this.mainAdapter.selectedPosition = this.checkedMainIndex;
                        // checkedSubIndex is set only by a child match, so this branch loads that
                        // parent's children and ticks the matched row.
                        if (this.checkedSubIndex >= 0 && this.checkedMainIndex >= 0 && subConditions.get(this.checkedMainIndex).subConditions != null && subConditions.get(this.checkedMainIndex).subConditions.size() > 0) {
                            this.rightListLL.setVisibility(View.VISIBLE);
                            this.subListView.setVisibility(View.VISIBLE);
                            this.subAdapter.setConditions(subConditions.get(this.checkedMainIndex).subConditions);
                            this.subAdapter.selectedPosition = this.checkedSubIndex;
                            showSub = true;
                        }
                    }
                    if (!showSub) {
                        Iterator<Condition> it = subConditions.iterator();
                        while (it.hasNext()) {
                            Condition next = it.next();
                            if (next.subConditions != null && next.subConditions.size() > 0) {
                                this.rightListLL.setVisibility(View.VISIBLE);
                                this.subListView.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }
                    this.mainAdapter.notifyDataSetChanged();
                    this.subAdapter.notifyDataSetChanged();
                    // Marks only the opened tab's text and layout as selected; all four tabs are
                    // updated.
                    for (int tab = 0; tab < this.tabTextViews.length; tab++) {
                        this.tabTextViews[tab].setSelected(tab == tabIndex);
                        this.tabLayouts[tab].setSelected(tab == tabIndex);
                    }
                }
            }
        } else {
            dismiss();
        }
    }

    public final void dismiss() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            if (this.mainListView != null && this.subListView != null) {
                this.mainListView.setVisibility(View.INVISIBLE);
                this.subListView.setVisibility(View.INVISIBLE);
            }
            this.popupWindow.dismiss();
        }
    }

    /**
     * Passes keepAbroadTab false, so a second tap on the open tab closes the popup. A different
     * tab opens on filterCondition's side, or on side 0 without it.
     */
    public static final class TabClickListener implements View.OnClickListener {
        final FilterPopup filterPopup;
        final int tabIndex;

        public TabClickListener(FilterPopup filterPopup, int tabIndex) {
            this.filterPopup = filterPopup;
            this.tabIndex = tabIndex;
        }

        @Override
        public final void onClick(View v) {
            this.filterPopup.showSubConditions(this.tabIndex, false);
        }
    }

    /**
     * Sends selectListener a fixed code with a null value and condition, and leaves the popup
     * open.
     */
    public static final class FixedSelectClickListener implements View.OnClickListener {
        final FilterPopup filterPopup;

        public FixedSelectClickListener(FilterPopup filterPopup) {
            this.filterPopup = filterPopup;
        }

        @Override
        public final void onClick(View v) {
            this.filterPopup.selectListener.onSelected(1048712, null, null);
        }
    }

    public static final class MainItemClickListener implements AdapterView.OnItemClickListener {
        final FilterPopup filterPopup;

        public MainItemClickListener(FilterPopup filterPopup) {
            this.filterPopup = filterPopup;
        }

        @Override
        public final void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
            Condition item = this.filterPopup.mainAdapter.getCondition(position);
            // A childless item is a final choice: it is reported with the joined value string and
            // the popup closes.
            if (item.subConditions == null || item.subConditions.size() == 0) {
                this.filterPopup.selectedCondition.checkedValue = item.value;
                this.filterPopup.selectedCondition.name = item.name;
                this.filterPopup.selectedCondition.value = item.value;
                if (this.filterPopup.selectListener != null) {
                    this.filterPopup.selectListener.onSelected(this.filterPopup.selectedTabIndex, FilterPopup.joinCheckedValues(this.filterPopup, this.filterPopup.selectedCondition), this.filterPopup.selectedCondition);
                }
                this.filterPopup.dismiss();
                return;
            }
            // A parent item only becomes the highlighted row and fills the sub list, whose
            // selection setConditions clears; the popup stays open.
            FilterMainAdapter filterMainAdapter = this.filterPopup.mainAdapter;
            filterMainAdapter.selectedPosition = position;
            filterMainAdapter.notifyDataSetChanged();
            this.filterPopup.subAdapter.setConditions(item.subConditions);
            this.filterPopup.subAdapter.notifyDataSetChanged();
        }
    }

    public static final class SubItemClickListener implements AdapterView.OnItemClickListener {
        final FilterPopup filterPopup;

        public SubItemClickListener(FilterPopup filterPopup) {
            this.filterPopup = filterPopup;
        }

        @Override
        public final void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
            // The tapped sub item replaces selectedCondition's fields before the report, and the
            // popup closes whether or not a listener is set.
            this.filterPopup.selectedCondition.checkedValue = this.filterPopup.subAdapter.getCondition(position).value;
            this.filterPopup.selectedCondition.name = this.filterPopup.subAdapter.getCondition(position).name;
            this.filterPopup.selectedCondition.value = this.filterPopup.subAdapter.getCondition(position).value;
            if (this.filterPopup.selectListener != null) {
                this.filterPopup.selectListener.onSelected(this.filterPopup.selectedTabIndex, FilterPopup.joinCheckedValues(this.filterPopup, this.filterPopup.selectedCondition), this.filterPopup.selectedCondition);
            }
            this.filterPopup.dismiss();
        }
    }

    public static final class DismissClickListener implements View.OnClickListener {
        final FilterPopup filterPopup;

        public DismissClickListener(FilterPopup filterPopup) {
            this.filterPopup = filterPopup;
        }

        @Override
        public final void onClick(View v) {
            // Closes the window directly rather than through dismiss(), so the lists keep their
            // current visibility.
            if (this.filterPopup.popupWindow != null && this.filterPopup.popupWindow.isShowing()) {
                this.filterPopup.popupWindow.dismiss();
            }
        }
    }

    public static final class ShowListsRunnable implements Runnable {
        final FilterPopup filterPopup;

        public ShowListsRunnable(FilterPopup filterPopup) {
            this.filterPopup = filterPopup;
        }

        @Override
        public final void run() {
            this.filterPopup.mainListView.setVisibility(View.VISIBLE);
            this.filterPopup.subListView.setVisibility(View.VISIBLE);
        }
    }
}
