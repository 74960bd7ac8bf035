/*
 * Shows real-scene photos by area: a list of areas driven by SceneListAdapter above a three-column
 * staggered photo grid, with a RealScenePhotoPresenter loading the data and calling back through
 * the RealSceneUploadView methods below. Location data comes from the node arguments under
 * "REAL_SCENE_LOCATION". applyLocationArguments resets the presenter with that data and starts
 * loading, at creation and again whenever new arguments or a result with request code 8193 arrive.
 * Photo loading waits for the grid's first layout, because each row height is a third of the
 * grid's height and is kept in itemHeight. Nested listener classes hold the fragment and route
 * grid and list events back to the presenter and the views.
 */
package com.autonavi.minimap.life.realscene.view;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.autonavi.common.utils.ScreenHelper;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.common.widget.view.recyclerview.RecyclerView;
import com.autonavi.map.core.LocationMode;
import com.autonavi.map.fragmentcontainer.LaunchMode;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.common.fragment.LifeMVPNodeFragment;
import com.autonavi.minimap.life.realscene.widget.RealSceneStaggeredView;
import com.autonavi.sdk.log.LogManager;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionCallback;
import unnamed.AreaItem;
import unnamed.ListItem;
import unnamed.MvpPresenter;
import unnamed.PhotoAdapter;
import unnamed.PhotoEntry;
import unnamed.RealSceneHelper;
import unnamed.RealScenePhotoPresenter;
import unnamed.RealSceneLocationsResponse;
import unnamed.RealSceneUploadView;
import unnamed.SceneListAdapter;
import unnamed.SceneScrollListener;
import unnamed.SpaceItemDecoration;

/**
 * Locks itself to portrait on each resume and serves as the presenter's view, the back button's
 * click handler and the owner of every grid and list listener.
 */
public class RealSceneListFragment extends LifeMVPNodeFragment implements RealSceneUploadView,
        View.OnClickListener,
        LocationMode.LocationNone,
        LaunchMode.launchModeSingleTask {
    private View backButton;
    private View largePositionMask;
    private TextView largePositionText;
    private TextView titleText;
    /**
     * Read directly by the nested listeners, which use its offset, position and items to move the
     * area list.
     */
    SceneListAdapter adapter;
    RealSceneStaggeredView staggeredView;
    /**
     * Grid row height in pixels. A value of 0 means it is not yet measured, so showLoading waits
     * for a layout pass before loading. It is reset to 0 whenever the arguments are reapplied.
     */
    int itemHeight;
    /**
     * Assigned in createPresenter. The listener classes cast it to RealScenePhotoPresenter before
     * calling it.
     */
    MvpPresenter presenter;

    @Override
    protected final MvpPresenter createPresenter() {
        return presenter = new RealScenePhotoPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.real_scene_photo_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Item size is the smaller screen dimension, so it is the same in either orientation. The
        // offset is computed from it and then applied.
        adapter = new SceneListAdapter(getContext());
        adapter.itemSize = getMinScreenSize();
        final int offset = adapter.calculateOffset();
        adapter.applyOffset(offset);
        adapter.onItemActionListener = new AreaItemActionListener(this);

        final View root = getView();
        if (root != null) {
            final RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.scene_address_list);
            recyclerView.setLayoutManager(adapter.layoutManager);
            recyclerView.addItemDecoration(new SpaceItemDecoration());
            recyclerView.hasFixedSize = true;
            recyclerView.setAdapter(adapter);
            recyclerView.scrollListener = new SceneScrollListener(adapter, getMinScreenSize());
            // A zero scroll once the list is wired up. The same call follows each reset in
            // onNewNodeFragmentBundle and onFragmentResult.
            adapter.scrollBy(0);
        }

        backButton = view.findViewById(R.id.title_btn_left);
        backButton.setOnClickListener(this);
        titleText = (TextView) view.findViewById(R.id.title_text_name);

        largePositionMask = view.findViewById(R.id.real_scene_large_position_mask);
        largePositionText = (TextView) view.findViewById(R.id.real_scene_large_position);

        staggeredView = (RealSceneStaggeredView) view.findViewById(R.id.staggered_view);
        // Three columns. showLoading separately sizes each row to a third of the grid's height.
        staggeredView.setSpanCount(3);
        staggeredView.itemListener = new PhotoOpenListener(this);
        staggeredView.loadMoreListener = new LoadMorePhotosCallback(this);
        staggeredView.selectionListener = new AreaSelectionCallback(this);
        staggeredView.topReachedListener = new TopReachedCallback(this);

        // Arguments are applied before the list position is set to the adapter's offset, so the
        // presenter already holds the new areas.
        applyLocationArguments();
        adapter.setPosition(adapter.offset);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (backButton != null) {
            backButton.setOnClickListener(null);
        }
        if (staggeredView != null) {
            staggeredView.release();
        }
    }

    @Override
    public void onResume() {
        // Portrait is requested before super.onResume on every resume, not only at creation.
        requestScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onResume();
    }
    @Override
    protected void onNewNodeFragmentBundle(final NodeFragmentBundle arguments) {
        super.onNewNodeFragmentBundle(arguments);
        if (staggeredView != null) {
            staggeredView.reset();
        }
        itemHeight = 0;
        applyLocationArguments();
        if (adapter != null) {
            adapter.setPosition(adapter.offset);
            adapter.scrollBy(0);
        }
    }

    @Override
    public void onFragmentResult(Class targetFragmentClass, int requestCode,
        NodeFragment.ResultType resultType, NodeFragmentBundle node) {
        super.onFragmentResult(targetFragmentClass, requestCode, resultType, node);
        // Only request code 8193 triggers a reload, with the same reset steps as
        // onNewNodeFragmentBundle. Any other code does nothing beyond the base handling.
        switch (requestCode) {
            case 8193:
                if (staggeredView != null) {
                    staggeredView.reset();
                }
                itemHeight = 0;
                applyLocationArguments();
                if (adapter != null) {
                    adapter.setPosition(adapter.offset);
                    adapter.scrollBy(0);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            // The back action is logged before the fragment finishes.
            LogManager.actionLogV2("P00131", "B002");
            finishFragment();
        }
    }

    @Override
    public final void showMessage(String message) {
        titleText.setText(message);
    }

    @Override
    public final void setViewMode(int visibility) {
        if (largePositionText.getVisibility() != visibility) {
            largePositionText.setVisibility(visibility);
        }
        if (largePositionMask.getVisibility() != visibility) {
            largePositionMask.setVisibility(visibility);
        }
    }

    @Override
    public final void showItem(AreaItem areaItem) {
        if (areaItem != null) {
            largePositionText.setText(areaItem.areaName);
        }
    }

    @Override
    public final void showLoading() {
        if (staggeredView.getVisibility() != View.VISIBLE) {
            staggeredView.setVisibility(View.VISIBLE);
        }
        // With itemHeight already known, this only makes the grid visible and loads nothing.
        if (itemHeight == 0) {
            // The item height is a third of the view's height, known only after layout.
            staggeredView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public final void onGlobalLayout() {
                    // The listener removes itself first, so each call that registers one loads
                    // photos once, not on every later layout.
                    staggeredView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    final int layoutHeight = staggeredView.getHeight();
                    // Integer division: a grid 1200 px tall gives 400 px rows, and a grid 1000 px
                    // tall gives 333.
                    itemHeight = layoutHeight / 3;
                    final RealScenePhotoPresenter presenter = (RealScenePhotoPresenter) RealSceneListFragment.this.mLastPageLoad;
                    presenter.loadPhotos(itemHeight);
                }
            });
        }
    }

    @Override
    public final void showPhotos(List<ListItem> items, int areaIndex, int sceneType) {
        staggeredView.updateItems(items, areaIndex, sceneType);
    }

    @Override
    public final void hideLoading() {
        if (staggeredView != null) {
            staggeredView.reset();
        }
    }

    @Override
    public final void showItems(List<AreaItem> items) {
        final SceneListAdapter listAdapter = adapter;
        List<AreaItem> old = SceneListAdapter.copyItemsFrom(listAdapter.offset);
        old.addAll(items);
        listAdapter.items = old;
        listAdapter.updateFrom(listAdapter.offset);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void showEmpty() {
        if (adapter.items != null) {
            final AreaItem retry = adapter.items.get(adapter.getItemCount() - 1);
            retry.flags = 4099;
            adapter.notifyItemChanged(adapter.getItemCount() - 1);
            adapter.loadState = 4098;
        }
    }

    @Override
    public final void onRefresh() {
        if (adapter.items != null) {
            adapter.loadState = 4097;
            final int position = adapter.getItemCount() - 1;
            adapter.items.get(position).flags = 4098;
            adapter.notifyItemChanged(position);
            adapter.startLoading();
        }
    }

    @Override
    public final void onRetry() {
        adapter.busy = false;
        if (!adapter.busy) {
            final int startFrom = adapter.getItemCount() - 1;
            adapter.updateFrom(adapter.offset);
            adapter.notifyItemRangeChanged(startFrom, adapter.getItemCount());
        }
    }

    /**
     * Does nothing without node arguments. Otherwise it hands the location response to the
     * presenter and clears its areas, items, page number, loaded count and area index.
     */
    private void applyLocationArguments() {
        final NodeFragmentBundle bundle = this.getNodeFragmentArguments();
        if (bundle != null) {
            final RealSceneLocationsResponse wrapper = (RealSceneLocationsResponse)
                    bundle.getObject("REAL_SCENE_LOCATION");
            final RealScenePhotoPresenter presenter = (RealScenePhotoPresenter) this.mLastPageLoad;
            presenter.areaList = wrapper;
            presenter.areas.clear();
            presenter.items.clear();
            presenter.pageNumber = 0;
            presenter.loadedCount = 0;
            presenter.areaIndex = 0;
            // Only a non-empty area list makes the presenter show areas, name the first area and
            // start loading. An empty list just leaves the presenter cleared.
            if (Collections.unmodifiableList(wrapper.areaList).size() > 0) {
                presenter.areas.addAll(Collections.unmodifiableList(wrapper.areaList));
                presenter.showAreas(presenter.areas);
                // areaIndex was just set to 0, so this only checks that at least one area exists.
                if (presenter.areas.size() > presenter.areaIndex) {
                    final AreaItem area = presenter.areas.get(presenter.areaIndex);
                    if (area != null) {
                        presenter.showError(area.areaName);
                    }
                }
                presenter.showLoading(8);
                // The view is looked up through the presenter's reference and may be gone. When
                // present, its showLoading starts the measured photo load.
                final RealSceneUploadView uploadView = presenter.viewRef.get();
                if (uploadView != null) {
                    uploadView.showLoading();
                }
            }
        }
    }

    private int getMinScreenSize() {
        // Smaller screen dimension in pixels. For example, 1080 x 1920 gives 1080.
        final ScreenHelper.ScreenSize screenSize = ScreenHelper.getScreenSize(this.getActivity());
        return Math.min(screenSize.width, screenSize.height);
    }

    /**
     * Logs the tapped photo's POI name, then opens the image list for that photo's area with the
     * full photo data and its paging details.
     */
    static final class PhotoOpenListener implements PhotoAdapter.PhotoSelectListener {
        final RealSceneListFragment owner;

        PhotoOpenListener(final RealSceneListFragment owner) {
            this.owner = owner;
        }

        @Override
        public final void onPhotoSelected(PhotoEntry entry, List<PhotoEntry> data) {
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", entry.poiName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogManager.actionLogV2("P00131", "B003", jsonObject);

            RealSceneHelper.openImageListByArea(this.owner, entry.areaId, entry.imgId, entry.imageUrl,
                    data, entry.pageNumber,
                    entry.pageSize, entry.index, entry.totalCount);
        }
    }

    /**
     * Invoked by the grid's load-more listener. It logs the action and asks the presenter for more
     * photos sized by itemHeight.
     */
    static final class LoadMorePhotosCallback implements ActionCallback {
        final RealSceneListFragment owner;

        LoadMorePhotosCallback(final RealSceneListFragment owner) {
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

    /**
     * Receives an area id from the grid and moves the list to the matching area. An unknown id, or
     * a list with no items, falls back to index 0.
     */
    static final class AreaSelectionCallback implements ActionCallback {
        final RealSceneListFragment owner;

        AreaSelectionCallback(final RealSceneListFragment owner) {
            this.owner = owner;
        }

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

                // Scrolls by the distance from offset to selection. With offset 1 and selection 4,
                // it scrolls by 3.
                this.owner.adapter.scrollBy(selection - this.owner.adapter.offset);
                this.owner.adapter.setPosition(selection);
                AreaItem item = this.owner.adapter.getItem(selection);
                if (item != null) {
                    this.owner.showMessage(item.areaName);
                }
                // Prefetch rule: with 10 entries and selection 7, remaining is 3, so the next page
                // is loaded unless the adapter reports everything loaded.
                int remaining = this.owner.adapter.getCount() - selection;
                if (remaining <= 3 && !this.owner.adapter.isAllLoaded()) {
                    RealScenePhotoPresenter presenter = (RealScenePhotoPresenter) this.owner.presenter;
                    presenter.loadNextPage(this.owner.itemHeight);
                }
            }
        }
    }

    /**
     * Invoked when the grid reaches its top. It steps the list back one area and loads that area's
     * photos.
     */
    static final class TopReachedCallback implements ActionCallback {
        final RealSceneListFragment owner;

        TopReachedCallback(final RealSceneListFragment owner) {
            this.owner = owner;
        }

        @Override
        public final void onCallback(Object o) {
            if (this.owner.adapter == null) return;
            final int oldOffset = this.owner.adapter.offset;
            final int position = this.owner.adapter.position - 1;
            // Stepping back stops at the offset. With offset 1 and position 1, the target 0 is
            // below it, so nothing happens. From position 3 the target is 2, and the list scrolls
            // by 1.
            if (position < oldOffset) return;

            this.owner.adapter.scrollBy(position - oldOffset);
            this.owner.adapter.setPosition(position);

            final AreaItem item = this.owner.adapter.getItem(position);
            if (item != null) {
                if (this.owner.staggeredView != null) {
                    this.owner.staggeredView.reset();
                }
                this.owner.showMessage(item.areaName);
                RealScenePhotoPresenter presenter = (RealScenePhotoPresenter) this.owner.presenter;
                presenter.selectArea(this.owner.itemHeight, item.areaId);
            }
        }
    }

    /**
     * Turns taps and actions on area list entries into presenter calls, logging and title updates.
     */
    static final class AreaItemActionListener implements SceneListAdapter.OnItemActionListener {
        final RealSceneListFragment owner;

        AreaItemActionListener(final RealSceneListFragment fragment) {
            this.owner = fragment;
        }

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
            // Action 0 clears the grid and selects the area. Action 99 puts the area's name in the
            // title and hides the large-position label and mask. Any other value clears the
            // presenter's error text, shows the item in the large-position label and calls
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
            presenter.loadNextPage(this.owner.itemHeight);
        }

        @Override
        public final void onNoNextPage() {
            ToastHelper.showToast(this.owner.getString(R.string.market_detail_no_next_page));
        }
    }
}
