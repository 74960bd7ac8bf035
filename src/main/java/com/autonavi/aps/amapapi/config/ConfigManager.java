/*
 * Fetches remote key/value settings and caches them in one shared in-memory table. updateConfig is
 * the entry point: when the caller's JSON has enablecfg equal to "1", no fetch is running and the
 * configured interval has passed, it calls requestConfig, which encodes a small identity JSON,
 * POSTs it and decodes the reply into a JSONObject. Each reply entry is then stored through
 * putConfig and read back with getConfig, while clearConfig empties the table and lets the next
 * eligible call fetch again. The singleton from getInstance carries the fetch flag and the last
 * fetch time between calls.
 */
package com.autonavi.aps.amapapi.config;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.aps.amapapi.data.DataCodec;
import com.autonavi.aps.amapapi.locate.ApsLocator;
import com.autonavi.aps.amapapi.util.CommonUtils2;

import java.io.EOFException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 云控服务接口
 */
public class ConfigManager {
    private static ConfigManager instance = null;
    /**
     * Set while a fetch is under way, so update() refuses a second overlapping fetch.
     */
    private boolean isFetching = false;
    /**
     * Start time in ms of the latest fetch attempt; it is set before the request, so a failed
     * request still waits out the whole interval.
     */
    private long lastTime = 0;
    /**
     * Cached settings; only non-empty keys with non-empty values ever enter it.
     */
    private Hashtable<String, String> proMap = new Hashtable<>();

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    private boolean update() {
        // NetworkTypeNames.configInterval is in seconds: a value of 300 gives 300000 ms, so after
        // a fetch at t a call at t + 299 s is refused.
        return !isFetching && CommonUtils2.now() - lastTime >= ((long) NetworkTypeNames.configInterval) * 1000;
    }

    public void updateConfig(JSONObject json, Context context) {
        JSONObject config;
        boolean enabled = false;
        // A missing or unreadable enablecfg leaves fetching disabled.
        if (CommonUtils2.hasKey(json, "enablecfg")) {
            try {
                enabled = "1".equals(json.getString("enablecfg"));
            } catch (Exception e) {
            }
        }
        if (enabled && update()) {
            isFetching = true;
            lastTime = CommonUtils2.now();
            // A thrown request, including a reply that does not parse as JSON, becomes null and
            // nothing is merged.
            try {
                config = requestConfig(context, null);
            } catch (Exception e) {
                config = null;
            }
            // A reply whose state is anything other than "ok" is discarded whole; a reply with no
            // state key is still merged.
            if (CommonUtils2.hasKey(config, "state")) {
                try {
                    if (!config.getString("state").equals("ok")) {
                        return;
                    }
                } catch (Exception e) {
                }
            }
            if (config != null) {
                // Every key of the reply, state included, is copied into the cache; an entry whose
                // value cannot be read as a string stays null and is then skipped by putConfig.
                Iterator<String> keys = config.keys();
                while (keys.hasNext()) {
                    String key = String.valueOf(keys.next());
                    String value = null;
                    try {
                        value = config.getString(key);
                    } catch (Exception e) {
                    }
                    putConfig(key, value);
                }
            }
            isFetching = false;
        }
    }

    /**
     * Returns an empty JSONObject when the network type is -1, the encoded body is empty, no
     * connection opens, the status is not 200, the body cannot be read, or one of the listed
     * network exceptions occurs; any other failure, such as an unparsable reply, is rethrown.
     */
    public JSONObject requestConfig(Context context, String[] params) throws Exception {
        HttpURLConnection httpURLConnection = null;
        StringBuilder sb;
        String decoded;
        JSONObject result = new JSONObject();
        JSONObject request = new JSONObject();
        try {
            request.put("ver", 1.0);
            // With fewer than four caller values, identity comes from NetworkTypeNames and
            // AppInfo2; otherwise params[0] to params[3] fill src, license, imei and product in
            // that order.
            if (params == null || params.length < 4) {
                request.put("src", NetworkTypeNames.source);
                request.put("license", NetworkTypeNames.license);
                request.put("imei", AppInfo2.source);
                request.put("product", "3.4.201601141447");
            } else {
                request.put("src", params[0]);
                request.put("license", params[1]);
                request.put("imei", params[2]);
                request.put("product", params[3]);
            }
        } catch (Exception e) {
        }
        // A network type of -1 ends the call before any connection is opened.
        if (TextUtils.isEmpty(request.toString()) || ApsLocator.getActiveNetworkType(CommonUtils2.getActiveNetworkInfo(context)) == -1) {
            return result;
        }
        StringBuilder builder = new StringBuilder(request.toString());
        // The request text is encoded with mode 2 and then reversed character by character; the
        // reply is reversed again before decoding, mirroring this.
        String encoded = DataCodec.encode(builder.toString(), 2);
        builder.delete(0, builder.length());
        builder.append(encoded);
        builder.reverse();
        String body = builder.toString();
        sb = builder;
        sb.delete(0, sb.length());
        if (TextUtils.isEmpty(body)) {
            return result;
        }
        try {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("ver", "1.0");
            // The body goes out as UTF-8 bytes with a single ver field of 1.0 in the header map.
            httpURLConnection = ApsLocator.getInstance().openPostConnection(context, "https://config.example/conf/r", hashMap, body.getBytes("UTF-8"));
            if (httpURLConnection == null) {
                if (httpURLConnection != null) {
                    try {
                        httpURLConnection.disconnect();
                    } catch (Exception e) {
                    }
                }
            } else {
                // Only status 200 yields a parsed result; any other status leaves the empty
                // result.
                if (httpURLConnection.getResponseCode() == 200) {
                    builder = ApsLocator.readResponse(httpURLConnection);
                    if (builder == null) {
                        if (httpURLConnection != null) {
                            try {
                                httpURLConnection.disconnect();
                            } catch (Exception e) {
                            }
                        }
                        return result;
                    }
                    builder.reverse();
                    decoded = DataCodec.decode(builder.toString());
                    result = new JSONObject(decoded);
                }
                if (httpURLConnection != null) {
                    try {
                        httpURLConnection.disconnect();
                    } catch (Exception e) {
                    }
                }
            }
        } catch (UnknownHostException e) {
            if (httpURLConnection != null) {
                try {
                    httpURLConnection.disconnect();
                } catch (Exception e1) {
                }
            }
        } catch (SocketException e) {
            if (httpURLConnection != null) {
                try {
                    httpURLConnection.disconnect();
                } catch (Exception e1) {
                }
            }
        } catch (SocketTimeoutException e) {
            if (httpURLConnection != null) {
                try {
                    httpURLConnection.disconnect();
                } catch (Exception e1) {
                }
            }
        } catch (IllegalStateException e) {
            if (httpURLConnection != null) {
                try {
                    httpURLConnection.disconnect();
                } catch (Exception e1) {
                }
            }
        } catch (EOFException e) {
            if (httpURLConnection != null) {
                try {
                    httpURLConnection.disconnect();
                } catch (Exception e1) {
                }
            }
        } catch (Throwable th) {
            if (httpURLConnection != null) {
                try {
                    httpURLConnection.disconnect();
                } catch (Exception e1) {
                }
            }
            // Exceptions not caught above are rethrown after disconnecting, so updateConfig sees
            // them and treats the reply as null.
            throw th;
        }
        sb.delete(0, sb.length());
        return result;
    }

    /**
     * Replaces a cached value only when it differs; empty keys or values are ignored, so a setting
     * cannot be removed this way.
     */
    public void putConfig(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            try {
                if (this.proMap.containsKey(key)) {
                    if (!this.proMap.get(key).equals(value)) {
                        this.proMap.put(key, value);
                    }
                } else {
                    this.proMap.put(key, value);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns null for an empty key or for a key never stored.
     */
    public String getConfig(String key) {
        if (!TextUtils.isEmpty(key)) {
            try {
                return this.proMap.get(key);
            } catch (Exception e) {
            }
        }
        return null;
    }

    public void clearConfig() {
        try {
            this.proMap.clear();
        } catch (Exception e) {
        }
        // Clearing the flag lets the next updateConfig fetch again once the interval has passed.
        this.isFetching = false;
    }

    /**
     * Two nulls count as equal and a single null as different; otherwise only the reversegeo and
     * aosextra entries are compared, so a change to any other key reports false.
     */
    public static final boolean isConfigDifferent(JSONObject json1, JSONObject json2) {
        return (json2 == null && json1 == null) ? false : (json2 == null || json1 == null) ? true : !CommonUtils2.isSameValue(json1, json2, "reversegeo") ? true : !CommonUtils2.isSameValue(json1, json2, "aosextra") ? true : false;
    }
}
