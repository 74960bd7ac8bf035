/*
 * Supplies a view pager with one DrivePageListFragment per category. getCount and getItem both
 * read the category list given to the constructor, which is stored without copying. Each page's
 * arguments carry that category's tagKey as "category_id" and the whole list as "category_list".
 */
package com.autonavi.minimap.basemap.drivepage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.basemap.drivepage.fragment.DrivePageListFragment;

import java.util.List;

import unnamed.TagItem2;

public class DrivePageFragmentAdapter extends FragmentStatePagerAdapter {
    private final List<TagItem2> categories;

    public DrivePageFragmentAdapter(FragmentManager fm, List<TagItem2> categories) {
        super(fm);
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // A null list or a position past the end yields a null fragment instead of throwing.
        if (this.categories != null && this.categories.size() > position) {
            String categoryId;
            TagItem2 tagItem = this.categories.get(position);
            if (tagItem != null) {
                categoryId = tagItem.tagKey;
            } else {
                // A null entry still gets a page, with an empty category id.
                categoryId = "";
            }
            fragment = new DrivePageListFragment();
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putString("category_id", categoryId);
            bundle.putObject("category_list", this.categories);
            ((DrivePageListFragment) fragment).setNodeFragmentBundleArguments(bundle);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, which matches the null guard in getItem.
        return this.categories == null ? 0 : this.categories.size();
    }
}
