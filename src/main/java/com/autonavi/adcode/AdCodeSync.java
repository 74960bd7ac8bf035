/*
 * Parses a UTF-8 JSON reply listing provinces and their cities, and replaces the local province
 * and city tables with it. A single shared AdCodeSync holds the two DAOs, and AdInfoUpdateCallback
 * reads them when its prepare step runs. prepare clears both tables, inserts the new rows, and
 * then records the reply's data version and marks today as checked. Any DAO still null at that
 * point is skipped. UpdateAdInfoCallback supplies the request settings: no retries, a fixed
 * timeout, and no-op result handlers.
 */
package com.autonavi.adcode;

import android.text.TextUtils;

import com.autonavi.adcode.dbControl.DBException;
import com.autonavi.adcode.model.AdCity;
import com.autonavi.adcode.model.AdCityDao;
import com.autonavi.adcode.model.AdProvinceDao;
import com.autonavi.common.Callback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdcodePaths;

public class AdCodeSync {
    private static AdCodeSync instance;
    /**
     * Read by AdInfoUpdateCallback.prepare. While null, the city table is neither cleared nor
     * refilled.
     */
    public AdCityDao cityDao;
    public AdProvinceDao provinceDao;

    static {
        AdCodeSync.instance = null;
    }

    /**
     * Creates the instance on first use. The second null check inside the lock keeps two threads
     * that both saw null from each building one.
     */
    public static AdCodeSync getInstance() {
        if(AdCodeSync.instance == null) {
            synchronized(AdCodeSync.class) {
                if(AdCodeSync.instance == null) {
                    AdCodeSync.instance = new AdCodeSync();
                }
            }
        }

        return AdCodeSync.instance;
    }

    /**
     * Base request settings: zero retries and a timeout value of 8000. Its prepare discards the
     * reply by returning an empty array, and its callback and error do nothing.
     */
    static class UpdateAdInfoCallback implements Callback.PrepareCallback<byte[], byte[]>, Callback.RequestTimeout {
        UpdateAdInfoCallback() {
            super();
        }

        @Override
        public void callback(byte[] result) {
        }

        @Override
        public void error(Throwable ex, boolean isCallbackError) {
        }

        @Override
        public int getMaxRetryCount() {
            return 0;
        }

        @Override
        public int getRequestTimeout() {
            return 8000;
        }

        @Override
        public byte[] prepare(byte[] response) {
            return new byte[0];
        }
    }

    public static class AdInfoUpdateCallback extends AdCodeSync.UpdateAdInfoCallback {
        final AdCodeSync sync;

        public AdInfoUpdateCallback(AdCodeSync sync) {
            super();
            this.sync = sync;
        }

        /**
         * Returns the original bytes only when the reply parses, has code "1", has a non-empty
         * data_ver and a non-empty pros array. Every other path returns null.
         */
        @Override
        public byte[] prepare(byte[] response) {
            if(response == null) {
                response = null;
            }
            else {
                JSONObject json = null;
                try {
                    // A reply that is not valid JSON or cannot be decoded is logged, and null is
                    // returned before any table is touched.
                    json = new JSONObject(new String(response, "UTF-8"));
                }
                catch(JSONException e) {
                    e.printStackTrace();
                    response = null;
                    return response;
                }
                catch(UnsupportedEncodingException e) {
                    e.printStackTrace();
                    response = null;
                    return response;
                }

                // optString gives an empty string for a missing key, so a reply without code is
                // treated like any other value that is not "1".
                if(!"1".equals(json.optString("code"))) {
                    response = null;
                }
                else {
                    String dataVersion = json.optString("data_ver");
                    // An empty data_ver still marks today as checked, yet returns null and leaves
                    // the tables untouched.
                    if(TextUtils.isEmpty(dataVersion)) {
                        AdcodePaths.markCheckedToday();
                        response = null;
                    }
                    else {
                        JSONArray provinces = json.optJSONArray("pros");
                        if(provinces != null && provinces.length() > 0) {
                            ArrayList cities = new ArrayList();
                            ArrayList provinceList = new ArrayList();
                            int provinceCount = provinces.length();
                            int i = 0;
                            while(i < provinceCount) {
                                JSONObject provinceJson = provinces.optJSONObject(i);
                                // When level is empty, the province itself is not stored, but its
                                // cities below are still collected.
                                String level = provinceJson.optString("level").trim();
                                AdProvince province = new AdProvince();
                                province.provName = provinceJson.optString("name");
                                if(!TextUtils.isEmpty(level)) {
                                    province.id = Long.valueOf(provinceJson.optString("adcode").trim());
                                    province.provLevel = Integer.valueOf(level);
                                    // Integer division keeps only the leading digits. For example,
                                    // an adcode of 110000 gives 110000 / 10000 = 11, and 130100
                                    // gives 13.
                                    province.provAdcode = Integer.valueOf(provinceJson.optString("adcode").trim()).intValue() / 10000;
                                    province.provY = provinceJson.optString("cy");
                                    province.provX = provinceJson.optString("cx");
                                    provinceList.add(province);
                                }

                                JSONArray cityArray = provinceJson.optJSONArray("cities");
                                if(cityArray != null && cityArray.length() > 0) {
                                    int cityCount = cityArray.length();
                                    int j = 0;
                                    while(j < cityCount) {
                                        JSONObject cityJson = cityArray.optJSONObject(j);
                                        AdCity city = new AdCity();
                                        // The same adcode text is parsed twice, once as the Long
                                        // id and once as the Integer cityAdcode further down.
                                        city.setId(Long.valueOf(cityJson.optString("adcode").trim()));
                                        city.setBelongedProvince(cityJson.optString("province"));
                                        city.setPinyinIndex(cityJson.optString("index"));
                                        city.setCityY(cityJson.optString("cy"));
                                        city.setCityX(cityJson.optString("cx"));
                                        city.setCityName(cityJson.optString("name"));
                                        city.setCityLevel(cityJson.optString("level"));
                                        city.setPostcode(cityJson.optString("code"));
                                        city.setCityAdcode(Integer.valueOf(cityJson.optString("adcode").trim()));
                                        city.setInitial(cityJson.optString("initial"));
                                        city.setPinyin(cityJson.optString("pinyin"));
                                        city.setPinyin2(cityJson.optString("pinyin2"));
                                        cities.add(city);
                                        ++j;
                                    }
                                }

                                ++i;
                            }

                            // Both tables are cleared before either insert. A DAO that is null is
                            // skipped. A DBException is logged, the version below is not recorded and
                            // null is returned.
                            try {
                                // Both tables are cleared before either insert, so a failure
                                // during the inserts can leave a table empty.
                                if(this.sync.cityDao != null) {
                                    this.sync.cityDao.deleteAll();
                                }

                                if(this.sync.provinceDao != null) {
                                    this.sync.provinceDao.deleteAll();
                                }

                                if(this.sync.cityDao != null) {
                                    this.sync.cityDao.insertOrReplaceInTx(cities);
                                }

                                if(this.sync.provinceDao != null) {
                                    this.sync.provinceDao.insertOrReplaceInTx(provinceList);
                                }
                            }
                            catch(DBException e) {
                                e.printStackTrace();
                                return null;
                            }

                            // The version is recorded only after the table writes succeed. If
                            // data_ver is not a number, the error is logged and the tables stay
                            // replaced. The response is still returned, but neither the version
                            // nor today's check is recorded.
                            try {
                                AdcodePaths.setDbVersion(Long.parseLong(dataVersion.trim()));
                                AdcodePaths.markCheckedToday();
                            }
                            catch(NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            // A missing or empty pros array returns null without clearing the
                            // tables or recording the version.
                            response = null;
                        }
                    }
                }
            }

            return response;
        }

        /**
         * The result and error handlers do nothing, so all work happens in prepare.
         */
        @Override
        public void callback(byte[] result) {
        }

        @Override
        public void error(Throwable ex, boolean isCallbackError) {
        }
    }
}
