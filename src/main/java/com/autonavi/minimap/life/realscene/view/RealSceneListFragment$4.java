package com.autonavi.minimap.life.realscene.view;

import android.text.TextUtils;

import java.util.List;

import unnamed.ActionCallback;
import unnamed.AreaItem;
import unnamed.RealScenePhotoPresenter;
import unnamed.SceneListAdapter;

final class RealSceneListFragment$4 implements ActionCallback {
    final RealSceneListFragment owner;

    RealSceneListFragment$4(final RealSceneListFragment owner) {
        this.owner = owner;
    }

    /**
     * Scrolls the area list to the area with the matching id, selects it and shows its name as the
     * title. An unknown id or a missing list falls back to index 0.
     */
    @Override
    public final void onCallback(Object o) {
        final String areaId = (String) o;
        if (this.owner.adapter != null) {
            int selection = 0;

            final SceneListAdapter adapter = this.owner.adapter;
            List<AreaItem> items = adapter.items;
            if (items != null) {
                int i = 0;
                for (int len = items.size(); i < len; i++) {
                    final AreaItem area = items.get(i);
                    if (area != null && TextUtils.equals(area.areaId, areaId)) {
                        selection = i;
                        break;
                    }
                }
            }

            this.owner.adapter.scrollBy(selection - this.owner.adapter.offset);
            this.owner.adapter.setPosition(selection);
            AreaItem item = this.owner.adapter.getItem(selection);
            if (item != null) {
                this.owner.showMessage(item.areaName);
            }
            // Prefetch, e.g. with 10 items and selection 7, three remain, so the next page is
            // requested unless everything is loaded.
            int remaining = this.owner.adapter.getCount() - selection;
            if (remaining <= 3 && !this.owner.adapter.isAllLoaded()) {
                RealScenePhotoPresenter presenter = (RealScenePhotoPresenter) this.owner.presenter;
                presenter.loadNextPage(this.owner.itemHeight);
            }
        }
    }
}
