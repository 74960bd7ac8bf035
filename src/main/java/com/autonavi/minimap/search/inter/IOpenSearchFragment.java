/*
 * Declares how a host fragment opens search screens by integer action code instead of by fragment
 * class, with start, replace and start-for-result variants.
 */
package com.autonavi.minimap.search.inter;

import android.support.annotation.Nullable;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;

import proguard.annotation.KeepClassMembers;
import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

@KeepClassMembers
@KeepName
@KeepImplementations
public interface IOpenSearchFragment {
    /**
     * These are the values passed as the action argument. They are not contiguous: the web detail
     * code is 16, while the others run from 1 to 9. OpenSearchFragmentImpl maps each code to a
     * fragment class by these literal values.
     */
    public static final int OPEN_POI_DETAIL_FRAGMENT_ACTION = 1;
    public static final int OPEN_SEARCH_CATEGORY_FROM_TIP_FRAGMENT_ACTION = 2;
    public static final int OPEN_SEARCH_FROM_ARROUND_FRAGMENT_ACTION = 3;
    public static final int OPEN_SEARCH_POINTMAPVIEW_ACTION = 4;
    public static final int OPEN_SEARCH_POI_DETAIL_WEB_FRAGMENT_ACTION = 16;
    public static final int OPEN_SEARCH_RESULT_MAP_FRAGMENT_ACTION = 7;
    public static final int OPEN_SEARCH_SEARCH_FRAGMENT_ACTION = 5;
    public static final int OPEN_SEARCH_SINGLE_POI_ON_MAP = 8;
    public static final int OPEN_SEARCH_SUB_WAY_SEARCH_FRAGMENT_ACTION = 9;
    public static final int OPEN_SEARCH_THIRD_PART_WEB_FRAGMENT_ACTION = 6;

    void startFragment(@Nullable NodeFragment nodeFragment, int action, @Nullable NodeFragmentBundle nodeFragmentBundle);

    void replaceFragment(@Nullable NodeFragment nodeFragment, int action, @Nullable NodeFragmentBundle nodeFragmentBundle);

    void startFragmentForResult(@Nullable NodeFragment nodeFragment, int action, @Nullable NodeFragmentBundle nodeFragmentBundle, int requestCode);
}
