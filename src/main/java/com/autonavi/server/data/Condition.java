package com.autonavi.server.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One filter of a result list (a tab such as area, category or sort) and its choices, as the
 * server sends it: name and value, the choice now checked, and the sub conditions to choose from.
 * A result's whole filter bar is a Condition too, holding its tabs in conditionsData.
 */
public class Condition implements Serializable {

    public String name;
    public String displayName;
    public String value;
    /** The default value. */
    public String dValue;
    public String checkedValue;
    /** A price/star level filter, shown apart from the other tabs. */
    public boolean isLevelPriceFilter;
    public boolean isCategoryBrandFilter;
    /** Kind of the condition, e.g. "filter". */
    public String type;
    public ArrayList<Condition> subConditions = new ArrayList<Condition>();

    /* For a result's whole filter bar: its tabs, and its area tab. */
    public ArrayList<Condition> conditionsData;
    /** The index of the area tab among conditionsData, -1 for none. */
    public int rangeIndex = -1;
    /** In the area tab, 0 for the district group, 1 for the subway group. */
    public int areaSelectIndex;
    public int districtEnable;
    public int subwayEnable;

    public int getRangeIndex() {
        return rangeIndex;
    }

    public int getAreaSelectIndex() {
        return areaSelectIndex;
    }

    public int getDistrictEnable() {
        return districtEnable;
    }

    public int getSubwayEnable() {
        return subwayEnable;
    }

    /** The tab splits into two groups (district and subway), each with choices of its own. */
    public boolean isHasDistrictAndSubway() {
        return subConditions != null && subConditions.size() == 2
                && subConditions.get(0).subConditions != null && subConditions.get(0).subConditions.size() > 0
                && subConditions.get(1).subConditions != null && subConditions.get(1).subConditions.size() > 0;
    }

    /** The most choices any sub condition holds. */
    public int getMaxSubTotal() {
        int max = 0;
        if (subConditions != null) {
            for (Condition sub : subConditions) {
                if (sub.subConditions != null) {
                    max = Math.max(max, sub.subConditions.size());
                }
            }
        }
        return max;
    }
}
