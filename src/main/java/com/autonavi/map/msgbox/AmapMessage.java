/*
 * Holds a message-box entry and converts it to and from a JSONObject keyed by field name. setValue
 * overwrites a field only when its key is present, using the current value as the opt fallback, so
 * a partial JSON updates a message in place. clone goes through that JSON round trip, so only what
 * toJSON writes travels; displayTime is not in the JSON and is copied by hand. Identity for equals
 * and hashCode is the category alone.
 */
package com.autonavi.map.msgbox;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message of the message box, as pulled from the server or written locally. The JSON form
 * (toJSON/setValue) uses the field names as keys; it is what the local store keeps, and the flags
 * unread, isNewComing, newComingIndicator_1/2, showOnMap and sub_unread are cleared there by name.
 */
public class AmapMessage implements Cloneable {
    public String id;
    public String remoteId;
    public String category;
    public String version;
    public String title;
    public String content;
    /**
     * Starting values that a parsed JSON keeps unless it carries the key: type "type_msg", ope "",
     * and the five flags that start true.
     */
    public String type = "type_msg";
    public String action;
    public String ope = "";
    public String reside;
    public String baricon;
    public String adcode;
    public String shortNameCity;
    /**
     * Absent from toJSON and setValue, so the JSON form never stores it; clone sets it separately.
     */
    public String displayTime;
    /**
     * Written as a JSON array only when non-null. setValue replaces it only when the key holds an
     * array, so a missing key keeps the old urls.
     */
    public String[] imgUrl;
    public int priority;
    public int tag;
    public int source;
    public int location;
    public int sub_page;
    public int sub_location;
    public long createdOn;
    public long expireAt;
    public boolean unread = true;
    public boolean isNewComing = true;
    public boolean newComingIndicator_1 = true;
    public boolean newComingIndicator_2 = true;
    public boolean showOnMap = true;
    public boolean bannerUpdated;
    public boolean shouldFormat;
    public boolean hasSub;
    public boolean sub_unread = true;

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        // JSONObject.put with a null value stores no key. A null field is therefore absent from
        // the JSON, and setValue on the other side keeps that side's current value. On a
        // JSONException, the trace is printed and the object built so far is returned.
        try {
            json.put("id", id);
            json.put("remoteId", remoteId);
            json.put("category", category);
            json.put("version", version);
            json.put("title", title);
            json.put("content", content);
            json.put("type", type);
            json.put("action", action);
            json.put("ope", ope);
            json.put("reside", reside);
            json.put("baricon", baricon);
            json.put("adcode", adcode);
            json.put("shortNameCity", shortNameCity);
            if (imgUrl != null) {
                JSONArray urls = new JSONArray();
                for (String url : imgUrl) {
                    urls.put(url);
                }
                json.put("imgUrl", urls);
            }
            json.put("priority", priority);
            json.put("tag", tag);
            json.put("source", source);
            json.put("location", location);
            json.put("sub_page", sub_page);
            json.put("sub_location", sub_location);
            json.put("createdOn", createdOn);
            json.put("expireAt", expireAt);
            json.put("unread", unread);
            json.put("isNewComing", isNewComing);
            json.put("newComingIndicator_1", newComingIndicator_1);
            json.put("newComingIndicator_2", newComingIndicator_2);
            json.put("showOnMap", showOnMap);
            json.put("bannerUpdated", bannerUpdated);
            json.put("shouldFormat", shouldFormat);
            json.put("hasSub", hasSub);
            json.put("sub_unread", sub_unread);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void setValue(JSONObject json) throws JSONException {
        // Missing keys fall back to the field's present value, so reading into an existing message
        // only changes what the JSON carries.
        id = json.optString("id", id);
        remoteId = json.optString("remoteId", remoteId);
        category = json.optString("category", category);
        version = json.optString("version", version);
        title = json.optString("title", title);
        content = json.optString("content", content);
        type = json.optString("type", type);
        action = json.optString("action", action);
        ope = json.optString("ope", ope);
        reside = json.optString("reside", reside);
        baricon = json.optString("baricon", baricon);
        adcode = json.optString("adcode", adcode);
        shortNameCity = json.optString("shortNameCity", shortNameCity);
        JSONArray urls = json.optJSONArray("imgUrl");
        if (urls != null) {
            imgUrl = new String[urls.length()];
            for (int i = 0; i < urls.length(); i++) {
                // Each entry is read by index; a non-string entry comes back as its string form.
                imgUrl[i] = urls.optString(i);
            }
        }
        priority = json.optInt("priority", priority);
        tag = json.optInt("tag", tag);
        source = json.optInt("source", source);
        location = json.optInt("location", location);
        sub_page = json.optInt("sub_page", sub_page);
        sub_location = json.optInt("sub_location", sub_location);
        // The times go through optLong, so values beyond int range survive the round trip.
        createdOn = json.optLong("createdOn", createdOn);
        expireAt = json.optLong("expireAt", expireAt);
        unread = json.optBoolean("unread", unread);
        isNewComing = json.optBoolean("isNewComing", isNewComing);
        newComingIndicator_1 = json.optBoolean("newComingIndicator_1", newComingIndicator_1);
        newComingIndicator_2 = json.optBoolean("newComingIndicator_2", newComingIndicator_2);
        showOnMap = json.optBoolean("showOnMap", showOnMap);
        bannerUpdated = json.optBoolean("bannerUpdated", bannerUpdated);
        shouldFormat = json.optBoolean("shouldFormat", shouldFormat);
        hasSub = json.optBoolean("hasSub", hasSub);
        sub_unread = json.optBoolean("sub_unread", sub_unread);
    }

    @Override
    public AmapMessage clone() {
        // The copy starts from field defaults, and null fields are dropped by toJSON, so those
        // fields end with the default instead. For example, a null type comes back as "type_msg"
        // and a null ope as "".
        AmapMessage copy = new AmapMessage();
        try {
            copy.setValue(toJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        copy.displayTime = displayTime;
        return copy;
    }

    /** A message is known by its category (one stored message per category). */
    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null categories as equal; hashCode gives 0 for null, which
        // keeps the two consistent.
        return o instanceof AmapMessage && TextUtils.equals(category, ((AmapMessage) o).category);
    }

    @Override
    public int hashCode() {
        return category == null ? 0 : category.hashCode();
    }
}
