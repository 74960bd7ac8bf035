/*
 * Implements the spot-guide service on top of the shared "webdata" web storage and the app
 * preferences. Saving a city writes its adcode, short name, source, action and batches as JSON
 * under the key getSelectedCity, and getSelectedCity parses that same entry back, so both sides
 * must use the same field names. setUrl resolves a page URL and caches it for getUrl2. The
 * remaining methods each act on their own: they read preferences or the current position, or post
 * a message-box record.
 */
package com.autonavi.minimap.life.spotguide.inter.impl;

import android.text.TextUtils;

import com.autonavi.adcode.AdCodeMonitor;
import com.autonavi.common.CC;
import com.autonavi.common.KeyValueStorage;
import com.autonavi.common.utils.WebTemplateUpdateHelper;
import com.autonavi.map.msgbox.AmapMessage;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.spotguide.inter.ISpotGuideManager;
import com.autonavi.map.life.travel.TravelChannelController;
import com.autonavi.plugin.PluginManager;
import com.autonavi.sdk.http.app.ConfigerHelper;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MessageRecord;
import unnamed.MsgboxManager;
import unnamed.PoiEntry;

public class SpotGuideManagerImpl implements ISpotGuideManager {
   private String url;

   @Override
   public final void saveSelectedCity(String adcode, String shortNameCity, int cateid) {
      this.saveSelectedCityWithBatches(adcode, shortNameCity, cateid, 0, "0");
   }

   @Override
   public final void saveSelectedCityWithAction(String adcode, String shortNameCity, int cateid, int action) {
      this.saveSelectedCityWithBatches(adcode, shortNameCity, cateid, action, "0");
   }

   @Override
   public final void saveSelectedCityWithBatches(String adcode, String cityName, int source, int action, String batches) {
      JSONObject jsonObject = new JSONObject();

      try {
         jsonObject.put("adcode", adcode);
         jsonObject.put("shortName", cityName);
         jsonObject.put("source", source);
         jsonObject.put("action", action);
         jsonObject.put("batches", batches);
         this.putWebData(jsonObject.toString(), "getSelectedCity");
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }

   @Override
   public final void putWebData(String content, String key) {
      KeyValueStorage.WebStorage webStorage = CC.getWebStorage("webdata");
      webStorage.beginTransaction();
      webStorage.set(key, content);
      webStorage.commit();
   }

   /**
    * Reverses saveSelectedCityWithBatches by reusing PoiEntry fields: adcode goes to name,
    * shortName to address, source to latitude and action to longitude, and batches is not read.
    * Returns null if the stored text does not parse as JSON; missing fields become "" or 0 through
    * optString and optInt.
    */
   private static PoiEntry loadSelectedCity(String key) {
      PoiEntry data = null;
      String content = CC.getWebStorage("webdata").get(key);

      try {
         JSONObject jsonObject = new JSONObject(content);
         data = new PoiEntry();
         data.name = jsonObject.optString("adcode");
         data.address = jsonObject.optString("shortName");
         data.latitude = jsonObject.optInt("source");
         data.longitude = jsonObject.optInt("action");
      } catch (JSONException e) {
         e.printStackTrace();
      }

      return data;
   }

   @Override
   public final PoiEntry getSelectedCity() {
      return loadSelectedCity("getSelectedCity");
   }

   @Override
   public final void setUrl(String url, boolean isOnline) {
      if (TextUtils.isEmpty(url)) {
         url = "travel/homepage.html";
      }

      if (isOnline) {
         if (ConfigerHelper.getInstance().isLoadPoiPageFromInternet()) {
            this.url = "http://tpl.testing.example/andh/" + url;
         } else {
            WebTemplateUpdateHelper webTemplateUpdateHelper = new WebTemplateUpdateHelper(CC.getApplication());
            this.url = webTemplateUpdateHelper.getUrl(url);
         }
      } else {
         this.url = url;
      }

   }

   @Override
   public final String getUrl2() {
      return this.url;
   }

   /** Returns 1 if never updated or the last update is older than 15 days, else 0. */
   @Override
   public final int needsUpdate() {
      // The timestamp is read from the preferences file named "SharedPreferences"; this method
      // only reads it and does not write it.
      long rTime = CC.getApplication().getSharedPreferences("SharedPreferences", 0).getLong("spot_guid_update_time", -1L);
      return rTime == -1L || System.currentTimeMillis() - rTime > 1296000000L ? 1 : 0;
   }

   @Override
   public final void openTravelGuide(String adcode, String shorNameCity, int cateid) {
      // Stores the selection first, with action 0, so that it is in web storage before the travel
      // guide flow starts on the last fragment.
      this.saveSelectedCity(adcode, shorNameCity, cateid);
      TravelChannelController travelChannelController = new TravelChannelController();
      travelChannelController.TravelGuideProcess(CC.getLastFragment(), adcode);
   }

   @Override
   public final void addSpotGuideMessage(String title, String adcode, String shortNameCity) {
      // The body joins title and city name with no separator; the message's own title comes from a
      // string resource instead.
      String content = title + shortNameCity;
      AmapMessage amapMessage = new AmapMessage();
      amapMessage.title = PluginManager.getApplication().getString(R.string.spotguide_activity);
      amapMessage.content = content;
      amapMessage.category = "travel";
      amapMessage.reside = "2";
      amapMessage.baricon = "";
      amapMessage.adcode = adcode;
      amapMessage.shortNameCity = shortNameCity;
      amapMessage.shouldFormat = false;
      amapMessage.source = 2;
      amapMessage.priority = 260;
      amapMessage.type = "type_activity";
      amapMessage.createdOn = System.currentTimeMillis();
      // The message is saved as a record that holds its JSON form, tagged with its category
      // "travel" and its version.
      MessageRecord messageRecord = new MessageRecord();
      messageRecord.category = amapMessage.category;
      messageRecord.version = amapMessage.version;
      messageRecord.content = amapMessage.toJSON().toString();
      MsgboxManager msgboxManager = MsgboxManager.getInstance(CC.getApplication().getApplicationContext());
      msgboxManager.save(messageRecord);
   }

   /** Returns 0 if the current position is in the last stored adcode, else 1. */
   @Override
   public final int checkAdcodeChanged() {
      AdCodeMonitor mMonitor = AdCodeMonitor.getAdCodeInst();
      long adcode = mMonitor.getAdcode(CC.getLatestPosition().x, CC.getLatestPosition().y);
      long lastAdcode;
      MapSharePreference mapSharePreference = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);

      try {
         // If the long read throws, for example when the value was stored as an int, the fallback
         // reads it as an int. In either case -1 means no adcode was stored, and that returns 1.
         lastAdcode = mapSharePreference.getLongValue(MapSharePreference.SharePreferenceKeyEnum.last_adcode, -1L);
      } catch (Exception e) {
         lastAdcode = mapSharePreference.getIntValue(MapSharePreference.SharePreferenceKeyEnum.last_adcode, -1);
      }

      return lastAdcode != -1L && adcode == lastAdcode ? 0 : 1;
   }
}
