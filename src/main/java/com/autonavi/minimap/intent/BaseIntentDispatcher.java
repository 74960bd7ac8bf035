package com.autonavi.minimap.intent;

import android.app.Activity;

import com.autonavi.common.CC;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;

/**
 * Base of the dispatchers that turn an incoming scheme intent into a page of one module.
 */
public abstract class BaseIntentDispatcher {

    protected final Activity mActivity;

    public BaseIntentDispatcher(Activity activity) {
        this.mActivity = activity;
    }

    /** The page the scheme's pages are started from. */
    protected NodeFragment getTopFragment() {
        return CC.getLastFragment();
    }

    protected NodeFragment startFragment(Class<? extends NodeFragment> cls, NodeFragmentBundle bundle) {
        return CC.startFragment(cls, bundle);
    }
}
