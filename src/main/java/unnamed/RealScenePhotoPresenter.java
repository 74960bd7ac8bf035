/*
 * Drives a photo feed that walks through areas in order, loading each area's photos page by page
 * and fetching further areas from the locations service when the known ones run out. selectArea
 * resets the feed to one area; requestPhotos appends PhotoEntry items to the shared items list,
 * keeps a TipItem2 marker at the end while more may load, and when an area's total is reached
 * moves areaIndex on and chains into the next area. Once every area is used up, loadNextPage
 * fetches the next page of areas, or the first page for nextAdcode, and resumes photo loading.
 * View updates go through a weak reference, so a collected view silently drops them.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.life.realscene.model.RealSceneLocationsService;
import com.autonavi.minimap.life.realscene.model.RealScenePhotoService;
import com.autonavi.minimap.life.realscene.net.wrapper.RealSceneLocationsWrapper;
import com.autonavi.minimap.life.realscene.net.wrapper.RealScenePhotosWrapper;
import com.autonavi.sdk.log.LogManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RealScenePhotoPresenter implements MvpPresenter {
    /**
     * Latest locations response; its page number, page count and nextAdcode decide what
     * loadNextPage asks for, and loadNextPage does nothing until it is set.
     */
    public RealSceneLocationsResponse areaList;
    /**
     * A weak reference does not keep the view from being collected; attachView must run first,
     * since each helper calls get() on it and then checks for null.
     */
    public WeakReference<RealSceneUploadView> viewRef;
    /**
     * Every area fetched so far, in load order; new pages are appended so earlier indexes stay
     * valid, and areaIndex points into it.
     */
    public final List<AreaItem> areas;
    /**
     * Backing list for the view: PhotoEntry items plus the TipItem2 marker appended at the end
     * while a page is loading or more pages remain.
     */
    public final List<ListItem> items;
    public int areaIndex;
    /**
     * Size of items when the current area started, so items.size() minus this counts the entries
     * loaded for that area.
     */
    public int loadedCount;
    /**
     * Last photo page requested for the current area; 0 means the next request starts at page 1.
     */
    public int pageNumber;
    /**
     * Set when the last area's photos are exhausted, so the next successful locations load resumes
     * photo loading.
     */
    boolean allLoaded;
    /**
     * Single shared marker; remove and lastIndexOf find it by identity, as TipItem2 does not
     * override equals.
     */
    final TipItem2 tipItem;
    private final RealSceneLocationsService locationsService;
    private final RealScenePhotoService photoService;

    public RealScenePhotoPresenter() {
        locationsService = new RealSceneLocationsService();
        photoService = new RealScenePhotoService();
        areas = new ArrayList();
        tipItem = new TipItem2();
        items = new ArrayList();
    }

    @Override
    public final void attachView(BaseView baseView) {
        RealSceneUploadView realSceneUploadView = (RealSceneUploadView) baseView;
        viewRef = new WeakReference<RealSceneUploadView>(realSceneUploadView);
    }

    @Override
    public final void detachView(boolean z) {
    }

    /**
     * Requests the next page of areas. Example: pageNum 2 of numPages 3 asks for page 3 of the
     * same adcode; pageNum 3 of 3 switches to nextAdcode at page 1, or, with no nextAdcode, hides
     * loading, calls onRetry on the view and stops.
     */
    public final void loadNextPage(final int height) {
        if (areaList != null) {
            RealSceneUploadView realSceneUploadView = viewRef.get();
            if (realSceneUploadView != null) {
                realSceneUploadView.showEmpty();
            }
            String adcode = areaList.adcode;
            int num = areaList.pageNum;
            if (num >= areaList.numPages) {
                if (TextUtils.isEmpty(areaList.nextAdcode)) {
                    hideLoading();
                    RealSceneUploadView realSceneUploadView2 = viewRef.get();
                    if (realSceneUploadView2 != null) {
                        realSceneUploadView2.onRetry();
                    }
                    return;
                }
                adcode = areaList.nextAdcode;
                num = 1;
            } else {
                num++;
            }
            RealSceneLocationsWrapper.Builder builder = new RealSceneLocationsWrapper.Builder();
            // The original adcode, area id and image id from the last response are sent with every
            // area request.
            RealSceneLocationsWrapper.Builder locationsBuilder = builder.setAdcode(adcode).setOriginalAdcode(areaList.originalAdcode).setOriginalAreaId(areaList.originalAreaId).setOriginalImgId(areaList.originalImgId);
            String page = String.valueOf(num);
            locationsBuilder.wrapper.page_number = page;
            // Area pages are fixed at 20 entries, sent as a string like the page number.
            locationsBuilder.wrapper.pagesize = "20";
            RealSceneLocationsWrapper wrapper = locationsBuilder.wrapper;
            RealSceneLocationsService locationsService = this.locationsService;
            ResultListener2 listener2 = new ResultListener2() {
                @Override
                final public void onSuccess(final Object o) {
                    RealSceneLocationsResponse realSceneLocationsResponse = (RealSceneLocationsResponse) o;
                    // The new response replaces areaList even when it holds no areas, so the
                    // following call pages on from it.
                    areaList = realSceneLocationsResponse;
                    // An empty area page neither hides loading nor resumes photos.
                    if (Collections.unmodifiableList(realSceneLocationsResponse.areaList).size() > 0) {
                        hideLoading();
                        areas.addAll(Collections.unmodifiableList(realSceneLocationsResponse.areaList));
                        showAreas(areas);
                        // Photos resume only when requestPhotos had run past the last area;
                        // otherwise the new areas wait until the current area is used up.
                        if (allLoaded) {
                            allLoaded = false;
                            LogManager.actionLogV2("P00131", "B004");
                            loadPhotos(height);
                        }
                    }
                }

                @Override
                final public void onPartial(final Object o) {
                }

                @Override
                final public void onError(final String s) {
                    // On error areaList is unchanged, so a retry asks for the same page again.
                    hideLoading();
                    ToastHelper.showToast(s);
                }
            };
            locationsService.loadLocations(wrapper, listener2);
        }
    }

    /**
     * Restarts the feed at the area with the given id: any pending photo request is cancelled and
     * dropped, the area's index is recorded and its name shown, then items is cleared and page 1
     * is loaded. If no area matches, areaIndex keeps its old value and that area is reloaded from
     * page 1.
     */
    public final void selectArea(final int height, final String areaId) {
        RealScenePhotoService photoService = this.photoService;
        if (photoService.request != null) {
            photoService.request.cancel();
            photoService.request = null;
        }
        for (int n = 0; n < areas.size(); n++) {
            final AreaItem areaItem = areas.get(n);
            if (TextUtils.equals(areaItem.areaId, areaId)) {
                areaIndex = n;
                showError(areaItem.areaName);
                break;
            }
        }
        pageNumber = 0;
        loadedCount = 0;
        // The list is cleared without notifying the view here; the marker added by requestPhotos
        // is the next change reported.
        items.clear();
        loadPhotos(height);
    }

    /**
     * Loads the next photo page of the area at areaIndex, with n as the card height; does nothing
     * once areaIndex is past the end of areas or the slot is null.
     */
    public final void loadPhotos(final int n) {
        if (areas.size() > areaIndex) {
            final AreaItem areaItem = areas.get(areaIndex);
            if (areaItem != null) {
                requestPhotos(n, areaItem.areaId);
            }
        }
    }

    /**
     * Requests the next page of photos for areaId and appends them to items. height is the card
     * height used for every entry of the page; pageNumber is incremented before the request and
     * stepped back on error.
     */
    final void requestPhotos(final int height, final String areaId) {
        this.showLoading(8);
        final RealScenePhotosWrapper.Builder builder = new RealScenePhotosWrapper.Builder();
        // On an area's first page the marker is appended once, if not already present, and the
        // view is told one item was inserted at the old end.
        if (this.pageNumber <= 0) {
            if (this.items.lastIndexOf(this.tipItem) == -1) {
                final int size = this.items.size();
                this.items.add(this.tipItem);
                this.notifyListChanged(this.items, size, 1);
            }
            this.pageNumber = 0;
        }
        this.pageNumber++;
        final RealScenePhotosWrapper.Builder photosBuilder = builder.setPagesize(20).setPageNumber(this.pageNumber).setAreaId(areaId);
        this.photoService.loadPhotos(photosBuilder.wrapper, new ResultListener2() {
            @Override
            public final void onSuccess(final Object o) {
                final PhotoPageResponse photoPageResponse = (PhotoPageResponse) o;
                // The marker is removed before size is taken, so this page's entries start where
                // the marker was.
                RealScenePhotoPresenter.this.items.remove(RealScenePhotoPresenter.this.tipItem);
                final int size = RealScenePhotoPresenter.this.items.size();
                for (int i = 0; i < Collections.unmodifiableList(photoPageResponse.photos).size(); ++i) {
                    final PhotoItem photoItem = (PhotoItem) Collections.unmodifiableList(photoPageResponse.photos).get(i);
                    int width;
                    // A photo taller than wide gets a square card, height by height.
                    if (photoItem.height > photoItem.width) {
                        width = height;
                    }
                    else {
                        // Otherwise the card keeps the photo's proportions: at height 300 an 800
                        // by 600 photo gives 300 * 800 / 600 = 400; multiplying first keeps the
                        // integer result exact to one pixel.
                        width = height * photoItem.width / photoItem.height;
                    }
                    final String url = photoItem.url;
                    String imageUrl = url;
                    if (!TextUtils.isEmpty(url)) {
                        // Without a '?', the suffix goes at the end. Example: "a.jpg?x" at 300 by
                        // 400 becomes "a.jpg@300h_400w_1e_1c?x".
                        final int index = url.indexOf('?') < 0 ? url.length() : url.indexOf('?');
                        imageUrl = url.substring(0, index);
                        imageUrl = imageUrl + "@" + height + "h_" + width + "w_1e_1c" + url.substring(index);
                    }
                    final PhotoEntry entry = new PhotoEntry();
                    entry.areaId = areaId;
                    entry.areaIndex = RealScenePhotoPresenter.this.areaIndex;
                    entry.imgId = photoItem.imgId;
                    // url keeps the raw address while imageUrl carries the size suffix.
                    entry.url = photoItem.url;
                    entry.imageUrl = imageUrl;
                    entry.poiName = photoItem.poiName;
                    // startIndex and endIndex span this page's entries in items, the range
                    // PhotoAdapter hands to its select listener. Example: 40 items before and 20
                    // photos give 40 to 60.
                    entry.startIndex = size;
                    entry.endIndex = Collections.unmodifiableList(photoPageResponse.photos).size() + size;
                    // index is the position within this page, not within items.
                    entry.index = i;
                    entry.pageNumber = RealScenePhotoPresenter.this.pageNumber;
                    entry.pageSize = 20;
                    // total is the area's overall photo count from the response.
                    entry.totalCount = photoPageResponse.total;
                    entry.width = width;
                    entry.height = height;
                    entry.activities = photoItem.activityList;
                    RealScenePhotoPresenter.this.items.add(entry);
                }
                // The area is used up once the entries loaded for it reach the response total.
                // Example: loadedCount 40, total 25 and 65 items after this page give 25 >= 25, so
                // the feed moves to the next area.
                if (RealScenePhotoPresenter.this.items.size() - RealScenePhotoPresenter.this.loadedCount >= photoPageResponse.total) {
                    RealScenePhotoPresenter.this.loadedCount = RealScenePhotoPresenter.this.items.size();
                    // Moving on resets paging so the next area starts at page 1.
                    RealScenePhotoPresenter.this.areaIndex++;
                    RealScenePhotoPresenter.this.pageNumber = 0;
                    if (RealScenePhotoPresenter.this.areas.size() > RealScenePhotoPresenter.this.areaIndex) {
                        final AreaItem areaItem = RealScenePhotoPresenter.this.areas.get(RealScenePhotoPresenter.this.areaIndex);
                        if (areaItem != null) {
                            // The marker is appended only when this page had photos; with none,
                            // the chained requestPhotos adds it itself because pageNumber is 0.
                            if (Collections.unmodifiableList(photoPageResponse.photos).size() > 0) {
                                RealScenePhotoPresenter.this.items.add(RealScenePhotoPresenter.this.tipItem);
                            }
                            RealScenePhotoPresenter.this.requestPhotos(height, areaItem.areaId);
                        }
                    }
                    else if (RealScenePhotoPresenter.this.areas.size() == RealScenePhotoPresenter.this.areaIndex) {
                        RealScenePhotoPresenter.this.allLoaded = true;
                        LogManager.actionLogV2("P00131", "B006");
                        RealScenePhotoPresenter.this.loadNextPage(height);
                    }
                }
                else if (Collections.unmodifiableList(photoPageResponse.photos).size() > 0) {
                    RealScenePhotoPresenter.this.items.add(RealScenePhotoPresenter.this.tipItem);
                }
                // The change is reported from the old end for this page's photo count plus one,
                // the marker slot.
                RealScenePhotoPresenter.this.notifyListChanged(RealScenePhotoPresenter.this.items, size, Collections.unmodifiableList(photoPageResponse.photos).size() + 1);
            }

            @Override
            public final void onPartial(final Object o) {
            }

            @Override
            public final void onError(final String text) {
                // The failed page is rolled back so the next attempt requests it again; pageNumber
                // never goes below 0.
                if (RealScenePhotoPresenter.this.pageNumber <= 0) {
                    RealScenePhotoPresenter.this.pageNumber = 0;
                }
                else {
                    --RealScenePhotoPresenter.this.pageNumber;
                }
                ToastHelper.showToast(text);
                final RealSceneUploadView realSceneUploadView = RealScenePhotoPresenter.this.viewRef.get();
                if (realSceneUploadView != null) {
                    realSceneUploadView.hideLoading();
                }
                final int size = RealScenePhotoPresenter.this.items.size();
                // If the marker is still present it is removed, and the view is told one item went
                // away at size - 1, where the marker was appended.
                if (RealScenePhotoPresenter.this.items.lastIndexOf(RealScenePhotoPresenter.this.tipItem) != -1) {
                    RealScenePhotoPresenter.this.items.remove(RealScenePhotoPresenter.this.tipItem);
                    final RealScenePhotoPresenter presenter = RealScenePhotoPresenter.this;
                    final List<ListItem> list = RealScenePhotoPresenter.this.items;
                    final int n = size - 1;
                    presenter.notifyListChanged(list, n, 1);
                }
            }
        });
    }

    /**
     * Each view helper reads the weak reference and skips silently when the view is gone;
     * showError passes the text to showMessage.
     */
    public final void showError(String s) {
        RealSceneUploadView realSceneUploadView = viewRef.get();
        if (realSceneUploadView != null) {
            realSceneUploadView.showMessage(s);
        }
    }

    /**
     * Passes the mode unchanged to setViewMode.
     */
    public final void showLoading(int n) {
        RealSceneUploadView realSceneUploadView = viewRef.get();
        if (realSceneUploadView != null) {
            realSceneUploadView.setViewMode(n);
        }
    }

    /**
     * Forwards the list with a start index and an item count to showPhotos, which requestPhotos
     * uses to report inserted and removed ranges.
     */
    final void notifyListChanged(List<ListItem> list, int n, int n2) {
        RealSceneUploadView realSceneUploadView = viewRef.get();
        if (realSceneUploadView != null) {
            realSceneUploadView.showPhotos(list, n, n2);
        }
    }

    public final void showAreas(List<AreaItem> list) {
        RealSceneUploadView realSceneUploadView = viewRef.get();
        if (realSceneUploadView != null) {
            realSceneUploadView.showItems(list);
        }
    }

    /**
     * Calls onRefresh on the view, used here after an area page loads or fails.
     */
    final void hideLoading() {
        RealSceneUploadView realSceneUploadView = viewRef.get();
        if (realSceneUploadView != null) {
            realSceneUploadView.onRefresh();
        }
    }
}
