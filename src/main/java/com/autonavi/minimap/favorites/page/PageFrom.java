/*
 * Names which screen opened a favorites page, so it can be passed in fragment arguments.
 */
package com.autonavi.minimap.favorites.page;

public enum PageFrom {
    DEFAULT_PAGE,
    NEW_TAG,
    EDIT_TAG,
    POI_DETAIL_PAGE
}
