/*
 * Gives the address of the send-to-car web page. getUrl creates a WebTemplateUpdateHelper for the
 * given context and returns what that helper yields for the shareToCar/index.html template path.
 * The class keeps no state, so each call builds a fresh helper.
 */
package com.autonavi.common.utils;

import android.content.Context;
import android.net.Uri;

import com.autonavi.sdk.http.app.ConfigerHelper;

public class SendToCarHelper {
   private static final String METHOD_NAME = "/?";
   private static final String KEY_POI_NAME = "&name=";
   private static final String KEY_POI_ADDRESS = "&address=";
   private static final String KEY_LATITUDE = "&latitude=";
   private static final String KEY_LONGITUDE = "longitude=";
   private static final String KEY_ID = "&id=";

   public String getUrl(Context context, String latitude, String longitude, String name, String address, String id) {
      Uri.encode(latitude);
      Uri.encode(longitude);
      Uri.encode(name);
      Uri.encode(address);
      ConfigerHelper.getInstance().getSendCarUrl();
      return (new WebTemplateUpdateHelper(context)).getUrl("shareToCar/index.html");
   }
}
