/*
 * Shows a swipeable photo list that loads more pages at either edge and keeps the "n/total"
 * counter in step as pages arrive. loadDetail reads the starting page, page size, position and
 * total from the fragment arguments. initAdapter seeds the pager with the passed list, and each
 * page selection loads that photo's detail and calls prefetchIfNeeded. A prefetch sets
 * pendingRequest before requesting a page by user id or area id. handleLoadedPhotos reads that tag
 * to append, prepend or replace the items, then clears it and recomputes totalPages.
 */
package com.autonavi.minimap.life.realscene.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.life.realscene.adapter.SceneImagePagerAdapter;
import com.autonavi.minimap.life.realscene.model.RealScenePhotoService;
import com.autonavi.minimap.life.realscene.model.RealSceneUserPhotosService;
import com.autonavi.minimap.life.realscene.net.wrapper.RealScenePhotosWrapper;
import com.autonavi.minimap.life.realscene.net.wrapper.RealSceneUserPhotosWrapper;
import com.autonavi.sdk.log.LogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.CategoryResponse;
import unnamed.PhotoEntry;
import unnamed.PhotoItem;
import unnamed.PhotoPageResponse;
import unnamed.RealScenePhotoDetailPresenter;

public class SceneDetailListFragment extends SceneDetailBaseFragment {
    private String imageUrl;

    /**
     * Total number of photos across all pages; each page response replaces it, and
     * setSubmitEnabled decrements it when the list is reloaded.
     */
    int totalCount;
    /** 当前页码，用于下次加载更多 */
    private int pageNumber = 1;
    /** 已加载的第一页页码 */
    private int firstPageNumber = 1;
    /** 每页数据条数 */
    private int pageSize = 10;
    /** 最大页码 */
    private int totalPages;

    /**
     * Distinct tags for the page request in flight; prefetchIfNeeded starts a new request only
     * while neither the next nor the previous page is pending.
     */
    private static final int REQUEST_NONE = 4097;
    private static final int REQUEST_NEXT_PAGE = 4098;
    private static final int REQUEST_PREV_PAGE = 4099;
    /**
     * Starts at 0, which matches no tag, so it is handled the same as REQUEST_NONE.
     */
    private int pendingRequest;

    /**
     * Adapter index of the photo shown first; it keeps the initial index and is reset to 0 only
     * when setSubmitEnabled reloads the list, while swipes pass their own index.
     */
    protected int position;

    /** 显示序号与 position 的差值 */
    int indexOffset = 1;
    /** 要显示的序号 */
    private int displayIndex;

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected final void loadDetail() {
        // 获取图片详情信息
        final NodeFragmentBundle bundle = getNodeFragmentArguments();
        // Without arguments nothing can be shown, so the fragment closes itself.
        if (bundle == null) {
            finishFragment();
            return;
        }
        userId = bundle.getString("user_id");
        city = bundle.getString("area_id");
        imageId = bundle.getString("image_id");
        imageUrl = bundle.getString("image_url");
        pageNumber = bundle.getInt("image_pagenum");
        firstPageNumber = pageNumber;
        pageSize = bundle.getInt("image_pagesize");
        position = bundle.getInt("image_position");
        totalCount = bundle.getInt("image_total");
        // pageSize must be non-zero because it is a divisor; this is ceiling division, e.g. 23
        // photos at 10 per page give 2 + 1 = 3 pages, while 20 give exactly 2.
        totalPages = totalCount % pageSize == 0 ? totalCount / pageSize : totalCount / pageSize + 1;
    }

    @Override
    protected final void initAdapter() {
        super.initAdapter();
        List<PhotoEntry> data = null;
        final NodeFragmentBundle bundle = getNodeFragmentArguments();
        if (bundle != null) {
            data = (List<PhotoEntry>) bundle.getObject("image_list");
        }
        // A missing image_list falls back to a one-photo list built from the url and id read in
        // loadDetail, so the pager always has at least one item.
        if (data == null) {
            data = new ArrayList<>();
            final PhotoEntry photoEntry = new PhotoEntry();
            photoEntry.url = imageUrl;
            photoEntry.imgId = imageId;
            data.add(photoEntry);
        }
        photoAdapter.items = data;
        // The starting index gets no selection event, because initImagePager calls setCurrentItem
        // before it attaches the listener, so the prefetch check runs here.
        prefetchIfNeeded(position);
    }


    @Override
    protected final void initImagePager() {
        super.initImagePager();
        imagePager.setCurrentItem(position);
        imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                final PhotoEntry item = photoAdapter.getItem(position);
                if (item != null) {
                    ((RealScenePhotoDetailPresenter) mLastPageLoad).loadDetail(item.imgId);
                    prefetchIfNeeded(position);
                    // Converts the adapter index to the photo's overall number, e.g. offset 21 and
                    // index 3 show 24/total.
                    imageIndexView.setText((indexOffset + position) + "/" + totalCount);
                    LogManager.actionLogV2("P00132", "B009");
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });
    }

    /**
     * 预加载
     * @param position 当前显示位置
     */
    private void prefetchIfNeeded(final int position) {
        // Prefetching stops once every photo is loaded, and the pending check keeps repeated
        // selections at an edge from sending the same page twice.
        if (photoAdapter.getCount() < totalCount && pendingRequest != REQUEST_NEXT_PAGE
                && pendingRequest != REQUEST_PREV_PAGE) {
            // Only the two edge items trigger a load: index 0 asks for the page before
            // firstPageNumber, and the last index asks for the page after pageNumber.
            if (position == 0 && firstPageNumber > 1) {
                /** 当前是第一张，需要加载更多 */
                pendingRequest = REQUEST_PREV_PAGE;
                requestPhotoPage(firstPageNumber - 1);
            } else if (position == photoAdapter.getCount() - 1 && pageNumber < totalPages) {
                /** 当前是最后一张，需要加载更多 */
                pendingRequest = REQUEST_NEXT_PAGE;
                requestPhotoPage(pageNumber + 1);
            }
        }
    }

    private void requestPhotoPage(int pageNum) {
        // A user id takes precedence over an area id; with neither set no request is sent, and
        // pendingRequest stays set until handleLoadedPhotos or showTitle clears it.
        if (!TextUtils.isEmpty(userId)) {
            final RealScenePhotoDetailPresenter detailPresenter = (RealScenePhotoDetailPresenter) mLastPageLoad;
            final String uid = userId;
            final int size = pageSize;
            final RealSceneUserPhotosService service = new RealSceneUserPhotosService();
            final RealSceneUserPhotosWrapper.Builder builder = new RealSceneUserPhotosWrapper.Builder();
            builder.setUserId(uid);
            builder.setPage(pageNum);
            builder.setPageSize(size);
            service.loadUserPhotos(builder.wrapper, new RealScenePhotoDetailPresenter.UserPhotosListener(detailPresenter));
        } else if (!TextUtils.isEmpty(city)) {
            final RealScenePhotoDetailPresenter detailPresenter = (RealScenePhotoDetailPresenter) mLastPageLoad;
            final String areaId = city;
            final int size = pageSize;
            final RealScenePhotoService service = new RealScenePhotoService();
            final RealScenePhotosWrapper.Builder builder = new RealScenePhotosWrapper.Builder();
            builder.setAreaId(areaId);
            builder.setPageNumber(pageNum);
            builder.setPagesize(size);
            service.loadPhotos(builder.wrapper, new RealScenePhotoDetailPresenter.AreaPhotosListener(detailPresenter));
        }
    }

    @Override
    public final void setAdapter(@NonNull final PhotoPageResponse response) {
        // Both response types update the total before the shared handler, so totalPages is
        // recomputed from the latest count.
        totalCount = response.total;
        handleLoadedPhotos(Collections.unmodifiableList(response.photos));
    }

    @Override
    public final void setCallback(@NonNull final CategoryResponse result) {
        totalCount = result.total;
        handleLoadedPhotos(Collections.unmodifiableList(result.items));
    }

    @Override
    public final void setSubmitEnabled(final boolean enabled) {
        super.setSubmitEnabled(enabled);
        if (enabled) {
            // A total of 1 closes the fragment with a result. Any other total restarts the list at
            // page 1 with one fewer photo. requestPhotoPage does not set pendingRequest, so unless
            // a prefetch is still pending, the response takes the default branch of
            // handleLoadedPhotos.
            if (totalCount - 1 == 0) {
                finishWithResultIfOwner();
                finishFragment();
            } else {
                if (photoAdapter.items != null) {
                    photoAdapter.items.clear();
                }
                photoAdapter.notifyDataSetChanged();
                imagePager.setAdapter(photoAdapter);
                indexOffset = 1;
                displayIndex = 1;
                position = 0;
                pageNumber = 1;
                firstPageNumber = 1;
                totalCount--;
                imageIndexView.setText(displayIndex + "/" + totalCount);
                requestPhotoPage(1);
                imagePager.setCurrentItem(position);
            }
        }
    }

    private void handleLoadedPhotos(@Nullable final List<PhotoItem> list) {
        switch (pendingRequest) {
            case REQUEST_NEXT_PAGE:
                // An empty or null page leaves the items unchanged, but pageNumber still advances,
                // so the same page is not requested again.
                if (list != null && list.size() != 0) {
                    final List<PhotoEntry> entries = SceneImagePagerAdapter.convertItems(list);
                    if (photoAdapter.items == null) {
                        photoAdapter.items = entries;
                    } else {
                        photoAdapter.items.addAll(entries);
                    }
                }
                ++pageNumber;
                break;
            case REQUEST_PREV_PAGE:
                if (list != null && list.size() != 0) {
                    final List<PhotoEntry> entries = SceneImagePagerAdapter.convertItems(list);
                    if (photoAdapter.items == null) {
                        photoAdapter.items = entries;
                    } else {
                        // Prepending shifts every existing index by added, so the offset drops and
                        // the pager jumps ahead without animation to keep the same photo shown.
                        // E.g. at index 0 with offset 11, ten new photos give offset 1 and index
                        // 10, so the counter still shows 11.
                        final int added = entries.size();
                        entries.addAll(photoAdapter.items);
                        photoAdapter.items = entries;
                        photoAdapter.notifyDataSetChanged();
                        indexOffset -= added;
                        imagePager.setCurrentItem(imagePager.getCurrentItem() + added, false);
                    }
                    photoAdapter.items = entries;
                }
                --firstPageNumber;
                break;
            default:
                // Outside a prefetch, the page replaces all items and the detail of the photo at
                // position is loaded.
                photoAdapter.items = SceneImagePagerAdapter.convertItems(list);
                final PhotoEntry item = photoAdapter.getItem(position);
                if (item != null) {
                    imageId = item.imgId;
                    ((RealScenePhotoDetailPresenter) mLastPageLoad).loadDetail(imageId);
                }
                break;
        }
        photoAdapter.notifyDataSetChanged();
        // Clearing the tag here lets the next edge selection prefetch again.
        pendingRequest = REQUEST_NONE;
        totalPages = totalCount % pageSize == 0 ? totalCount / pageSize : totalCount / pageSize + 1;
    }

    @Override
    public final void showTitle(final String title) {
        super.showTitle(title);
        // showTitle also clears the tag, so a prefetch can be issued again even when
        // handleLoadedPhotos never ran.
        pendingRequest = REQUEST_NONE;
    }

    @Override
    protected final void initTopViews() {
        super.initTopViews();
        imageIndexView.setVisibility(View.VISIBLE);
        // Turns the page-based position into a 1-based overall number, e.g. page 3, size 10 and
        // position 4 give 25 and an offset of 21.
        displayIndex = (pageNumber - 1) * pageSize + position + 1;
        indexOffset = displayIndex - position;
        imageIndexView.setText("" + displayIndex + "/" + totalCount);
    }
}
