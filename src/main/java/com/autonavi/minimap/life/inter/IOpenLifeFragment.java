/*
 * Declares a callback that opens a fragment from an optional source NodeFragment, an int code and
 * an optional bundle.
 */
package com.autonavi.minimap.life.inter;

import android.support.annotation.Nullable;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;

import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

@KeepImplementations
@KeepName
public interface IOpenLifeFragment {

    void openFragment(@Nullable NodeFragment nodeFragment, int code, @Nullable NodeFragmentBundle nodeFragmentBundle);

}
