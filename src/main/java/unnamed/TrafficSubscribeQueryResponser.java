/*
 * Parses a subscription query reply. On code 1 with an "info" string holding a JSON array, each
 * entry becomes a TrafficSubscribeItem that is registered with TrafficAlarmHelper.addAlarm and
 * added to items.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.minimap.traffic.TrafficSubscribeItem;
import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xidea.el.json.JSONDecoder;

public final class TrafficSubscribeQueryResponser extends AbstractAOSResponser {
   public ArrayList<TrafficSubscribeItem> items = new ArrayList();

   public final void parser(byte[] bytes) throws UnsupportedEncodingException, JSONException {
      JSONObject object = this.parseHeader(bytes);
      // Cleared first so each parse replaces the previous result rather than extending it; a non-1
      // code or missing info leaves the list empty.
      this.items.clear();
      if (this.errorCode == 1 && object != null && object.has("info")) {
         String info = object.getString("info");
         if (!TextUtils.isEmpty(info)) {
            JSONArray array = new JSONArray(info);
            if (array.length() > 0) {
               for(int i = 0; i < array.length(); ++i) {
                  JSONObject entry = array.getJSONObject(i);
                  // JSON errors propagate out of parser, leaving items holding the entries handled
                  // so far, whose alarms were already added.
                  TrafficSubscribeItem item = (TrafficSubscribeItem)JSONDecoder.a(entry.toString(), (Type)TrafficSubscribeItem.class);
                  TrafficAlarmHelper.getInstance();
                  TrafficAlarmHelper.addAlarm(item);
                  this.items.add(item);
               }
            }

         }
      }
   }

   public final String getErrorDesc(int code) {
      return null;
   }
}
