/*
 * Backs a horizontal strip of ranking tabs that may be shown in two RecyclerViews. The tab at
 * selectedIndex gets a visible indicator and a selected title. Tapping a different tab logs it,
 * redraws the old tab, and asks the fragment to select that tab and load its list. When the second
 * strip's parent is visible, it also cancels any touch on the fragment's list and re-scrolls it.
 * Then it scrolls both strips and finally records the new index. tabs must be set by the caller
 * before the strip binds.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.map.common.widget.view.recyclerview.LinearLayoutManager;
import com.autonavi.map.common.widget.view.recyclerview.RecyclerView;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.food.data.FoodRankingInfo;
import com.autonavi.minimap.life.food.view.FoodHomeFragment;
import com.autonavi.sdk.log.LogManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class RankingTabAdapter extends RecyclerView.Adapter implements
                View.OnClickListener {
    /**
     * Starts at 0, so the first tab shows as selected until another is tapped.
     */
    public int selectedIndex;

    public List<FoodRankingInfo.RankingTab> tabs;

    private Handler handler = new Handler();

    private RecyclerView firstList;

    private RecyclerView secondList;

    FoodHomeFragment fragment;

    /**
     * Leaves the fragment and both lists null, so onClick then only logs, redraws the old tab and
     * records the index.
     */
    public RankingTabAdapter() {

    }

    public RankingTabAdapter(FoodHomeFragment fragment, RecyclerView firtsList, RecyclerView secondList) {
        this.fragment = fragment;
        this.firstList = firtsList;
        this.secondList = secondList;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RankingTabHolder tabHolder = (RankingTabHolder) holder;
        tabHolder.titleView.setText(tabs.get(position).list_name);
        // The adapter position is kept as the tag so onClick can find the tab.
        tabHolder.itemView.setTag(position);
        if (position == selectedIndex) {
            tabHolder.indicatorView.setVisibility(View.VISIBLE);
            tabHolder.titleView.setSelected(true);
        } else {
            tabHolder.indicatorView.setVisibility(View.GONE);
            tabHolder.titleView.setSelected(false);
        }
    }

    public int getItemCount() {
        if (tabs != null) {
            return tabs.size();
        }
        return 0;
    }


    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.ranking_tab_item, null);
        view.setOnClickListener(this);
        return new RankingTabHolder(view);
    }

    @Override
    public void onClick(View v) {
        int currentTabIndex = (Integer) v.getTag();
        if (selectedIndex != currentTabIndex) {
            // 日志
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("TabName", tabs.get(currentTabIndex).list_name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogManager.actionLog(13018, 5, jsonObject);
            // The rebind happens on a later layout pass, after selectedIndex is updated below, so
            // the old row then draws unselected.
            notifyItemRangeChanged(selectedIndex, 1);
            if(fragment != null) {
                fragment.setSelectedTab(currentTabIndex);
                fragment.loadRankingList(false, tabs.get(currentTabIndex).list_id);
            }
            // Dispatching ACTION_CANCEL ends any gesture in progress on the fragment's list before
            // it is re-scrolled.
            if (secondList != null && fragment != null && ((View) secondList.getParent()).getVisibility() == View.VISIBLE) {
                try {
                    MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
                    fragment.listView.dispatchTouchEvent(motionEvent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The scroll is posted to run after the current message. For example, a
                        // header 500 px tall and a tab view 100 px tall put item 0's top at -400,
                        // leaving 100 px of header visible.
                        fragment.listView.setSelectionFromTop(0, -(fragment.headerView.getHeight() - fragment.tabView.getHeight()));
                    }
                });
            }
            if (firstList != null) {
                scrollToTab(currentTabIndex, firstList);
            }
            if (secondList != null) {
                scrollToTab(currentTabIndex, secondList);
            }
            // Updated last, so the notify call above used the previous index.
            selectedIndex = currentTabIndex;
        }
    }


    /**
     * Acts only when LinearLayoutManager.getPosition of getChildAt(getChildCount() - 1) equals position. widthSpace is the window
     * x of getChildAt(0) plus its width minus the list's left padding, less 2 px: x -50, width 120 and
     * padding 20 give 48.
     */
    private static void scrollToTab(int position, RecyclerView recyclerView) {
        // Reads the mLayout field directly and assumes a LinearLayoutManager.
        LinearLayoutManager layoutManager1 = (LinearLayoutManager) recyclerView.mLayout;
        // Strips that scroll vertically are left alone.
        if (layoutManager1.canScrollHorizontally()) {
            if (layoutManager1.getChildCount() > 1
                    && LinearLayoutManager.getPosition(layoutManager1
                    .getChildAt(layoutManager1.getChildCount() - 1)) == position) {
                View startChild = layoutManager1.getChildAt(0);
                int[] location = new int[2];
                startChild.getLocationInWindow(location);
                int startIndex = LinearLayoutManager.getPosition(startChild);
                int widthSpace = location[0]
                        + startChild.getWidth() //first Tab right edge
                        - recyclerView.getPaddingLeft()  //padding
                        ;
                widthSpace -= 2;
                // Positive space moves to the item after getChildAt(0); otherwise it moves two items after.
                if (widthSpace > 0) {
                    if (layoutManager1.getChildCount() > 2) {
                        // An offset of 0 puts that item at the start of the strip, shifting the
                        // tapped last visible tab further into view.
                        layoutManager1.scrollToPositionWithOffset(startIndex + 1, 0);
                    }

                } else {
                    if (layoutManager1.getChildCount() > 3) {
                        layoutManager1.scrollToPositionWithOffset(startIndex + 2, 0);
                    }
                }
            }
        }
    }
}
