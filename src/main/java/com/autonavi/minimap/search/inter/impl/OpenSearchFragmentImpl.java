/*
 * Resolves an integer action code to a search fragment class, then asks the caller's fragment to
 * start that class, replace itself with it, or start it for a result. Each public method does
 * nothing when the host fragment is null or the code has no mapping, so the caller gets no error
 * back. An unknown code is only logged, and the bundle is handed through unchanged, null included.
 */
package com.autonavi.minimap.search.inter.impl;

import android.support.annotation.Nullable;

import com.autonavi.common.utils.Logs;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.fragment.PoiDetailFragment;
import com.autonavi.map.search.fragment.PoiDetailWebFragment;
import com.autonavi.map.search.fragment.SearchCategoryFromTipFragment;
import com.autonavi.map.search.fragment.SearchFragment;
import com.autonavi.map.search.fragment.SearchFromArroundFragment;
import com.autonavi.map.search.fragment.SearchResultMapFragment;
import com.autonavi.map.search.fragment.SinglePoiOnMap;
import com.autonavi.map.search.fragment.SubWaySearchFragment;
import com.autonavi.map.search.fragment.ThirdPartWebFragment;
import com.autonavi.minimap.search.inter.IOpenSearchFragment;
import com.autonavi.minimap.search.view.PointMapView;

public class OpenSearchFragmentImpl implements IOpenSearchFragment {
    @Override
    public void startFragment(@Nullable NodeFragment fragment, int action, @Nullable NodeFragmentBundle argument) {
        // A null host is ignored silently, because the host itself performs the navigation.
        if (fragment != null) {
            Class<? extends NodeFragment> cls = getFragmentClass(action);
            // Null here means getFragmentClass did not recognise the action and has already logged
            // it.
            if (cls != null) {
                fragment.startFragment(cls, argument);
            }
        }
    }

    @Override
    public void replaceFragment(@Nullable NodeFragment fragment, int action, @Nullable NodeFragmentBundle argument) {
        if (fragment != null) {
            Class<? extends NodeFragment> cls = getFragmentClass(action);
            if (cls != null) {
                fragment.replaceFragment(cls, argument);
            }
        }
    }

    @Override
    public void startFragmentForResult(@Nullable NodeFragment fragment, int action, @Nullable NodeFragmentBundle argument, int requestCode) {
        if (fragment != null) {
            Class<? extends NodeFragment> cls = getFragmentClass(action);
            if (cls != null) {
                fragment.startFragmentForResult(cls, argument, requestCode);
            }
        }
    }

    /**
     * Maps the IOpenSearchFragment action constants to classes by their literal values, for
     * example 16 to PoiDetailWebFragment and 4 to PointMapView, and returns null for anything
     * else. A constant added to the interface needs a matching case here, or that action is
     * dropped with only a log entry.
     */
    private Class<? extends NodeFragment> getFragmentClass(int action) {
        Class<? extends NodeFragment> cls = null;
        switch (action) {
            case 1:
                cls = PoiDetailFragment.class;
                break;
            case 2:
                cls = SearchCategoryFromTipFragment.class;
                break;
            case 3:
                cls = SearchFromArroundFragment.class;
                break;
            case 4:
                cls = PointMapView.class;
                break;
            case 5:
                cls = SearchFragment.class;
                break;
            case 6:
                cls = ThirdPartWebFragment.class;
                break;
            case 7:
                cls = SearchResultMapFragment.class;
                break;
            case 8:
                cls = SinglePoiOnMap.class;
                break;
            case 9:
                cls = SubWaySearchFragment.class;
                break;
            case 16:
                cls = PoiDetailWebFragment.class;
                break;
            default:
                // The exception is built only to produce a message string for the log and is never
                // thrown.
                Logs.e(getClass().getName(), new Exception("Not Found Fragment id" + action).toString());
                break;
        }
        return cls;
    }
}
