/*
 * parse builds a new list of bins from the JSON and swaps it into mBins only after the whole array
 * is read. So a parse that returns false keeps the previous bins, and callers never see a
 * half-built list. getBins returns the live list itself. The availability flag is set only by
 * callers; parse never changes it.
 */
package com.autonavi.minimap.datacenter;

import com.autonavi.server.data.HotWordBin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Hot words parsed from the "tagsetlist" array: each tag set is a bin with its "shp_tags" and
 * "shp_tips". The key names the page the words are for.
 */
public class HotWordResult implements IHotWordResult {
    private final String mKey;
    private boolean mIsAvailable;
    /**
     * Starts empty, so getBins returns a list even before any parse.
     */
    private ArrayList<HotWordBin> mBins = new ArrayList<HotWordBin>();

    public HotWordResult(String key) {
        this.mKey = key;
    }

    public String getKey() {
        return this.mKey;
    }

    @Override
    public ArrayList<HotWordBin> getBins() {
        return this.mBins;
    }

    @Override
    public boolean parse(JSONObject json) {
        // A null object fails without touching the current bins.
        if (json == null) {
            return false;
        }
        JSONArray tagSets = json.optJSONArray("tagsetlist");
        // A missing "tagsetlist" also fails and keeps the previous bins.
        if (tagSets == null) {
            return false;
        }
        ArrayList<HotWordBin> bins = new ArrayList<HotWordBin>();
        for (int i = 0; i < tagSets.length(); i++) {
            JSONObject tagSet = tagSets.optJSONObject(i);
            // Entries that are not objects are skipped. Every object entry still becomes one bin,
            // and it may be empty when both arrays are absent.
            if (tagSet == null) {
                continue;
            }
            HotWordBin bin = new HotWordBin();
            JSONArray tags = tagSet.optJSONArray("shp_tags");
            // The null check in the loop condition makes a missing "shp_tags" array add no tags.
            for (int j = 0; tags != null && j < tags.length(); j++) {
                JSONObject tag = tags.optJSONObject(j);
                if (tag != null) {
                    HotWordBin.ShpTag shpTag = new HotWordBin.ShpTag();
                    // Missing string keys come back as "" and missing numbers as 0.
                    shpTag.name = tag.optString("name");
                    shpTag.redirect_type = tag.optString("redirect_type");
                    shpTag.redirect_value = tag.optString("redirect_value");
                    shpTag.log_param = tag.optString("log_param");
                    shpTag.color = tag.optString("color");
                    shpTag.font_size = tag.optInt("font_size");
                    shpTag.row_num = tag.optInt("row_num");
                    // col_span defaults to 1 rather than 0, so a tag without it still spans one
                    // column.
                    shpTag.col_span = tag.optInt("col_span", 1);
                    bin.shp_tags.add(shpTag);
                }
            }
            JSONArray tips = tagSet.optJSONArray("shp_tips");
            // A missing "shp_tips" array adds no tips, in the same way as the tags.
            for (int j = 0; tips != null && j < tips.length(); j++) {
                JSONObject tip = tips.optJSONObject(j);
                if (tip != null) {
                    HotWordBin.ShpTip shpTip = new HotWordBin.ShpTip();
                    shpTip.text = tip.optString("text");
                    shpTip.textSize = tip.optInt("text_size");
                    shpTip.textColor = tip.optString("text_color");
                    shpTip.iconUrl = tip.optString("icon_url");
                    shpTip.redirectType = tip.optString("redirect_type");
                    shpTip.redirectValue = tip.optString("redirect_value");
                    bin.shp_tips.add(shpTip);
                }
            }
            bins.add(bin);
        }
        this.mBins = bins;
        return true;
    }

    @Override
    public void setIsAvailable(boolean isAvailable) {
        this.mIsAvailable = isAvailable;
    }

    @Override
    public boolean getIsAvailable() {
        return this.mIsAvailable;
    }
}
