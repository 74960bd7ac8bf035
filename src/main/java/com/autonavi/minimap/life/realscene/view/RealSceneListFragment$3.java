package com.autonavi.minimap.life.realscene.view;

import com.autonavi.sdk.log.LogManager;

import unnamed.RealScenePhotoPresenter;
import unnamed.ActionCallback;

/**
 * Load-more callback from the grid. It requests photos using the cell height measured in
 * showLoading, which is 0 if not yet measured.
 */
final class RealSceneListFragment$3 implements ActionCallback {
    final RealSceneListFragment owner;

    RealSceneListFragment$3(final RealSceneListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCallback(Object o) {
        LogManager.actionLogV2("P00131", "B004");
        final RealScenePhotoPresenter presenter = (RealScenePhotoPresenter) this.owner
                .presenter;
        presenter.loadPhotos(this.owner.itemHeight);
    }
}
