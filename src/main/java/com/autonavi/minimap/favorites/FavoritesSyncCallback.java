/*
 * Base for favorites sync callbacks. It forces network-only fetching with no cache key, and checks
 * each JSON response in prepare: codes 1 and 7 pass through unchanged, and any other code becomes
 * an SNSException.
 */
package com.autonavi.minimap.favorites;

import com.autonavi.common.Callback;
import com.autonavi.minimap.net.manager.callback.exception.SNSException;

import org.json.JSONObject;

public abstract class FavoritesSyncCallback<Result extends JSONObject> implements Callback.CachePolicyCallback, Callback.PrepareCallback<JSONObject, JSONObject> {
    @Override
    public Callback.CachePolicyCallback.CachePolicy getCachePolicy() {
        return Callback.CachePolicyCallback.CachePolicy.NetworkOnly;
    }

    @Override
    public String getCacheKey() {
        return null;
    }

    @Override
    public JSONObject prepare(JSONObject result) {
        // A missing code defaults to 1, so such a response passes as success;
        // {"code":3,"message":"x"} throws with code 3 and message x.
        int resultCode = result.optInt("code", 1);
        String resultMsg = result.optString("message", "");
        if (resultCode == 1 || resultCode == 7) {
            return result;
        }
        throw new SNSException(resultCode, resultMsg);
    }
}
