/*
 * Builds each step page in code: a horizontal row with the turn icon mapped from the guide item's
 * icon code, then text formatted from its icon, name and length. Pages are added to and removed
 * from the container directly, and the page view itself is the key object the pager hands back.
 */
package com.autonavi.minimap.route.foot.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.minimap.route.foot.util.RouteFootActionFormater;
import com.autonavi.wtbt.NaviGuideItem;

import java.util.List;

import unnamed.ZouIconMapper;

/**
 * The step pages of walking navigation: page 0 is the start, page n shows guide item n - 1 (its
 * turn icon, then the action on its road with the length).
 */
public class FootPagerAdapter extends PagerAdapter {
    public final List<NaviGuideItem> guideList;
    private final Context context;

    public FootPagerAdapter(Context context, List<NaviGuideItem> guideList) {
        this.context = context;
        this.guideList = guideList;
    }

    @Override
    public int getCount() {
        // There is one page more than there are items, and none for a null or empty list, so
        // instantiateItem is never asked for a page of an empty list; 3 items give 4 pages.
        return guideList == null || guideList.isEmpty() ? 0 : guideList.size() + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Page 0 and page 1 both show the first item; with 3 items, page 3 shows index 2, the last
        // item.
        NaviGuideItem item = guideList.get(position > 0 ? position - 1 : 0);
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.HORIZONTAL);
        page.setGravity(Gravity.CENTER_VERTICAL);
        ImageView icon = new ImageView(context);
        icon.setImageResource(ZouIconMapper.getZouIconRes(item.m_Icon));
        page.addView(icon);
        TextView text = new TextView(context);
        text.setText(RouteFootActionFormater.TURNING.formatSegmentFirstAction(item.m_Icon, item.m_Name, item.m_Length));
        page.addView(text);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
