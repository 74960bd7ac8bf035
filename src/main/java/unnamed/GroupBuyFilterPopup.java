/*
 * Drop-down filter popup for a row of up to three condition tabs plus an optional "more" tab.
 * setData fills the tabs from a Condition list and wires the click handlers. Tapping a tab calls
 * setSelectIndex, which loads that tab's children into a main list and, where needed, a
 * second-level sub list, then sizes the list and the bottom padding from screen metrics. Choosing
 * a leaf item copies it into selectedCondition, reports the "+"-joined values of all tabs through
 * the listener and dismisses. setSelectIndex must run before any item click, because it creates
 * selectedCondition.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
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

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.manger.IFilterPopup;
import com.autonavi.map.manger.IFilterSelectListener;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.widget.SceneFilterPopupDialog;
import com.autonavi.server.data.Condition;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//组团购过滤弹层
public final class GroupBuyFilterPopup implements IFilterPopup {
    private final View anchorView;
    private final PopupWindow popupWindow;
    View contentView;
    private final Context context;

    /**
     * Static, so every instance shares it. Each slot is written only while it is empty, so the
     * first text shown at that tab position stays recorded.
     */
    private static final String[] tabTitles = new String[3];
    /**
     * Slots 0 to 2 hold the condition tabs and slot 3 holds the "more" tab. They are found by the
     * tags "textview1" to "textview4" and "layout1" to "layout4".
     */
    private final TextView[] tabTexts = new TextView[4];
    private final LinearLayout[] tabLayouts = new LinearLayout[4];
    private final View tabLayout;

    private IFilterSelectListener selectListener;

    /**
     * While this is null and the popup is not in list mode, setData hides the fourth tab.
     * setMoreConditionView sets it and shows that tab.
     */
    private SceneFilterPopupDialog moreConditionDialog = null;
    private LinearLayout moreLayout;

    /**
     * The tab conditions; combineCheckedValues reads their checkedValue entries and can rewrite
     * them.
     */
    public List<Condition> conditions = null;
    private TextView moreConditionText;
    private Condition rootCondition = null;
    private LinearLayout rightLayout = null;    //右边sublist的layout
    /**
     * 选中条目.
     */
    private Condition selectedCondition = null;
    private final ConditionMainAdapter mainAdapter;
    private final ConditionSubAdapter subAdapter;

    private final ListView mainListView;

    private final ListView subListView;
    /**
     * screenHeight and tabHeight, together with anchorY and dpOffset, decide the bottom padding in
     * setSelectIndex.
     */
    private int screenHeight;
    private int tabHeight;

    private final LinearLayout bottomLayout;
    private TextView rightText;
    private TextView leftText;
    private boolean listMode = false;
    private LinearLayout listContainer;

    private LinearLayout leftTitle;
    private LinearLayout rightTitle;
    /**
     * Screen y of the anchor, read again on each setSelectIndex call.
     */
    private int anchorY = -1;
    private int dpOffset;// 100dp对应的像素
    /**
     * 0 picks the left area list and 1 the right. It is set by the left and right text clicks and
     * by the root's area select index.
     */
    private int rangeIndex = 0;
    /**
     * Default list height: five eighths of the larger screen side, computed in adjustListHeight.
     */
    private int listHeight = 0;
    private View rightBlueLine;
    private View leftBlueLine;
    private int subItemCount;// 二级item的总数量
    private int itemHeight;// item高度

    /**
     * tab被选中的位置
     */
    private int selectedIndex = -1;

    /**
     * 主分类选中的位置
     */
    private int selectedMainSubIndex = -1;
    /**
     * 子分类选中的位置
     */
    private int selectedSubIndex = -1;

    /**
     * @param anchorView 锚点view
     */
    public GroupBuyFilterPopup(View anchorView) {
        this(anchorView, false);
    }

    /**
     * 构造函数
     * @param anchorView popupWindow所在的view
     * @param listMode 是否使用列表布局
     */
    public GroupBuyFilterPopup(View anchorView, boolean listMode) {
        this.anchorView = anchorView;
        this.context = anchorView.getContext();
        this.listMode = listMode;
        if (!listMode) {
            contentView = LayoutInflater.from(context).inflate(R.layout.groupbuy_filterlayout, null);
        } else {
            contentView = LayoutInflater.from(context).inflate(R.layout.groupbuy_list_filterlayout, null);
        }
        // Runs right after inflation because it reads ll_list from contentView and sets
        // listHeight, which setSelectIndex later compares against.
        adjustListHeight();
        tabLayout = contentView.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabTexts.length; i++) {
            tabTexts[i] = (TextView) tabLayout.findViewWithTag("textview" + (i + 1));
            tabLayouts[i] = (LinearLayout) tabLayout.findViewWithTag("layout" + (i + 1));
        }
        if (listMode) {
            // In list mode the fourth tab layout also serves as moreLayout. setData wires its
            // click to the listener rather than to the more-condition dialog.
            moreLayout = (LinearLayout) tabLayout.findViewWithTag("layout4");
        }
        moreConditionText = (TextView) tabLayout.findViewById(R.id.more_condition_textView);
        mainAdapter = new ConditionMainAdapter(context);
        subAdapter = new ConditionSubAdapter(context);

        mainListView = (ListView) contentView.findViewById(R.id.lv_main);
        mainListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        subListView = (ListView) contentView.findViewById(R.id.lv_sub);
        subListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        mainListView.setAdapter(mainAdapter);
        subListView.setAdapter(subAdapter);
        leftText = (TextView) contentView.findViewById(R.id.leftTxt);
        rightText = (TextView) contentView.findViewById(R.id.rightTxt);

        bottomLayout = (LinearLayout) contentView.findViewById(R.id.ll_bottom);
        if (null != leftText) {
            leftText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Left and right text clicks switch rangeIndex and re-run selection with
                    // forceShow, so the open tab reloads with the other area list instead of
                    // closing.
                    rangeIndex = 0;
                    GroupBuyFilterPopup.this.setSelectIndex(selectedIndex, true);
                }
            });
        }

        if (null != rightText) {
            rightText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    rangeIndex = 1;
                    GroupBuyFilterPopup.this.setSelectIndex(selectedIndex, true);
                }
            });
        }
        rightLayout = (LinearLayout) contentView.findViewById(R.id.rightLL);
        leftTitle = (LinearLayout) contentView.findViewById(R.id.left_title);
        rightTitle = (LinearLayout) contentView.findViewById(R.id.right_title);
        leftBlueLine = contentView.findViewById(R.id.left_blue_line);
        rightBlueLine = contentView.findViewById(R.id.right_blue_line);
        // popupWindow高度
        screenHeight = ScreenSizeHelper.getInstance(context).getHeight();
        // 留给分类高度100dp，转化为px获得dpOffset
        dpOffset = (int) (100 * ScreenSizeHelper.getInstance(context).getDensity());
        // 根据一张图片获取item高度
        Drawable d = context.getResources().getDrawable(R.drawable.groupbuy_filter_main_itembg);
        // Row height comes from the item background's intrinsic height and is used in all list and
        // padding arithmetic.
        itemHeight = d.getIntrinsicHeight();
        // 获取tab的高度
        tabLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // tabLayout was measured with unspecified specs because it is not attached yet, so this is
        // its natural height.
        tabHeight = tabLayout.getMeasuredHeight();
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        // Animation style 0 turns off the show and hide animation.
        popupWindow.setAnimationStyle(0);

        if (!listMode) {
            // In tab mode the lists start invisible; popup reveals them 200 ms after showing the
            // window.
            mainListView.setVisibility(View.INVISIBLE);
            subListView.setVisibility(View.INVISIBLE);
        }
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);

        popupWindow.update();
    }

    /**
     * Resets listHeight and the container height to five eighths of the larger screen side; e.g. a
     * 1080x1920 screen gives 1920*5/8 = 1200 px.
     */
    private void adjustListHeight() {
        listContainer = (LinearLayout) contentView.findViewById(R.id.ll_list);
        // 获取屏幕宽高中较大的值
        int widthPixel = ScreenSizeHelper.getInstance(context).getWidth() > ScreenSizeHelper.
                getInstance(context).getHeight() ? ScreenSizeHelper.getInstance(context).getWidth()
            : ScreenSizeHelper.getInstance(context).getHeight();
        listContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        listHeight = widthPixel * 5 / 8;
        listContainer.getLayoutParams().height = listHeight;
    }

    @Override
    public void setData(Condition root) {
        rootCondition = root;
        // root must be non-null. Its conditionsData becomes the tab list, and root is kept for the
        // range and filter-type checks in setSelectIndex.
        setData(rootCondition.conditionsData);
    }

    @Override
    public void setData(List<Condition> data) {
        setData(data, false);
    }

    @Override
    public void setData(List<Condition> data, boolean retainPopupWindow) {
        // conditions is replaced before the empty check, so a null or empty list clears the stored
        // data yet leaves the tabs and handlers as they were.
        conditions = data;
        if (conditions == null || conditions.size() == 0) {
            return;
        }
        // With retainPopupWindow false, an open window is closed before the tabs are rebuilt.
        if (!retainPopupWindow) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }

        if (moreConditionDialog == null && !listMode) {
            tabLayouts[tabLayouts.length - 1].setVisibility(View.GONE);
            tabTexts[tabTexts.length - 1].setVisibility(View.GONE);
        }

        // Only the first three tabs map to conditions; list entries beyond index 2 get no tab.
        int tabNum = tabTexts.length - 1;
        for (int i = 0; i < tabNum; i++) {
            if (i < conditions.size()) {
                Condition mCondition = conditions.get(i);
                // A null entry keeps its previous text but is disabled. Entries without children
                // show their name in the error colour and cannot be clicked, because their layout
                // is disabled too.
                if (mCondition == null) {
                    tabTexts[i].setEnabled(false);
                    tabLayouts[i].setEnabled(false);
                } else {
                    if (mCondition.subConditions != null) {
                        // displayName is shown instead of name whenever it is not empty.
                        if (TextUtils.isEmpty(mCondition.displayName)) {
                            tabTexts[i].setText(mCondition.name);
                        } else {
                            tabTexts[i].setText(mCondition.displayName);
                        }
                        tabTexts[i].setEnabled(true);
                        tabLayouts[i].setEnabled(true);
                        tabTexts[i].setTextColor(context.getResources().getColorStateList(
                            R.color.filter_text_click_selector));
                    } else {
                        tabTexts[i].setText(mCondition.name);
                        tabTexts[i].setEnabled(false);
                        tabTexts[i].setTextColor(context.getResources().getColor(R.color.error_hint_color));
                        tabLayouts[i].setEnabled(false);
                    }
                }
                tabTexts[i].setVisibility(View.VISIBLE);
                tabLayouts[i].setVisibility(View.VISIBLE);
                if (tabTitles[i] == null || tabTitles[i].length() == 0) {
                    tabTitles[i] = tabTexts[i].getText().toString();
                }
            } else {
                // Tab positions without a condition are hidden.
                tabTexts[i].setVisibility(View.GONE);
                tabLayouts[i].setVisibility(View.GONE);
            }
            // Copy of the loop counter for the click listener, which needs a final value.
            final int index = i;
            tabLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectIndex(index);
                }
            });
        }
        if (moreLayout != null) {
            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectListener.onSelected(1048712, null, null);
                }
            });
        }
        // A main item with children only highlights itself and fills the sub list; a leaf is
        // committed. Leaf handling writes into selectedCondition, which setSelectIndex creates, so
        // a tab must have been selected first.
        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Condition ca = mainAdapter.getCondition(position);
                if (ca.subConditions != null && ca.subConditions.size() != 0) {
                    mainAdapter.selectedPosition = position;
                    mainAdapter.notifyDataSetChanged();
                    subAdapter.setConditions(ca.subConditions);
                    subAdapter.notifyDataSetChanged();
                } else {
                    selectedCondition.checkedValue = ca.value;
                    selectedCondition.name = ca.name;
                    selectedCondition.value = ca.value;

                    if (selectListener != null) {
                        try {
                            JSONObject tmpjson = new JSONObject();
                            tmpjson.put("ItemId", position);
                            tmpjson.put("ItemName", selectedCondition.name);
                        } catch (JSONException e) {
                        }
                        // The listener gets the tab index, every tab's value joined by
                        // combineCheckedValues, and the chosen condition.
                        selectListener.onSelected(selectedIndex,
                            combineCheckedValues(GroupBuyFilterPopup.this, selectedCondition), selectedCondition);
                    }
                    dismiss();
                }
            }
        });

        subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A sub item is committed directly: its value and name are copied, reported, and
                // the popup is closed.
                selectedCondition.checkedValue = subAdapter.getCondition(position).value;
                selectedCondition.name = subAdapter.getCondition(position).name;
                selectedCondition.value = subAdapter.getCondition(position).value;

                if (selectListener != null) {
                    try {
                        JSONObject tmpjson = new JSONObject();
                        tmpjson.put("ItemId1", position);
                        tmpjson.put("ItemName1", selectedCondition.name);
                        tmpjson.put("ItemId", mainAdapter.getSelectedPosition());
                        tmpjson.put("ItemName", mainAdapter.getCondition(mainAdapter.getSelectedPosition()).name);

                    } catch (JSONException e) {
                    }
                    selectListener.onSelected(selectedIndex,
                        combineCheckedValues(GroupBuyFilterPopup.this, selectedCondition), selectedCondition);
                }
                dismiss();
            }
        });
        // Tapping the padding area below the lists closes the window without reporting anything.
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    @Override
    public void setMoreConditionView(final SceneFilterPopupDialog dialog) {
        moreConditionDialog = dialog;
        // Reveals the fourth tab; its click shows the dialog and closes this popup.
        tabLayouts[tabLayouts.length - 1].setVisibility(View.VISIBLE);
        tabTexts[tabTexts.length - 1].setVisibility(View.VISIBLE);
        tabLayouts[tabLayouts.length - 1].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.show();
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void popup() {
        // popup toggles. When the window is showing, it hides the lists and dismisses; otherwise
        // it drops the window down under the anchor.
        try {
            // 弹出popup
            if (popupWindow.isShowing()) {
                mainListView.setVisibility(View.INVISIBLE);
                subListView.setVisibility(View.INVISIBLE);
                popupWindow.dismiss();
            } else {
                popupWindow.showAsDropDown(anchorView);
                // The lists become visible 200 ms later through a Handler on the calling thread's
                // looper, so they appear after the window is shown.
                if (mainListView.getVisibility() != View.VISIBLE) {
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mainListView.setVisibility(View.VISIBLE);
                            subListView.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
            }
        } catch (IllegalStateException e) {
            // An IllegalStateException from showing or dismissing is logged and the call ends.
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    @Override
    public void setSelectIndex(int index) {
        setSelectIndex(index, false);
    }

    @Override
    public void setSelectIndex(int index, boolean forceShow) {
        // Selecting the tab that is already open, without forceShow, closes the window, so tab
        // taps toggle.
        if (selectedIndex != -1 && selectedIndex == index && !forceShow
            && popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        // Area titles appear only when the root enables both subway and district, this tab is the
        // root's range index, and the root has more than one condition. The left and right texts
        // are the first two children of that range condition.
        if (this.rootCondition != null && this.rootCondition.getSubwayEnable() == 1
            && this.rootCondition.getDistrictEnable() == 1 && index == this.rootCondition.getRangeIndex()
            && this.rootCondition.getRangeIndex() != -1 && this.rootCondition.conditionsData != null
            && this.rootCondition.conditionsData.size() > 1) {
            leftTitle.setVisibility(View.VISIBLE);
            rightTitle.setVisibility(View.VISIBLE);

            this.leftText.setText(this.rootCondition.conditionsData.get(this.rootCondition.getRangeIndex()).subConditions
                .get(0).name);
            this.rightText.setText(this.rootCondition.conditionsData.get(this.rootCondition.getRangeIndex()).subConditions
                .get(1).name);

        } else {
            leftTitle.setVisibility(View.GONE);
            rightTitle.setVisibility(View.GONE);
        }


        // Out-of-range or missing tabs are ignored, though the title visibility above has already
        // changed.
        if (conditions == null || conditions.size() <= 0 || index >= conditions.size()) {
            return;
        }
        Condition ca = conditions.get(index);
        if (ca == null) {
            return;
        }
        final int selectAreaIndex;
        // forceShow keeps the rangeIndex chosen by a left or right text click. Otherwise the
        // root's area select index is copied into rangeIndex, and without a root the first area is
        // used.
        if (forceShow) {
            selectAreaIndex = rangeIndex;
        } else if (rootCondition != null) {
            rangeIndex = rootCondition.getAreaSelectIndex();
            selectAreaIndex = rangeIndex;
        } else {
            selectAreaIndex = 0;
        }

        // For a district-and-subway condition, the chosen area child replaces ca, and the left or
        // right title gets the selected state and blue line.
        if (ca.isHasDistrictAndSubway()) {
            ca = ca.subConditions.get(selectAreaIndex);
            if (selectAreaIndex == 0) {
                leftBlueLine.setVisibility(View.VISIBLE);
                leftText.setSelected(true);
                rightText.setSelected(false);
                rightBlueLine.setVisibility(View.INVISIBLE);
            } else {
                leftBlueLine.setVisibility(View.INVISIBLE);
                leftText.setSelected(false);
                rightText.setSelected(true);
                rightBlueLine.setVisibility(View.VISIBLE);
            }
        }

        // selectedIndex and a fresh selectedCondition are set before the subConditions check. So a
        // tab without children still becomes the selected tab, while the lists keep their old
        // contents.
        selectedIndex = index;

        selectedMainSubIndex = -1;
        selectedSubIndex = -1;

        selectedCondition = new Condition();
        selectedCondition.checkedValue = ca.checkedValue;
        if (ca.subConditions == null) {
            return;
        }

        subItemCount = ca.subConditions.size();
        // Row count for sizing is the larger of the direct child count and getMaxSubTotal; e.g. 6
        // children and a total of 12 give 12.
        subItemCount = Math.max(subItemCount, ca.getMaxSubTotal());

        // Sort lists (checkedValue containing "sort_rule") and root conditions typed "filter"
        // shrink to fit their rows, capped at listHeight. With 90 px rows and a listHeight of
        // 1200, 8 rows give 720 px and 20 rows keep 1200. Other tabs restore the default height.
        if ((selectedCondition.checkedValue != null && selectedCondition.checkedValue.contains("sort_rule"))
            || (rootCondition != null && rootCondition.conditionsData != null
            && rootCondition.conditionsData.size() > index && rootCondition.conditionsData.get(index) != null
            && rootCondition.conditionsData.get(index).type != null && rootCondition.conditionsData.get(index).type
            .equals("filter"))) {
            if (listContainer != null) {
                if (listHeight > subItemCount * itemHeight) { // 最大高度大于内容高度时把list设置为适配内容的大小
                    listContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    listContainer.getLayoutParams().height = subItemCount * itemHeight; // 最大高度等于数据总条数乘以每一项高度
                } else {
                    listContainer.getLayoutParams().height = listHeight;
                }
            }
        } else {
            adjustListHeight();
        }

        // 计算底部布局高度
        // 屏幕高度减去头部tab的高度减去一个间距(100dp)=popupWindow的有效高度
        int maxAvailableHeight = (screenHeight - tabHeight);

        // popupwindow开始弹出处距离屏幕顶点y坐标
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        anchorY = location[1];
        // Space left below the anchor, minus 100 dp. With a 1920 px screen, 120 px tabs, the
        // anchor at 200 and dpOffset 300, leftHeight is 1300.
        int leftHeight = maxAvailableHeight - anchorY - dpOffset;
        // 一级展示的数据高度
        int mainHeight = (itemHeight * subItemCount);

        // When the rows overflow, the padding is the leftover after whole rows, plus dpOffset. For
        // 20 rows of 90 px, 1300/90 = 14 rows, so 1300-1260+300 = 340. With 5 rows the padding is
        // 1300-450+300 = 1150.
        if (mainHeight >= leftHeight) {
            int remainderY = leftHeight / itemHeight;
            // 动态调整底部区域的高度,填充空余的部分.
            RelativeLayout.LayoutParams bottomParam =
                (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
            bottomParam.height = leftHeight - remainderY * itemHeight + dpOffset;
            bottomLayout.setLayoutParams(bottomParam);
        } else {
            // 动态调整底部区域的高度,填充空余的部分.
            RelativeLayout.LayoutParams bottomParam =
                (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
            bottomParam.height = leftHeight - mainHeight + dpOffset;
            bottomLayout.setLayoutParams(bottomParam);
        }
        // The main list gets this tab's children with no highlight, and the sub list is emptied
        // until a match or a click fills it.
        mainAdapter.conditions = ca.subConditions;
        mainAdapter.selectedPosition = -1;
        subAdapter.setConditions(null);
        // Finds the item matching checkedValue. A leaf child ends the search. A grandchild match
        // sets both indices but leaves only the inner loop, so later children can overwrite them.
        if (!TextUtils.isEmpty(ca.checkedValue) && ca.subConditions != null) {
            outter:
            for (int i = 0; i < ca.subConditions.size(); i++) {
                Condition c = ca.subConditions.get(i);
                if (!TextUtils.isEmpty(c.value) && c.value.equals(ca.checkedValue)
                    && (c.subConditions == null || c.subConditions.size() == 0)) {
                    selectedMainSubIndex = i;
                    break outter;
                }
                if (c.subConditions != null && c.subConditions.size() > 0) {
                    for (int k = 0; k < c.subConditions.size(); k++) {
                        Condition sub = c.subConditions.get(k);
                        if (!TextUtils.isEmpty(sub.value) && sub.value.equals(ca.checkedValue)) {
                            selectedMainSubIndex = i;
                            selectedSubIndex = k;
                            break;
                        }
                    }
                }
            }
        }
        // The right column starts hidden; it is shown with the matched grandchild's siblings and
        // that grandchild selected.
        rightLayout.setVisibility(View.GONE);
        subListView.setVisibility(View.GONE);
        boolean subExists = false;

        if (selectedMainSubIndex >= 0) {
            mainAdapter.selectedPosition = selectedMainSubIndex;
            if (selectedSubIndex >= 0 && selectedMainSubIndex >= 0
                && ca.subConditions.get(selectedMainSubIndex).subConditions != null &&
                ca.subConditions.get(selectedMainSubIndex).subConditions.size() > 0) {
                rightLayout.setVisibility(View.VISIBLE);
                subListView.setVisibility(View.VISIBLE);
                subAdapter.setConditions(ca.subConditions.get(selectedMainSubIndex).subConditions);
                subAdapter.selectedPosition = selectedSubIndex;
                subExists = true;
            }
        }
        // Without a matched grandchild, the right column is still shown, empty, when any child has
        // children, which keeps the two-column layout.
        if (!subExists) {
            for (Condition sub : ca.subConditions) {
                if (sub.subConditions != null && sub.subConditions.size() > 0) {
                    rightLayout.setVisibility(View.VISIBLE);
                    subListView.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
        mainAdapter.notifyDataSetChanged();
        subAdapter.notifyDataSetChanged();
        // All four tabs, including the "more" tab, are updated so only the chosen index looks
        // selected.
        for (int i = 0; i < tabTexts.length; i++) {
            tabTexts[i].setSelected(i == index);
            tabLayouts[i].setSelected(i == index);
        }
    }

    @Override
    public void setOnFilterSelectListener(IFilterSelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            if (mainListView != null && subListView != null) {
                mainListView.setVisibility(View.INVISIBLE);
                subListView.setVisibility(View.INVISIBLE);
            }
            popupWindow.dismiss();
        }
    }

    @Override
    public void updateMoreCondition(String text) {
        moreConditionText.setText(text);
    }

    /**
     * Joins one value per tab with "+". The selected tab, and any tab whose checkedValue is empty,
     * get the new condition's checkedValue. Other tabs contribute their own value unless the text
     * built so far already contains it. E.g. values "a", "b", "c" with tab 1 selected and new
     * value "x" give "a+x+c"; values "a", "", "c" with tab 0 selected and "x" give "x+x+c".
     */
    static String combineCheckedValues(GroupBuyFilterPopup groupBuyFilterPopup, Condition condition) {
        String value = "";
        for (int i = 0; i < groupBuyFilterPopup.conditions.size(); i++) {
            if (groupBuyFilterPopup.selectedIndex == i || TextUtils.isEmpty(groupBuyFilterPopup.conditions.get(i).checkedValue)) {
                value += condition.checkedValue;
                if (i != groupBuyFilterPopup.conditions.size() - 1) {
                    value += "+";
                }
            } else if (TextUtils.isEmpty(value) || !value.contains(groupBuyFilterPopup.conditions.get(i).checkedValue)) {
                // Values starting with "1001|1002" get a "category=" prefix written back into the
                // shared condition. Later calls therefore see the prefixed value, and the prefix
                // is added only once.
                if (groupBuyFilterPopup.conditions.get(i).checkedValue.indexOf("1001|1002") == 0) {
                    groupBuyFilterPopup.conditions.get(i).checkedValue =
                        "category=" + groupBuyFilterPopup.conditions.get(i).checkedValue;
                }
                value += groupBuyFilterPopup.conditions.get(i).checkedValue;
                // A separator follows each appended tab except the last, so if the last tab is
                // skipped the result ends in "+".
                if (i != groupBuyFilterPopup.conditions.size() - 1) {
                    value += "+";
                }
            }
        }
        return value;
    }
}
