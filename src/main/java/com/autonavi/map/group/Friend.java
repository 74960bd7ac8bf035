package com.autonavi.map.group;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A friend of the user's group, keyed by mobile number.
 */
public class Friend implements Serializable {

    public String mMobile;
    public String mName;

    public Friend(JSONObject json, Context context) throws JSONException {
        mMobile = json.getString("mobile");
        mName = json.optString("name", mMobile);
    }
}
