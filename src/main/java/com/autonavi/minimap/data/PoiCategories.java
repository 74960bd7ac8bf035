package com.autonavi.minimap.data;

/**
 * The POI category tree. SubCategoryListFragment lists the entries of one level and searches a
 * tapped entry's name around the user.
 */
public class PoiCategories {

    /** One entry of the tree: the name that is shown and searched. */
    public static class Category {
        public String name;
    }
}
