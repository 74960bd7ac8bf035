/*
 * Loads nearby category icons and quick-search data for a map point. requestPoiByKeywordFiltered
 * first reads the cached icon rows and key-value fields on a background executor and can report
 * them. It then builds a network request that carries the cached icon MD5. NetJsonCallback parses
 * the reply and, when saving is enabled, rewrites those same cache fields and rows.
 * requestNearbyPoi goes straight to the network and never touches the cache. cancelCount and
 * request are read and written under the instance lock, so cancelRequest can also stop a request
 * whose background task has not built it yet.
 */
package com.autonavi.minimap.life.nearby.model;

import android.os.Handler;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.db.NearbyIconDao;
import com.autonavi.minimap.life.nearby.NearbyUtils;
import com.autonavi.minimap.life.nearby.net.wrapper.AroundSearchWrapper;
import com.autonavi.minimap.net.NetworkParam;
import com.autonavi.minimap.util.MD5Util;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdCityUtil;
import unnamed.ChannelResponse;
import unnamed.NearbyCategoryItem;
import unnamed.NearbyIcon;
import unnamed.NearbyIconHolder;
import unnamed.PoiSearchService;
import unnamed.QuickSearch;
import unnamed.ResultListener2;
import unnamed.ThreadPools;

/** 周边数据请求
 */
public final class NearbyDataService implements PoiSearchService {
    /**
     * Bound to the main looper, so cached data reaches onSuccess on the UI thread, while onPartial
     * is called on the worker thread.
     */
    Handler mainHandler;
    /**
     * Handle of the latest network request. Each new build replaces it and cancelRequest clears
     * it.
     */
    Callback.Cancelable request;
    /**
     * Counts cancellations. A background task takes a snapshot of it before running and builds its
     * request only if the value is unchanged.
     */
    private int cancelCount;

    /**
     * MD5 of the device id plus the construction time. It is fixed for the life of the instance
     * and sent as nearby_id on every request.
     */
    private final String sessionId;

    public NearbyDataService() {
        mainHandler = new Handler(CC.getApplication().getMainLooper());
        sessionId = MD5Util.getStringMD5(NetworkParam.getDiu()
                + Calendar.getInstance().getTimeInMillis());
    }

    /** 请求周边数据，先回调本地缓存
     * @param center 中心点
     * @param pagesize 每页poi个数
     * @param listener 数据listener
     */
    @Override
    public final void requestPoiByKeyword(GeoPoint center, final String pagesize, final String sortrule, ResultListener2<ChannelResponse> listener) {
        // Passes isInitData as true, so cached data, when present, is reported before the network
        // reply.
        requestPoiByKeywordFiltered(center, pagesize, sortrule, true, listener);
    }

    /** 先读取本地缓存，再请求网络
     * @param center 中心点
     * @param pagesize 每页poi个数
     * @param listener 数据listener
     * @param isInitData 是否先回调本地缓存数据
     */
    @Override
    public final void requestPoiByKeywordFiltered(GeoPoint center, final String pagesize, final String sortrule, final boolean isInitData, final ResultListener2<ChannelResponse> listener) {
        // 先从本地缓存读取并解析
        final int scheduledCancelCount;
        synchronized (this) {
            // The snapshot is taken on the calling thread before the task is queued. It is
            // compared under the same lock at the end of run.
            scheduledCancelCount = cancelCount;
        }
        ThreadPools.getSecondaryExecutor().execute(new Runnable() {

            @Override
            public final void run() {
                ChannelResponse parsedResponse = null;
                NearByKeyValueStorage storage = CC.getKeyValueStorage(NearByKeyValueStorage.class);
                if (storage != null) {
                    // The cache is read only when the storage version is "3", which is the value
                    // prepare writes after a successful save. Otherwise parsedResponse stays null.
                    if (TextUtils.equals(storage.getVersion(), "3")) {
                        // Selects icon rows of type "0", the same type that prepare deletes and
                        // then reinserts.
                        NearbyCategoryItem[] areas = NearbyUtils.toResultArray(NearbyIconHolder.getInstance(CC.getApplication().getApplicationContext()).nearbyIconDao.queryBuilder()
                                .where(NearbyIconDao.Properties.Type.eq("0")).build().list());
                        if (areas != null && areas.length > 0) {
                            parsedResponse = new ChannelResponse();
                            parsedResponse.setReturnCode(1);
                            parsedResponse.iconMd5 = storage.getIconMd5();
                            parsedResponse.iconArea = areas;
                            parsedResponse.quickSearch = NearbyDataService.loadQuickSearchData(storage);
                        }
                    }
                }

                // 有缓存先回调
                String iconMd5 = "";
                // With no usable cache, iconMd5 stays empty and the listener gets no early result.
                if (parsedResponse != null) {
                    iconMd5 = parsedResponse.iconMd5;
                    if (isInitData && listener != null) {
                        // enabled is true for cached responses and set to false on network
                        // responses in prepare, so listeners can tell the two apart.
                        parsedResponse.enabled = true;
                        listener.onPartial(parsedResponse);

                        final ChannelResponse parsedResponseCopy = parsedResponse;
                        mainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                listener.onSuccess(parsedResponseCopy);
                            }
                        });
                    }
                }
                // If cancelRequest ran while the cache was being read, the counter no longer
                // matches and no request is built.
                synchronized (NearbyDataService.this) {
                    if (cancelCount != scheduledCancelCount) {
                        return;
                    }
                    // Asks for type "6", page 1 and an icon count of 10, sending the cached MD5.
                    // Saving is enabled, so a successful reply refreshes the cache.
                    request = buildRequest(center, "6", pagesize, 1, sortrule, iconMd5, 10, new NetJsonCallback(true, listener));
                }
            }
        });
    }

    /** 加载一般周边数据
     */
    @Override
    public final void requestNearbyPoi(GeoPoint center, final String pagesize, final int pageNum, final String sortrule, ResultListener2<ChannelResponse> listener) {
        // Type "5" with an empty MD5 and zero icons. Saving is disabled, and the request is
        // assigned directly without the counter check.
        request = buildRequest(center, "5", pagesize, pageNum, sortrule, "", 0, new NetJsonCallback(false, listener));
    }

    /** 停止网络请求
     */
    @Override
    public final void cancelRequest() {
        synchronized (this) {
            // Incremented even when no request exists, so a task still reading the cache sees the
            // mismatch and skips its request.
            cancelCount++;
            if (request != null) {
                request.cancel();
                this.request = null;
            }
        }
    }

    /**
     * Links a CC.get request to a ResultListener2. prepare turns raw bytes into a ChannelResponse
     * and may persist it. callback and error turn the outcome into onSuccess or onError.
     */
    class NetJsonCallback implements Callback.PrepareCallback<byte[], ChannelResponse> {
        private boolean mIsNeedSave;
        private ResultListener2<ChannelResponse> mOnFinished;

        public NetJsonCallback(boolean needSave, ResultListener2<ChannelResponse> mOnFinished) {
            mIsNeedSave = needSave;
            this.mOnFinished = mOnFinished;
        }

        @Override
        public ChannelResponse prepare(byte[] value) {

            String jsonParam = null;
            try {
                jsonParam = new String(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }

            JSONObject json = null;
            try {
                json = new JSONObject(jsonParam);
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }

            // result stays null when the body is not valid JSON, and callback then reports the
            // network error message.
            ChannelResponse result = null;
            if (json != null) {
                result = new ChannelResponse();
                result.parseJson(json);
            }

            // Only return code 1 is cached and passed to onPartial. Other codes go to callback,
            // which reports getErrorMsg.
            if (result != null
                    && result.getReturnCode() == 1) {
                if (mIsNeedSave) {
                    NearByKeyValueStorage storage = CC.getKeyValueStorage(NearByKeyValueStorage.class);
                    if (storage != null) {
                        // Version "3" marks the cache as readable by requestPoiByKeywordFiltered.
                        storage.setVersion("3");
                        storage.setIconMd5(result.iconMd5);
                        if (result.quickSearch != null) {
                            storage.setQuickSearchData(result.quickSearch.rawJson);
                        } else {
                            // Cleared when the reply has no quick-search section, so
                            // loadQuickSearchData returns null instead of older data.
                            storage.setQuickSearchData("");
                        }

                        storage.setLocalFeatureData("");
                    }

                    List<NearbyIcon> pois = NearbyUtils.toPoiList(result.iconArea);
                    // When the reply has no icons, the existing type "0" rows are kept, even
                    // though the MD5 and quick-search fields above were already overwritten.
                    if (pois != null && pois.size() > 0) {
                        NearbyIconHolder holder = NearbyIconHolder.getInstance(CC.getApplication().getApplicationContext());
                        // 删除旧的图标数据后再写入
                        if (!TextUtils.isEmpty("0")) {
                            QueryBuilder<NearbyIcon> builder = holder.nearbyIconDao.queryBuilder();
                            builder.where(NearbyIconDao.Properties.Type.eq("0"));
                            // Old type "0" rows are removed before the insert, so the table holds
                            // only the latest set.
                            builder.buildDelete().executeDeleteWithoutDetachingEntities();
                        }
                        List<NearbyIcon> oldPois = holder.nearbyIconDao.queryBuilder()
                                .where(NearbyIconDao.Properties.Type.eq("0")).build().list();
                        if (oldPois != null && !oldPois.isEmpty()) {
                            oldPois.get(0);
                        }
                        if (pois != null) {
                            for (NearbyIcon poi : pois) {
                                // Each new row is tagged "0" so the cache query in
                                // requestPoiByKeywordFiltered finds it.
                                poi.type = "0";
                            }
                        }
                        holder.nearbyIconDao.insertInTx(pois);
                    }
                }
                // Network results are marked with enabled false and reported through onPartial on
                // the thread running prepare.
                result.enabled = false;
                if (mOnFinished != null) {
                    mOnFinished.onPartial(result);
                }
            }

            return result;
        }

        @Override
        public void callback(ChannelResponse result) {
            // Return code 1 leads to onSuccess and any other code leads to the server error
            // message. A null result, meaning unparsable JSON, leads to the generic network error
            // message.
            if (mOnFinished != null) {
                if (result != null) {
                    if (result.getReturnCode() == 1) {
                        mOnFinished.onSuccess(result);
                    } else {
                        mOnFinished.onError(result.getErrorMsg());
                    }
                } else {
                    mOnFinished.onError(AdCityUtil.getNetworkErrorMessage());
                }
            }
        }

        @Override
        public void error(Throwable ex, boolean isOnCallback) {
            if (mOnFinished != null) {
                // Transport failures get the network error hint, which differs from the message
                // used when parsing yields null.
                mOnFinished.onError(AdCityUtil.getNetworkErrorHint());
            }
        }
    }

    /** 构建网络请求
     */
    final Callback.Cancelable buildRequest(GeoPoint center, String type, String page_size, int pageNum, String sortrule, String icon_md5, int icon_num, Callback.PrepareCallback<byte[], ChannelResponse> cb) {

        // Numbers are sent as strings: x is the longitude and y the latitude, both left unset when
        // center is null, and sortrule goes into from.
        AroundSearchWrapper param = new AroundSearchWrapper();
        if (center != null) {
            param.x = "" + center.getLongitude();
            param.y = "" + center.getLatitude();
        }

        param.type = type;
        param.page_num = String.valueOf(pageNum);
        param.page_size = page_size;
        param.icon_md5 = icon_md5;
        param.icon_num = String.valueOf(icon_num);

        param.nearby_id = sessionId;
        param.from = sortrule;

        // The returned handle is what cancelRequest later cancels.
        return CC.get(cb, param);
    }

    /** 从键值存储中加载QuickSearch区域数据
     * @param storage 键值存储器
     * @return 如果加载失败返回null
     */
    static QuickSearch loadQuickSearchData(NearByKeyValueStorage storage) {

        // QuickSearch区域数据加载
        QuickSearch quickSearch = null;
        // An empty or unparsable stored string gives null. Otherwise a QuickSearch is filled from
        // the JSON.
        String rawData = storage.getQuickSearchData();
        if (!TextUtils.isEmpty(rawData)) {

            JSONObject json = null;
            try {
                json = new JSONObject(rawData);
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }

            if (json != null) {
                quickSearch = new QuickSearch();
                quickSearch.parseQuickSearch(json);
            }
        }

        return quickSearch;
    }
}
