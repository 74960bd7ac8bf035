/*
 * Declares page launching by integer target, with an optional current fragment and bundle. It also
 * declares a for-result variant that takes a request code, a fragment type test, and an opener for
 * the stickers page.
 */
package com.autonavi.minimap.drive.inter;

import android.support.annotation.Nullable;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;

import proguard.annotation.KeepClassMemberNames;
import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

@KeepName
@KeepImplementations
@KeepClassMemberNames
public interface IOpenDriveFragment {
    void startFragment(@Nullable NodeFragment currentFragment, int target, @Nullable NodeFragmentBundle page);

    void startFragmentForResult(@Nullable NodeFragment currentFragment, int target, @Nullable NodeFragmentBundle page,
                                int requestCode);

    boolean isAutonaviFragment(NodeFragment fragment);

    void startStickersFragment();
}
