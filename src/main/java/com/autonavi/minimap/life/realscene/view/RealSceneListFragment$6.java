package com.autonavi.minimap.life.realscene.view;

import android.view.View;

import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.log.LogManager;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AreaItem;
import unnamed.RealScenePhotoPresenter;
import unnamed.RealSceneUploadView;
import unnamed.SceneListAdapter;

final class RealSceneListFragment$6 implements SceneListAdapter.OnItemActionListener {
    final RealSceneListFragment owner;

    RealSceneListFragment$6(final RealSceneListFragment fragment) {
        this.owner = fragment;
    }

    /**
     * Clears the grid, logs the area name, then loads photos for the clicked area at the current
     * cell height.
     */
    @Override
    public final void onPoiClick(AreaItem areaItem) {
        if (this.owner.staggeredView != null) {
            this.owner.staggeredView.reset();
        }

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("poiName", areaItem.areaName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogManager.actionLogV2("P00131", "B005", jsonObject);

        final RealScenePhotoPresenter presenter = (RealScenePhotoPresenter) this.owner.presenter;
        presenter.selectArea(this.owner.itemHeight, areaItem.areaId);
    }

    @Override
    public final void onPoiAction(AreaItem areaItem, int action) {
        // Action 0 reloads the area like a click but without logging. Action 99 puts the name in
        // the title and hides the large position label and its mask. Any other value calls
        // showError with an empty string, puts the item in the large position label and calls
        // showLoading(0).
        if (action == 0) {
            if (this.owner.staggeredView != null) {
                this.owner.staggeredView.reset();
            }
            final RealScenePhotoPresenter presenter = (RealScenePhotoPresenter) this.owner.presenter;
            presenter.selectArea(this.owner.itemHeight, areaItem.areaId);
        } else if (action == 99) {
            this.owner.showMessage(areaItem.areaName);
            this.owner.setViewMode(View.GONE);
        } else {
            final RealScenePhotoPresenter presenter = (RealScenePhotoPresenter) this.owner.presenter;
            presenter.showError("");
            final RealSceneUploadView view = presenter.viewRef.get();
            if (view != null) {
                view.showItem(areaItem);
            }
            presenter.showLoading(0);
        }
    }

    @Override
    public final void onMoreClick() {
        LogManager.actionLogV2("P00131", "B006");
        final RealScenePhotoPresenter presenter = (RealScenePhotoPresenter) this.owner.presenter;
        // Same next-page request as the prefetch in the grid's selection callback.
        presenter.loadNextPage(this.owner.itemHeight);
    }

    @Override
    public final void onNoNextPage() {
        ToastHelper.showToast(this.owner.getString(R.string.market_detail_no_next_page));
    }
}
