/*
 * Loads the grouped "quick search more" word list for a location. requestAroundInfo runs on the
 * default executor, rebuilds a WordBucketResponse from the flat rows in QuickSearchMoreDataHolder,
 * reports it when rows exist, and then requests the network with the stored MD5 as last_md5.
 * NetJsonCallback.prepare parses the reply. For return code 1 with at least one word, it replaces
 * every stored row with one row per word, each carrying the bucket, MD5 and group type. The load
 * loop undoes that flattening by merging consecutive rows with equal groupType, so it relies on
 * getAll returning a group's rows next to each other.
 */
package com.autonavi.minimap.life.nearby.model;

import android.os.Handler;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.life.nearby.net.wrapper.AroundQuickSearchMoreWrapper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdCityUtil;
import unnamed.AroundInfoService;
import unnamed.QuickSearchEntry;
import unnamed.QuickSearchMoreDataHolder;
import unnamed.ResultListener2;
import unnamed.SearchWord;
import unnamed.ThreadPools;
import unnamed.WordBucketResponse;
import unnamed.WordGroup;

/** 加载qucik_search_more数据
 */
public final class NearbyQuickSearchMoreDataService implements AroundInfoService {
    /**
     * Bound to the main looper so onSuccess for cached data runs on the UI thread.
     */
    Handler mainHandler;
    /**
     * Handle of the latest network request, assigned on the executor thread.
     */
    Callback.Cancelable request;

    public NearbyQuickSearchMoreDataService() {
        mainHandler = new Handler(CC.getApplication().getMainLooper());
    }

    /**
     * 请求qucik_search_more数据
     */
    @Override
    public final void requestAroundInfo(GeoPoint center, final ResultListener2<WordBucketResponse> listener) {
        // One callback is created per call, before the task is queued, and is shared by the
        // network request.
        final NetJsonCallback callback = new NetJsonCallback(listener);

        // 先从本地数据库读取并解析
        ThreadPools.getDefaultExecutor().execute(new Runnable() {

            @Override
            public final void run() {
                // Taken from the first stored row. It stays null when the table is empty and is
                // sent that way.
                String last_md5 = null;
                // 取MD5
                List<QuickSearchEntry> list = QuickSearchMoreDataHolder.getInstance(CC.getApplication().getApplicationContext()).getAll();
                if (list != null && list.size() > 0 && list.get(0) != null) {
                    last_md5 = list.get(0).md5;
                }
                WordBucketResponse response = null;
                // The rows are read a second time. md5 and bucket come from the first row, since
                // prepare writes the same values into every row.
                List<QuickSearchEntry> quickSearchMoreDatas = QuickSearchMoreDataHolder.getInstance(CC.getApplication().getApplicationContext()).getAll();
                if (quickSearchMoreDatas != null && quickSearchMoreDatas.size() > 0) {
                    response = new WordBucketResponse();
                    response.md5 = quickSearchMoreDatas.get(0).md5;
                    response.bucket = quickSearchMoreDatas.get(0).bucket;
                    WordGroup wordGroup = null;
                    SearchWord[] searchWords = null;
                    String groupType = null;
                    List<SearchWord> searchWordList = null;

                    for (int i = 0; i < quickSearchMoreDatas.size(); i++) {
                        QuickSearchEntry quickSearchMoreData = quickSearchMoreDatas.get(i);
                        if (quickSearchMoreData != null) {
                            // A change of groupType closes the current group. Its words are copied
                            // to an array and added to the response, and a new group starts with
                            // this row's word. For example, rows typed A, A, B give group A with
                            // two words, and group B is added after the loop.
                            if (!TextUtils.equals(groupType, quickSearchMoreData.groupType)) {
                                // wordGroup is null only before the first non-null row. A group
                                // started here always holds at least the word that opened it.
                                if (wordGroup != null && searchWordList.size() > 0) {
                                    searchWords = new SearchWord[searchWordList.size()];
                                    for (int j = 0; j < searchWordList.size(); j++) {
                                        searchWords[j] = searchWordList.get(j);
                                    }
                                    wordGroup.words = searchWords;
                                    response.addGroup(wordGroup);
                                }
                                wordGroup = new WordGroup();
                                groupType = quickSearchMoreData.groupType;
                                wordGroup.type = groupType;
                                searchWordList = new ArrayList<SearchWord>();

                                SearchWord searchWord = new SearchWord();
                                searchWord.name = quickSearchMoreData.name;
                                searchWord.highlight = quickSearchMoreData.highlight;
                                searchWord.type = quickSearchMoreData.wordType;
                                searchWord.queryKeyword = quickSearchMoreData.queryKeyword;
                                searchWord.url = quickSearchMoreData.url;
                                searchWordList.add(searchWord);
                            } else {
                                SearchWord searchWord = new SearchWord();
                                searchWord.name = quickSearchMoreData.name;
                                searchWord.highlight = quickSearchMoreData.highlight;
                                searchWord.type = quickSearchMoreData.wordType;
                                searchWord.queryKeyword = quickSearchMoreData.queryKeyword;
                                searchWord.url = quickSearchMoreData.url;
                                if (searchWordList != null) {
                                    searchWordList.add(searchWord);
                                }
                            }
                        }
                    }
                    // Adds the last group, which the loop never closes because no later type
                    // change follows.
                    if (wordGroup != null && searchWordList.size() > 0) {
                        searchWords = new SearchWord[searchWordList.size()];
                        for (int i = 0; i < searchWordList.size(); i++) {
                            searchWords[i] = searchWordList.get(i);
                        }
                        wordGroup.words = searchWords;
                        response.addGroup(wordGroup);
                    }
                }

                // Cached data is reported like a partial result: onPartial on the executor thread,
                // then onSuccess posted to the main thread.
                if (response != null) {
                    if (listener != null) {
                        listener.onPartial(response);

                        final WordBucketResponse responseCopy = response;
                        mainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                listener.onSuccess(responseCopy);
                            }
                        });
                    }
                }

                // 构建网络请求
                AroundQuickSearchMoreWrapper param = new AroundQuickSearchMoreWrapper();
                // Longitude goes to x and latitude to y. Both are left unset when center is null.
                if (center != null) {
                    param.x = "" + center.getLongitude();
                    param.y = "" + center.getLatitude();
                }

                param.last_md5 = last_md5;

                // The request is built only after the cache has been read and reported, so cached
                // data always reaches the listener first.
                request = CC.get(callback, param);
            }
        });
    }

    /**
     * Links a CC.get request to a ResultListener2. prepare parses the bytes and stores a
     * successful result, and callback and error report the outcome.
     */
    class NetJsonCallback implements Callback.PrepareCallback<byte[], WordBucketResponse> {
        private ResultListener2<WordBucketResponse> mOnFinished;

        public NetJsonCallback(ResultListener2<WordBucketResponse> finished) {
            mOnFinished = finished;
        }

        /**
         * 解析网络请求返回的数据
         */
        @Override
        public WordBucketResponse prepare(byte[] value) {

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
            WordBucketResponse result = null;
            if (json != null) {
                result = new WordBucketResponse();
                result.parseJson(json);
            }

            // Only return code 1 is flattened into rows, one per non-null word across all groups.
            if (result != null && result.getReturnCode() == 1) {
                List<QuickSearchEntry> dataList = new ArrayList<QuickSearchEntry>();
                //解析数据，qucik_search_more数据入库
                for (int i = 0; i < result.groups.size(); i++) {
                    WordGroup wordGroup = result.groups.get(i);
                    if (wordGroup != null && wordGroup.words != null) {
                        for (int j = 0; j < wordGroup.words.length; j++) {
                            SearchWord searchWord = wordGroup.words[j];
                            if (searchWord != null) {
                                // bucket, md5 and the group type are copied into each row so that
                                // requestAroundInfo can rebuild the groups and response header
                                // later.
                                QuickSearchEntry data = new QuickSearchEntry();
                                data.bucket = result.bucket;
                                data.md5 = result.md5;
                                data.groupType = wordGroup.type;
                                data.name = searchWord.name;
                                data.highlight = searchWord.highlight;
                                data.wordType = searchWord.type;
                                data.queryKeyword = searchWord.queryKeyword;
                                data.url = searchWord.url;
                                dataList.add(data);
                            }
                        }
                    }
                }
                // Stored rows are replaced only when at least one word was found. A successful
                // reply with no words leaves the old rows in place.
                if (dataList.size() > 0) {
                    QuickSearchMoreDataHolder.getInstance(CC.getApplication().getApplicationContext()).quickSearchMoreDataDao.deleteAll();
                    QuickSearchMoreDataHolder.getInstance(CC.getApplication().getApplicationContext()).quickSearchMoreDataDao.insertInTx(dataList);
                }
            }

            // onPartial receives every successful result, whether or not rows were saved.
            if (result != null && result.getReturnCode() == 1) {
                if (mOnFinished != null) {
                    mOnFinished.onPartial(result);
                }
            }

            return result;
        }

        /**
         * 执行回调
         */
        @Override
        public void callback(WordBucketResponse result) {
            // Return code 1 leads to onSuccess and any other code leads to the server error
            // message. A null result leads to the generic network error message.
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

        /**
         * 请求出错
         */
        @Override
        public void error(Throwable ex, boolean isOnCallback) {
            // Transport failures get the network error hint instead of the parse-failure message.
            if (mOnFinished != null) {
                mOnFinished.onError(AdCityUtil.getNetworkErrorHint());
            }
        }
    }
}
