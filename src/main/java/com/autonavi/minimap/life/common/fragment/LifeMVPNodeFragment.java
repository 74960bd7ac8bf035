package com.autonavi.minimap.life.common.fragment;

import android.os.Bundle;

import com.autonavi.map.fragmentcontainer.NodeFragment;

import unnamed.BaseView;
import unnamed.MvpPresenter;

/**
 * Page base of the life screens that are driven by a presenter: the page creates its presenter
 * once (createPresenter), attaches itself as the presenter's view before its own onCreate work and
 * detaches on destroy. Subclasses reach the presenter through mLastPageLoad.
 */
public abstract class LifeMVPNodeFragment extends NodeFragment implements BaseView {
    protected MvpPresenter mLastPageLoad;

    protected abstract MvpPresenter createPresenter();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.mLastPageLoad = createPresenter();
        if (this.mLastPageLoad != null) {
            this.mLastPageLoad.attachView(this);
        }
    }

    @Override
    public void onDestroy() {
        if (this.mLastPageLoad != null) {
            this.mLastPageLoad.detachView(false);
        }
        super.onDestroy();
    }
}
