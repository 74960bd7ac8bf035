/*
 * Loads pages of weekend articles for an area, tag and district, and keeps the first page in a
 * local database cache. The eight-argument load first replays cached first-page items on a worker
 * thread and then requests the page from the network. Its callback writes fresh first pages back
 * to the cache and, on a refresh, reports how many entries the save counted. Page number 0 means
 * refresh: the server is asked for page 1 and the cache replay is skipped. The shorter load and
 * the requestWeekendList pair are thin adapters onto these paths.
 */
package com.autonavi.map.life.weekend.model;

import android.os.Handler;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.db.WeekendHappyCacheDao;
import com.autonavi.map.life.weekend.info.WeekendArticleItem;
import com.autonavi.map.life.weekend.info.WeekendListInfo;
import com.autonavi.map.life.weekend.net.wrapper.WeekendListWrapper;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdCityUtil;
import unnamed.ThreadPools;
import unnamed.WeekendCallback;
import unnamed.WeekendHappyCache;
import unnamed.WeekendHappyCacheManager;
import unnamed.WeekendListCallback;
import unnamed.WeekendListDataSource;
import unnamed.WeekendListParser;
import unnamed.WeekendListService;

public final class WeekendListDataService implements WeekendListDataSource, WeekendListService {
    /**
     * Only the newest list request is kept; any network load replaces it.
     */
    private Callback.Cancelable request;
    /**
     * Bound to the looper of the thread that built the service; the cached first page's onSuccess
     * is posted here.
     */
    Handler handler = new Handler();

    class CacheAndNetJsonCallback implements Callback.PrepareCallback<byte[], WeekendListInfo> {
        private String mAdCode;
        private WeekendListCallback<WeekendListInfo> mOnFinished;
        private String mTagId;
        /**
         * Set in prepare from saveCaches and read in callback; if no page was saved, it keeps its
         * default of 0.
         */
        private int mUpdateNum;
        /**
         * True only when load was called with page 0, and only then is onUpdateCount reported.
         */
        private boolean mIsRefresh;
        private String mDistrictId;

        public CacheAndNetJsonCallback(Boolean isRefresh, String adCode, String tagId, String districtId, WeekendListCallback<WeekendListInfo> onfinished) {
            this.mIsRefresh = isRefresh.booleanValue();
            this.mAdCode = adCode;
            this.mTagId = tagId;
            this.mDistrictId = districtId;
            this.mOnFinished = onfinished;
        }

        @Override
        public WeekendListInfo prepare(byte[] data) {
            String jsonStr = new String(data);
            WeekendListInfo info = WeekendListParser.parseList(jsonStr);
            // Only a successful, non-empty page numbered at most 1 is cached, so later pages never
            // touch the saved entries.
            if (info.getReturnCode() == 1 && info.getPageNum() <= 1 && info.getArticleList() != null && info.getArticleList().size() > 0) {
                List<WeekendArticleItem> itemList = info.getArticleList();
                List<WeekendHappyCache> weekendHappyCaches = new ArrayList<>();
                // Each article becomes one cache row, tagged with this request's adCode, tagId and
                // districtId.
                for (WeekendArticleItem item : itemList) {
                    WeekendHappyCache happyCache = new WeekendHappyCache();
                    happyCache.address = item.getAddress();
                    happyCache.adCode = this.mAdCode;
                    happyCache.tagId = this.mTagId;
                    happyCache.districtId = this.mDistrictId;
                    // city, category and filter repeat adCode, tagId and districtId with the same
                    // values.
                    happyCache.city = this.mAdCode;
                    happyCache.category = this.mTagId;
                    happyCache.filter = this.mDistrictId;
                    happyCache.itemId = item.getId();
                    happyCache.coverImage = item.getCoverImage();
                    happyCache.detailUrl = item.getDetailUrl();
                    happyCache.distance = item.getDistance();
                    happyCache.id = item.getId();
                    happyCache.isHot = item.getIsHot();
                    happyCache.isNew = item.getIsNew();
                    happyCache.likeTimes = item.getLikeTimes();
                    happyCache.poiId = item.getPoiId();
                    happyCache.source = item.getSource();
                    happyCache.tags = item.getTags();
                    happyCache.title = item.getTitle();
                    weekendHappyCaches.add(happyCache);
                }
                // The count returned by saveCaches is kept for onUpdateCount; what it counts is
                // decided by the cache manager.
                this.mUpdateNum = WeekendHappyCacheManager.getInstance(CC.getApplication().getApplicationContext()).saveCaches(weekendHappyCaches);
            }
            // onPrepared comes after the cache write and only for return code 1.
            if (this.mOnFinished != null && info.getReturnCode() == 1) {
                this.mOnFinished.onPrepared(info);
            }
            return info;
        }

        @Override
        public void callback(final WeekendListInfo info) {
            if (this.mOnFinished != null) {
                if (info != null && info.getReturnCode() == 1) {
                    // On a refresh the update count is reported before onSuccess, so the listener
                    // already has it when the list arrives.
                    if (this.mIsRefresh) {
                        this.mOnFinished.onUpdateCount(this.mUpdateNum);
                    }
                    this.mOnFinished.onSuccess(info);
                    // onHasMore gets true when the returned page is the last one: pageCount 3 with
                    // pageNum 3 gives true, and pageNum 2 gives false.
                    if (info.getPageCount() == info.getPageNum()) {
                        this.mOnFinished.onHasMore(true);
                    } else {
                        this.mOnFinished.onHasMore(false);
                    }
                } else {
                    this.mOnFinished.onFailure();
                }
            }
        }

        @Override
        public void error(Throwable ex, boolean isOnCallback) {
            // Transport errors end in onFailure, the same as a failed return code.
            this.mOnFinished.onFailure();
        }
    }

    /**
     * Used by the short load form: it parses and reports like the caching callback, but writes
     * nothing to the database and reports no update count.
     */
    class NetJsonCallback implements Callback.PrepareCallback<byte[], WeekendListInfo> {
        private WeekendListCallback<WeekendListInfo> mOnFinished;

        public NetJsonCallback(WeekendListCallback<WeekendListInfo> onfinished) {
            this.mOnFinished = onfinished;
        }

        @Override
        public WeekendListInfo prepare(byte[] data) {
            String jsonStr = new String(data);
            WeekendListInfo info = WeekendListParser.parseList(jsonStr);
            if (this.mOnFinished != null && info.getReturnCode() == 1) {
                this.mOnFinished.onPrepared(info);
            }
            return info;
        }

        @Override
        public void callback(final WeekendListInfo info) {
            if (this.mOnFinished != null) {
                if (info != null && info.getReturnCode() == 1) {
                    this.mOnFinished.onSuccess(info);
                    if (info.getPageCount() == info.getPageNum()) {
                        this.mOnFinished.onHasMore(true);
                    } else {
                        this.mOnFinished.onHasMore(false);
                    }
                } else {
                    this.mOnFinished.onFailure();
                }
            }
        }

        @Override
        public void error(Throwable ex, boolean isOnCallback) {
            this.mOnFinished.onFailure();
        }
    }

    /**
     * Fills the list request with every value as a string and starts it; a null location leaves
     * longitude and latitude unset.
     */
    private static Callback.Cancelable buildListRequest(GeoPoint location, String adcode, String tag_id, String area_id, String distance, String page_size, int page_num, Callback.PrepareCallback<byte[], WeekendListInfo> pb) {
        WeekendListWrapper request = new WeekendListWrapper();
        if (location != null) {
            // Coordinates become text by string concatenation, so a longitude of 116.4 is sent as
            // "116.4".
            request.longitude = location.getLongitude() + "";
            request.latitude = location.getLatitude() + "";
        }
        request.adcode = adcode;
        request.tag_id = tag_id;
        request.area_id = area_id;
        request.distance = distance;
        request.page_size = page_size;
        request.page_num = String.valueOf(page_num);
        return CC.get(pb, request);
    }

    @Override
    public final void load(GeoPoint location, final String adCode, final String tagId, String pageSize, int pageNum, WeekendListCallback<WeekendListInfo> onFinished) {
        // District and distance go out empty, and the page number is sent unchanged, so page 0 is
        // not mapped to 1 on this path.
        this.request = buildListRequest(location, adCode, tagId, "", "", pageSize, pageNum, new NetJsonCallback(onFinished));
    }

    @Override
    public final void load(GeoPoint location, final String adCode, final String tagId, final String districtId, final String distance, String pageSize, int pageNum, final WeekendListCallback<WeekendListInfo> onFinished) {
        // Only an explicit page 1 replays the cache; a page 0 refresh and later pages go straight
        // to the network.
        if (pageNum == 1) {
            // Deliver the cached first page while the network request is running
            ThreadPools.getDefaultExecutor().execute(new Runnable() {
                @Override
                public final void run() {
                    List<WeekendArticleItem> listInfo = new ArrayList<>();
                    WeekendHappyCacheManager cacheHelper = WeekendHappyCacheManager.getInstance(CC.getApplication().getApplicationContext());
                    // Rows are looked up by a key that the cache manager builds from adCode, tagId
                    // and districtId.
                    String cacheKey = WeekendHappyCacheManager.buildKey3(adCode, tagId, districtId);
                    List<WeekendHappyCache> caches = cacheHelper.cacheDao.queryBuilder().where(WeekendHappyCacheDao.Properties.CacheKey.eq(cacheKey)).build().list();
                    // A null or empty query result delivers nothing from the cache; the network
                    // request below still runs.
                    if (caches != null) {
                        WeekendArticleItem articleItem = null;
                        for (WeekendHappyCache item : caches) {
                            articleItem = new WeekendArticleItem();
                            articleItem.setAddress(item.address);
                            articleItem.setCoverImage(item.coverImage);
                            articleItem.setDetailUrl(item.detailUrl);
                            articleItem.setDistance(item.distance);
                            articleItem.setId(item.id);
                            articleItem.setIsHot(item.isHot);
                            articleItem.setIsNew(item.isNew);
                            articleItem.setLikeTimes(item.likeTimes);
                            articleItem.setPoiId(item.poiId);
                            articleItem.setSource(item.source);
                            articleItem.setTags(item.tags);
                            articleItem.setTitle(item.title);
                            listInfo.add(articleItem);
                        }
                        if (listInfo.size() > 0) {
                            // The rebuilt page carries return code 1 and page 1 but no page count,
                            // and onHasMore is never called for it.
                            final WeekendListInfo info = new WeekendListInfo();
                            info.setReturnCode(1);
                            info.setAdCode(adCode);
                            info.setDistrictId(districtId);
                            info.setPageNum(1);
                            info.addAllArticleList(listInfo);
                            if (onFinished != null) {
                                // onPrepared runs on the worker thread and onSuccess on the
                                // handler's thread; nothing here orders these against the network
                                // reply, so cached and fresh results may arrive in either order.
                                onFinished.onPrepared(info);
                                WeekendListDataService.this.handler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        onFinished.onSuccess(info);
                                    }
                                });
                            }
                        }
                    }
                }
            });
        }
        int netPageNum = pageNum;
        boolean isRefresh = false;
        // With page 0 as refresh, load(pageNum 0) sends page_num 1 and sets isRefresh, so the
        // callback reports onUpdateCount; pageNum 2 is sent as 2 with no refresh.
        if (pageNum == 0) {
            netPageNum = 1;
            isRefresh = true;
        }
        this.request = buildListRequest(location, adCode, tagId, districtId, distance, pageSize, netPageNum, new CacheAndNetJsonCallback(Boolean.valueOf(isRefresh), adCode, tagId, districtId, onFinished));
    }

    @Override
    public final void requestWeekendList(GeoPoint point, String adcode, String districtId, String tagId, int page, WeekendCallback<WeekendListInfo> callback) {
        // Sort and filter are passed as empty strings.
        requestFilteredWeekendList(point, adcode, districtId, tagId, "", "", page, callback);
    }

    /**
     * The list presenter's form of load: pages of 10, sort and filter left to the server's
     * defaults; the last page is reported as onCompleted(true).
     */
    @Override
    public final void requestFilteredWeekendList(GeoPoint point, String adcode, String districtId, String tagId, String sort, String filter, int page, final WeekendCallback<WeekendListInfo> callback) {
        // Distance goes out empty, and the page number is passed through, so page 0 still triggers
        // a refresh.
        load(point, adcode, tagId, districtId, "", "10", page, new WeekendListCallback<WeekendListInfo>() {
            @Override
            public void onPrepared(WeekendListInfo data) {
                callback.onPartial(data);
            }

            @Override
            public void onSuccess(WeekendListInfo data) {
                callback.onSuccess(data);
            }

            // Refresh counts are dropped, so a WeekendCallback never sees them.
            @Override
            public void onUpdateCount(int count) {
            }

            // The flag is true on the last page, so it passes straight to onCompleted.
            @Override
            public void onHasMore(boolean isLastPage) {
                callback.onCompleted(isLastPage);
            }

            @Override
            public void onFailure() {
                // onFailure carries no detail, so every failure reaches the caller as the network
                // error hint.
                callback.onError(AdCityUtil.getNetworkErrorHint());
            }
        });
    }
}
