package com.autonavi.minimap.life.realscene.view;

import unnamed.ActionCallback;
import unnamed.AreaItem;
import unnamed.RealScenePhotoPresenter;

final class RealSceneListFragment$5 implements ActionCallback {
    final RealSceneListFragment owner;

    RealSceneListFragment$5(final RealSceneListFragment owner) {
        this.owner = owner;
    }

    /**
     * When the grid reaches its top, the area list steps back one item and loads that area. It
     * stops at the offset, so no item before it is selected.
     */
    @Override
    public final void onCallback(Object o) {
        if (this.owner.adapter == null) return;
        final int oldOffset = this.owner.adapter.offset;
        final int position = this.owner.adapter.position - 1;
        if (position < oldOffset) return;

        this.owner.adapter.scrollBy(position - oldOffset);
        this.owner.adapter.setPosition(position);

        final AreaItem item = this.owner.adapter.getItem(position);
        if (item != null) {
            // The grid is cleared before the previous area's photos are requested.
            if (this.owner.staggeredView != null) {
                this.owner.staggeredView.reset();
            }
            this.owner.showMessage(item.areaName);
            RealScenePhotoPresenter presenter = (RealScenePhotoPresenter) this.owner.presenter;
            presenter.selectArea(this.owner.itemHeight, item.areaId);
        }
    }
}
