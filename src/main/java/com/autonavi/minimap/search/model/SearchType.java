package com.autonavi.minimap.search.model;

/**
 * What a search is run for; the result pages open differently for a quick-navi destination.
 */
public class SearchType {
    public enum SearchFor {
        DEFAULT,
        QUICK_NAVI,
        /** Fill the search box and search at once. */
        INTENT,
        /** A search asked for by an androidamap URI. */
        SCHEME_POI,
        /** Fill the search box with a recognised phrase. */
        SEM_ANA
    }
}
