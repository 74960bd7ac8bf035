package com.autonavi.minimap.search.model;

import com.autonavi.common.URLBuilder;

import org.json.JSONObject;

import unnamed.PoiSearchResultHolder;

public class PoiSearchParser
  implements URLBuilder.ResultParser
{
  /**
   * Returns a new PoiSearchResultHolder wrapping freshly parsed data, never the
   * PoiSearchResultData itself.
   */
  @Override
  public Object parse(JSONObject paramJSONObject)
  {
    PoiSearchResultHolder localPoiSearchResultHolder = new PoiSearchResultHolder();
    localPoiSearchResultHolder.searchResult = new PoiSearchResultData();
    localPoiSearchResultHolder.searchResult.parse(paramJSONObject);
    return localPoiSearchResultHolder;
  }
}
