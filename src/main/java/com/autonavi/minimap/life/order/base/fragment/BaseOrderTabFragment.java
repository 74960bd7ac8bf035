/*
 * Inflates a layout holding a title bar, two tab labels and a pager. It then lets the subclass
 * fill the fragments list in initTabs and hands that list to the pager. Tapping a tab moves the
 * pager, and each page change recolors the labels, so tabs and pages stay in step. Before the
 * pager is set up, every list page gets this fragment as its host.
 */
package com.autonavi.minimap.life.order.base.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.order.base.adapter.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * Order page with two tabs over a pager of list pages; subclasses add the pages and set the tab
 * and title texts in initTabs.
 */
public abstract class BaseOrderTabFragment extends NodeFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * The pages in tab order: index 0 belongs to the first tab label and index 1 to the second.
     */
    protected ArrayList<NodeFragment> fragments = new ArrayList<NodeFragment>();
    protected TextView firstTabText;
    protected TextView secondTabText;
    protected TextView titleText;
    protected ViewPager viewPager;

    /**
     * Runs after the title and tab views are found and the list is cleared, and before the pager
     * is set up in onViewCreated.
     */
    protected abstract void initTabs();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.order_base_tab_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.titleText = (TextView) view.findViewById(R.id.title_text_name);
        this.firstTabText = (TextView) view.findViewById(R.id.order_tab_first);
        this.secondTabText = (TextView) view.findViewById(R.id.order_tab_second);
        view.findViewById(R.id.title_btn_left).setOnClickListener(this);
        this.firstTabText.setOnClickListener(this);
        this.secondTabText.setOnClickListener(this);
        // Cleared first because this field outlives the view and onViewCreated runs again each
        // time the view is rebuilt. Without it, initTabs would add the pages a second time.
        this.fragments.clear();
        initTabs();
        // Pages that are not a BaseOrderFragment get no host link.
        for (NodeFragment fragment : this.fragments) {
            if (fragment instanceof BaseOrderFragment) {
                ((BaseOrderFragment) fragment).hostFragment = this;
            }
        }
        this.viewPager = (ViewPager) view.findViewById(R.id.order_tab_pager);
        // Uses the child fragment manager, so the pages are held by this fragment.
        this.viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), this.fragments));
        this.viewPager.setOnPageChangeListener(this);
        // Setting the listener does not report the starting page, so the first tab is colored here
        // by hand.
        onPageSelected(0);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_btn_left) {
            // The left title button closes the whole tab page.
            finishFragment();
        } else if (id == R.id.order_tab_first) {
            this.viewPager.setCurrentItem(0);
        } else if (id == R.id.order_tab_second) {
            this.viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The selected tab gets the highlight color and the other gets dark gray. Any position
        // other than 0 or 1 leaves both labels gray.
        this.firstTabText.setTextColor(position == 0 ? Color.rgb(0x1a, 0x6e, 0xd8) : Color.DKGRAY);
        this.secondTabText.setTextColor(position == 1 ? Color.rgb(0x1a, 0x6e, 0xd8) : Color.DKGRAY);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
