/*
 * Declares the spot-guide service, obtained as a singleton service. It stores and reads the user's
 * selected city, resolves the guide page URL, checks whether a refresh is due or the adcode has
 * changed, posts a message-box entry and opens the travel guide. In the implementation, the
 * int-returning checks give 1 or 0 as flags.
 */
package com.autonavi.minimap.life.spotguide.inter;

import com.autonavi.common.ISingletonService;

import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

import unnamed.PoiEntry;

@KeepName
@KeepImplementations
public interface ISpotGuideManager extends ISingletonService {
   void addSpotGuideMessage(String title, String adcode, String shortNameCity);

   int checkAdcodeChanged();

   void setUrl(String url, boolean isOnline);

   String getUrl2();

   int needsUpdate();

   PoiEntry getSelectedCity();

   void saveSelectedCityWithBatches(String adcode, String shortName, int source, int action, String batches);

   void saveSelectedCityWithAction(String adcode, String shortName, int source, int action);

   void saveSelectedCity(String adcode, String shortName, int source);

   void putWebData(String content, String key);

   void openTravelGuide(String adcode, String shortNameCity, int source);
}
