/*
 * Contract for opening a basemap page, chosen by an integer code, from an optional starting
 * fragment.
 */
package com.autonavi.minimap.basemap.inter;

import android.support.annotation.Nullable;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;

import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

@KeepImplementations
@KeepName
public interface IOpenBasemapFragment {
    /**
     * Both nullable arguments may be null, and the implementation decides the fallback for each.
     */
    void openFragment(@Nullable NodeFragment nodeFragment, int i, @Nullable NodeFragmentBundle nodeFragmentBundle);
}
