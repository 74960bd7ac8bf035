package com.autonavi.minimap.basemap.save.fragment;

import com.autonavi.minimap.favorites.page.EditFavoritesPoiFragment;

/**
 * The favourite edit page as the web pages' JS actions open it (editFavoriteInfo, setFavoriteMark
 * on an unsaved POI): the web page's POI arrives in "currentSelectedPoi", confirming saves it,
 * and the web page gets the result under request code 1000.
 */
public class SaveEditPointFragment extends EditFavoritesPoiFragment {
}
