/*
 * Base for search fragments: before NodeFragment's onCreate runs, it sets how the window reacts to
 * the soft keyboard.
 */
package com.autonavi.map.search.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.autonavi.map.fragmentcontainer.NodeFragment;

/**
 * 搜索基类 Fragment
 */
public abstract class SearchBaseFragment extends NodeFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // API 11 and later can use ADJUST_NOTHING; older platforms pan the window instead.
        if (Build.VERSION.SDK_INT >= 11) {
            setSoftInputAdjustNothing();
        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * Only called when the SDK check in onCreate passes.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setSoftInputAdjustNothing() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }
}
