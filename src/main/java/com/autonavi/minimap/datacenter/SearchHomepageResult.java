/*
 * Parses the search homepage layout from JSON into a list of SearchHomepageBin tag sets, each
 * carrying its grid size, header and tag cells. parse() runs through the "tagsetlist" array and
 * builds one bin per object. It rejects the whole response when a bin's "shp_schema_compatible"
 * range covers none of SearchFragment.TEMPLETNUM. The key and the availability flag are plain
 * state set through the constructor and setters. The save, restore and reset hooks do nothing.
 */
package com.autonavi.minimap.datacenter;

import android.text.TextUtils;

import com.autonavi.map.search.fragment.SearchFragment;
import com.autonavi.server.data.SearchHomepageBin;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchHomepageResult implements ISearchHomepageResult {
    private static final long serialVersionUID = 5479805192479282235L;
    /**
     * Availability flag that is only stored and returned; nothing in this class sets it from
     * parsed data.
     */
    private boolean mIsAvailable;
    private String mKey;
    /**
     * Stays null until parse() meets a "tagsetlist" array, so getBins() can return null.
     */
    private ArrayList<SearchHomepageBin> mSearchHomepageBins;

    public SearchHomepageResult(String key) {
        this.mKey = key;
    }

    @Override
    public ArrayList<SearchHomepageBin> getBins() {
        return this.mSearchHomepageBins;
    }

    @Override
    public void saveData() {
    }

    @Override
    public void restoreData() {
    }

    @Override
    public void reset() {
    }

    /**
     * Always false, even after parse() has filled the bins, so callers must use getBins() to see
     * parsed content.
     */
    @Override
    public boolean hasData() {
        return false;
    }

    @Override
    public String getKey() {
        return this.mKey;
    }

    @Override
    public void setKey(String key) {
        this.mKey = key;
    }

    @Override
    public Class<SearchHomepageResult> getClassType() {
        return SearchHomepageResult.class;
    }

    @Override
    public boolean parse(JSONObject json) {
        try {
            JSONArray tagSets = json.optJSONArray("tagsetlist");
            if (tagSets != null) {
                // A fresh list replaces any earlier bins on each parse that has "tagsetlist"; when
                // the key is absent the earlier list is kept.
                this.mSearchHomepageBins = new ArrayList<>();
                for (int i = 0; i < tagSets.length(); i++) {
                    JSONObject tagSet = tagSets.optJSONObject(i);
                    if (tagSet != null) {
                        SearchHomepageBin searchHomepageBin = new SearchHomepageBin();
                        searchHomepageBin.shp_schema_compatible = tagSet.optString("shp_schema_compatible");
                        if (!TextUtils.isEmpty(searchHomepageBin.shp_schema_compatible)) {
                            String compatible = searchHomepageBin.shp_schema_compatible;
                            if (!TextUtils.isEmpty(compatible)) {
                                // A value without "-" is kept only as the raw string and leaves
                                // the range bounds unset. For "3-7" the split gives min 3 and max
                                // 7. For "3-5-7" only the first and last parts count, which again
                                // gives 3 and 7.
                                if (compatible.contains("-")) {
                                    String[] split = compatible.split("-");
                                    int minNum = Integer.parseInt(split[0]);
                                    int maxNum = Integer.parseInt(split[split.length - 1]);
                                    boolean matched = false;
                                    // Checks every template number; any hit marks the bin as
                                    // matched, and each hit writes the same two bounds.
                                    for (int templet : SearchFragment.TEMPLETNUM) {
                                        if (templet >= minNum && templet <= maxNum) {
                                            searchHomepageBin.max_num = maxNum;
                                            searchHomepageBin.min_num = minNum;
                                            matched = true;
                                        }
                                    }
                                    // The whole result is rejected when no supported template lies in the range
                                    if (!matched) {
                                        // Earlier bins already added remain in mSearchHomepageBins
                                        // even though parse() reports failure.
                                        return false;
                                    }
                                }
                            }
                        }
                        // optString gives "" and optInt gives 0 for absent keys, so missing fields
                        // never throw here.
                        searchHomepageBin.shp_city = tagSet.optString("shp_city");
                        searchHomepageBin.shp_type = tagSet.optString("shp_type");
                        searchHomepageBin.shp_version = tagSet.optString("shp_version");
                        searchHomepageBin.shp_headtip = tagSet.optString("shp_headtip");
                        searchHomepageBin.shp_row_num = tagSet.optInt("shp_row_num");
                        searchHomepageBin.shp_col_num = tagSet.optInt("shp_col_num");
                        searchHomepageBin.shp_schema_target = tagSet.optInt("shp_schema_target");
                        searchHomepageBin.shp_sid = tagSet.optString("shp_sid");
                        searchHomepageBin.shp_hour = tagSet.optString("shp_hour");
                        searchHomepageBin.shp_tags = new ArrayList<>();
                        JSONArray tags = tagSet.optJSONArray("shp_tags");
                        for (int j = 0; j < tags.length(); j++) {
                            JSONObject tag = tags.optJSONObject(j);
                            if (tag != null) {
                                SearchHomepageBin.ShpTag shpTag = new SearchHomepageBin.ShpTag();
                                shpTag.redirect_type = tag.optString("redirect_type");
                                shpTag.redirect_value = tag.optString("redirect_value");
                                shpTag.col_span = tag.optInt("col_span");
                                shpTag.color = tag.optString("color");
                                shpTag.font_size = tag.optInt("font_size");
                                shpTag.log_param = tag.optString("log_param");
                                shpTag.name = tag.optString("name");
                                shpTag.row_num = tag.optInt("row_num");
                                shpTag.row_span = tag.optInt("row_span");
                                shpTag.sup = tag.optString("sup");
                                shpTag.rightImg = tag.optString("rightImg");
                                shpTag.leftImg = tag.optString("leftImg");
                                searchHomepageBin.shp_tags.add(shpTag);
                            }
                        }
                        this.mSearchHomepageBins.add(searchHomepageBin);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            // Any exception ends parsing with false, for example a NumberFormatException from a
            // range bound such as "a-7".
            return false;
        }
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
