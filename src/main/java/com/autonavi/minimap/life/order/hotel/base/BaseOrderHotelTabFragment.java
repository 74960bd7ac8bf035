/*
 * Builds a two-page hotel order screen: a two-column tab strip with day and hour labels sits above
 * a ViewPager holding two OrderHotelListFragment instances, with orderType 2 and 1. Tab clicks
 * move the pager, and page changes move the tab highlight. tabAdapter.selectedPosition is
 * therefore the shared index that picks the current list for the edit icon and edit mode. The edit
 * icon switches the current list into edit mode and shows a cancel label. Cancelling or changing
 * page hides the label, turns edit mode off and decides again from that list's orderList whether
 * the icon shows.
 */
package com.autonavi.minimap.life.order.hotel.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.autonavi.map.common.widget.view.recyclerview.RecyclerView;
import com.autonavi.map.core.LocationMode;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.order.base.adapter.ViewPagerAdapter;
import com.autonavi.minimap.life.order.base.fragment.BaseOrderFragment;
import com.autonavi.minimap.life.order.hotel.view.OrderHotelListFragment;
import com.autonavi.minimap.life.order.hotel.view.OrderHotelListFragmentSecond;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AroundTypeAdapter;
import unnamed.WrapContentGridLayoutManager;

public abstract class BaseOrderHotelTabFragment extends NodeFragment implements View.OnClickListener,
        LocationMode.LocationNone {

    private RecyclerView tabRecycler;
    private AroundTypeAdapter tabAdapter;

    ViewPager viewPager = null;
    private ViewPagerAdapter pagerAdapter = null;

    /**
     * Pages in pager order; onViewCreated adds the two hotel lists, and both the editor logic and
     * onPageSelected index into this list by tab position.
     */
    protected ArrayList<NodeFragment> fragments = new ArrayList();
    private View editorImage;
    private View cancelText;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.order_base_hotel_tab_layout, null);
    }

    @Override
    public void onViewCreated(final View view, Bundle bundle) {
        tabRecycler = (RecyclerView) view.findViewById(R.id.hotel_tab);
        // Two columns put the two tab labels side by side on one row.
        tabRecycler.setLayoutManager(new WrapContentGridLayoutManager(2));
        tabAdapter = new AroundTypeAdapter(getContext());
        tabAdapter.itemHeightDp = 40;
        tabAdapter.onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only positions 0 and 1 exist, and each scrolls the pager with animation; the
                // pager's PageChangeListener then updates the tab selection.
                switch (position) {
                    case 0:
                        viewPager.setCurrentItem(0, true);
                        break;
                    case 1:
                        viewPager.setCurrentItem(1, true);
                        break;
                    default:
                        break;
                }
            }
        };
        tabRecycler.setAdapter(tabAdapter);
        // Label order fixes the tab index: 0 is the day list created with orderType 2, and 1 is
        // the hour list created with orderType 1.
        tabAdapter.setTypes(new ArrayList(Arrays.asList(new String[]{getString(R.string.life_order_hotel_day), getString(R.string.life_order_hotel_hour)})));
        tabAdapter.setSelectedPosition(0);
        OrderHotelListFragment hotelListFragment = new OrderHotelListFragment();
        hotelListFragment.orderType = 2;
        hotelListFragment.emptyDataCallback = new OrderHotelListFragment.EmptyDataCallback() {
            @Override
            public final void onEmptyData(int i) {
                // Both lists share this callback: it marks key i as empty in the adapter's map,
                // creating the map on first use, and then redraws the tabs.
                AroundTypeAdapter aroundTypeAdapter = BaseOrderHotelTabFragment.this.tabAdapter;
                if (aroundTypeAdapter.emptyDataMap == null) {
                    aroundTypeAdapter.emptyDataMap = new SparseArray<Boolean>();
                }
                aroundTypeAdapter.emptyDataMap.put(i, true);
                aroundTypeAdapter.notifyDataSetChanged();
            }
        };
        fragments.add(hotelListFragment);
        OrderHotelListFragment hotelListFragment2 = new OrderHotelListFragment();
        hotelListFragment2.orderType = 1;
        hotelListFragment2.emptyDataCallback = hotelListFragment.emptyDataCallback;
        fragments.add(hotelListFragment2);

        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragments);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        viewPager.setCurrentItem(0, true);

        ((TextView) view.findViewById(R.id.order_title)).setText(R.string.hotel_order_title_history);
        view.findViewById(R.id.title_btn_left).setOnClickListener(this);
        editorImage = view.findViewById(R.id.order_editor_imgview);
        // This must run after the fragments are added and the tab selection is set to 0, because
        // it reads the selected fragment's orderList; a list that has not loaded yet hides the
        // icon.
        updateEditorVisibility();
        cancelText = getView().findViewById(R.id.order_editor_cancel_textview);
        editorImage.setOnClickListener(this);
        // 8 equals View.GONE, so the history icon is hidden; this method also never registers a
        // click listener on it.
        view.findViewById(R.id.order_history_icon).setVisibility(8);
    }

    private void updateEditorVisibility() {
        // Picks the list of the tab the adapter marks as selected; a null or empty list hides the
        // edit icon, and any other list shows it.
        final List dataList = ((BaseOrderFragment) fragments.get(tabAdapter.selectedPosition)).orderList;
        if (dataList == null || dataList.isEmpty()) {
            editorImage.setVisibility(View.GONE);
        } else {
            editorImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.order_editor_imgview) {
            // Entering edit mode swaps the icon for the cancel label, attaches this listener to
            // the label only now, and then turns edit mode on for the current list alone.
            cancelText.setVisibility(View.VISIBLE);
            editorImage.setVisibility(View.GONE);
            cancelText.setOnClickListener(this);
            ((BaseOrderFragment) fragments.get(tabAdapter.selectedPosition)).setEditMode(true);
        } else if (id == R.id.order_editor_cancel_textview) {
            // exitEditMode hides the label and recomputes the icon before the current list itself
            // leaves edit mode.
            exitEditMode();
            ((BaseOrderFragment) fragments.get(tabAdapter.selectedPosition)).setEditMode(false);
        } else if (id == R.id.order_history_icon) {
            startFragment(OrderHotelListFragmentSecond.class);
        } else if (id == R.id.title_btn_left) {
            finishFragment();
        }
    }

    final class PageChangeListener implements ViewPager.OnPageChangeListener {
        private PageChangeListener() {
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public final void onPageSelected(int position) {
            // Order matters here: the tab selection is updated first so that the
            // updateEditorVisibility call inside exitEditMode reads the new page's list. After
            // that, every list, not only the old one, is taken out of edit mode.
            tabAdapter.setSelectedPosition(position);
            exitEditMode();
            updateEditorVisibility();
            int index = 0;
            // Each page is cast to OrderHotelListFragment, which holds for the two lists that
            // onViewCreated adds.
            while (index < fragments.size()) {
                ((OrderHotelListFragment) fragments.get(index)).setEditMode(false);
                index++;
            }
        }
    }

    protected final void exitEditMode() {
        // The icon is recomputed first and then the cancel label is hidden; this does not change
        // any list's edit mode, which callers handle themselves.
        updateEditorVisibility();
        cancelText.setVisibility(View.GONE);
    }
}
