/*
 * Sends the device's latest location to a server in the background and caches the spot guide data
 * it returns, reacts to taps on traffic overlay items, and passes MIUI V6 tip handling on to a
 * helper. requestUserDeviceInfo captures the position, builds a result callback, then queues a
 * task on TaskManager that looks up two services and calls authDevice with that callback.
 * onTrafficItemClick picks between an inline footer with an action log and a full detail fragment,
 * depending on whether the topic carries sub-info.
 */
package com.autonavi.minimap.basemap.common.inter.impl;

import android.app.Activity;
import android.content.SharedPreferences;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.manger.result.UserDeviceResult;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.basemap.MIUIV6Tips;
import com.autonavi.minimap.basemap.common.inter.IMapEventListener;
import com.autonavi.minimap.basemap.common.inter.IMapRequestManager;
import com.autonavi.minimap.basemap.traffic.TrafficPolyDescFragment;
import com.autonavi.minimap.basemap.traffic.TrafficTopic;
import com.autonavi.minimap.life.spotguide.inter.ISpotGuideManager;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.TrafficOverlayItem;
import com.autonavi.plugin.task.TaskManager;
import com.autonavi.sdk.log.LogManager;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PoiFooterHost;

public class MapEventListenerImpl implements IMapEventListener {
  @Override
  public final void requestUserDeviceInfo() {
    // The position is read and turned into strings on the calling thread, so the request carries
    // the location at call time, not at the time the queued task runs.
    final GeoPoint latestPosition = CC.getLatestPosition();
    final String longitude = String.valueOf(latestPosition.getLongitude());
    final String latitude = String.valueOf(latestPosition.getLatitude());
    // Stores spot guide info for tourist cities and shows the server's message if requested
    final Callback<UserDeviceResult> callback = new Callback<UserDeviceResult>() {
      @Override
      public void callback(UserDeviceResult userDeviceResult) {
        if (userDeviceResult != null) {
          if (userDeviceResult.is_tourist_city == 1) {
            MapSharePreference mapSharePreference = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);
            SharedPreferences.Editor edit = mapSharePreference.edit();
            edit.putString(MapSharePreference.SharePreferenceKeyEnum.spot_guid_resident_adcode.toString(), userDeviceResult.resident_adcode);
            edit.putString(MapSharePreference.SharePreferenceKeyEnum.spot_guid_cur_adcode.toString(), userDeviceResult.current_adcode);
            edit.putString(MapSharePreference.SharePreferenceKeyEnum.spot_guid_cur_city.toString(), userDeviceResult.current_city);
            // The flag key is built per city, so adcode "110000" gives
            // "spot_guid_is_tourist_city_110000". Only the value 1 is ever written, because this
            // block runs only for tourist cities.
            StringBuilder sb = new StringBuilder("spot_guid_is_tourist_city_");
            sb.append(userDeviceResult.current_adcode);
            edit.putInt(sb.toString(), userDeviceResult.is_tourist_city);
            // Milliseconds since the epoch.
            edit.putLong(MapSharePreference.SharePreferenceKeyEnum.sopt_guid_update_time.toString(), System.currentTimeMillis());
            mapSharePreference.commit();
          }
          if (userDeviceResult.display_msg == 1) {
            ISpotGuideManager iSpotGuideManager = CC.getService(ISpotGuideManager.class);
            if (iSpotGuideManager != null) {
              iSpotGuideManager.addSpotGuideMessage(userDeviceResult.msg_content, userDeviceResult.current_adcode, userDeviceResult.current_city);
            }
          }
        }
      }

      // Failures are ignored: nothing is cached and no message is added.
      @Override
      public void error(Throwable ex, boolean isCallbackError) {
      }
    };
    Runnable task = new Runnable() {
      @Override
      public final void run() {
        ISpotGuideManager iSpotGuideManager = CC.getService(ISpotGuideManager.class);
        if (iSpotGuideManager != null) {
          IMapRequestManager iMapRequestManager = CC.getService(IMapRequestManager.class);
          if (iMapRequestManager != null) {
            // No request is sent, and the callback never fires, unless both service lookups return
            // non-null. checkAdcodeChanged and needsUpdate are read when the task runs, not when
            // it was queued.
            iMapRequestManager.authDevice(longitude, latitude, iSpotGuideManager.checkAdcodeChanged(), iSpotGuideManager.needsUpdate(), callback);
          }
        }
      }
    };
    TaskManager.run(task);
  }

  @Override
  public final void onTrafficItemClick(BasePointOverlayItem basePointOverlayItem, PoiFooterHost poiFooterHost) {
    // The cast throws ClassCastException for any item that is not a TrafficOverlayItem.
    TrafficTopic topic = ((TrafficOverlayItem) basePointOverlayItem).getTopic();
    if (topic != null) {
      // A null or empty sub-info list gets the footer and a log entry. Any other topic opens
      // TrafficPolyDescFragment, and the return below keeps the two paths apart.
      if (topic.getSubinfo() == null || topic.getSubinfo().size() <= 0) {
        if (poiFooterHost != null) {
          NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
          nodeFragmentBundle.putObject("traffic_topic", topic);
          poiFooterHost.showPoiFooter(nodeFragmentBundle, 0, null);
        }
        // If the layer tag has no title, str is null, and JSONObject.put with a null value removes
        // the key, so "keyword" is left out of the log.
        String str = TrafficTopic.LayerTag2Title.get(topic.getLayerTag());
        JSONObject jSONObject = new JSONObject();
        try {
          jSONObject.put("keyword", str);
          jSONObject.put("type", String.valueOf(topic.getId()));
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // The log is written even when there is no footer host to show the footer.
        LogManager.actionLogV2("P00001", "B048", jSONObject);
        return;
      }
      NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
      nodeFragmentBundle.putObject("key_traffic_topic", topic);
      CC.startFragment(TrafficPolyDescFragment.class, nodeFragmentBundle);
    }
  }

  @Override
  public final void showMiuiV6Tips(Activity activity) {
    // A new MIUIV6Tips is built for the given activity on every call.
    new MIUIV6Tips(activity).dealWithMIUIV6Event();
  }
}
