/*
 * Holds a parsed search result and turns its filter and option lists into Condition objects, in
 * list order, copying each label into both the display name and the name. findSelectedOption()
 * links the lists: the first group's key selects the option that has the same value.
 */
package unnamed;

import com.autonavi.server.data.Condition;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Search result with filter and option lists that convert to conditions.
 */
public final class SearchResult {
    public String id;
    public String title;
    public String keyword;
    public String city;
    /**
     * Only its value is read, by getPrimaryName().
     */
    public Filter primaryFilter;
    public ArrayList<Filter> filters;
    public ArrayList<Option> options;
    /**
     * Only the first group's key is read here, as the value of the selected option.
     */
    public ArrayList<OptionGroup> groups;

    public static final class Filter {
        public String label;
        public String group;
        public String code;
        public String value;
        public String id;
        public String title;
        public String content;
        public String url;
    }

    public static final class Option {
        public String label;
        public String value;
    }

    public static final class OptionGroup {
        public String key;
        public ArrayList<TrafficTopData.TrafficSegment> items;
    }

    public static final class PoiDetail {
        public String uid;
        public String name;
        public String address;
        public String type;
        public String phone;
        public String url;
        public String imageUrl;
        public String city;
        public String distance;
        public double score;
        public String summary;
        public String tag;
    }

    /**
     * filters must be non-null; an empty list gives an empty result, and duplicate labels give
     * duplicate conditions.
     */
    public final ArrayList<Condition> getFilterConditions() {
        ArrayList<Condition> conditions = new ArrayList<Condition>();
        Iterator<Filter> it = filters.iterator();
        while (it.hasNext()) {
            Filter f = it.next();
            Condition condition = new Condition();
            condition.displayName = f.label;
            condition.name = f.label;
            condition.value = f.value;
            conditions.add(condition);
        }
        return conditions;
    }

    /**
     * Returns the first option whose value equals the first group's key. Returns null when groups
     * is null, when its first element is null, or when nothing matches; options, and every option
     * value checked before a match, must be non-null.
     */
    public final Option findSelectedOption() {
        if (groups == null || groups.get(0) == null) {
            return null;
        }
        String selected = groups.get(0).key;
        Iterator<Option> it = options.iterator();
        while (it.hasNext()) {
            Option option = it.next();
            if (option.value.equals(selected)) {
                return option;
            }
        }
        return null;
    }

    /**
     * Same mapping as getFilterConditions(), applied to options, which must be non-null.
     */
    public final ArrayList<Condition> getOptionConditions() {
        ArrayList<Condition> conditions = new ArrayList<Condition>();
        Iterator<Option> it = options.iterator();
        while (it.hasNext()) {
            Option o = it.next();
            Condition condition = new Condition();
            condition.displayName = o.label;
            condition.name = o.label;
            condition.value = o.value;
            conditions.add(condition);
        }
        return conditions;
    }

    /**
     * Uses the primary filter's value, not its label, and returns an empty string when there is no
     * primary filter.
     */
    public final String getPrimaryName() {
        return primaryFilter != null ? primaryFilter.value : "";
    }
}
