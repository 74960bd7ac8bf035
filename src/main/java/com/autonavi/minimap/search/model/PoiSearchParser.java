/*
 * Turns a server JSON reply into a new PoiSearchResultHolder whose searchResult is a fresh
 * PoiSearchResultData filled by its own parse.
 */
package com.autonavi.minimap.search.model;

import com.autonavi.common.URLBuilder;

import org.json.JSONObject;

import unnamed.PoiSearchResultHolder;

public class PoiSearchParser
  implements URLBuilder.ResultParser
{
  @Override
  public Object parse(JSONObject json)
  {
    PoiSearchResultHolder holder = new PoiSearchResultHolder();
    holder.searchResult = new PoiSearchResultData();
    holder.searchResult.parse(json);
    return holder;
  }
}
