/*
 * Handles the reply to a batch add request. For each result entry flagged true, the request item
 * at the same position gets the returned start, end and id and is collected in addedItems.
 * succeeded is set for code 1 or 129, even when there is no "data" array.
 */
package unnamed;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.Logs;
import com.autonavi.minimap.traffic.TrafficSubscribeItem;
import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TrafficRemindBatchAddResponser extends AbstractAOSResponser {
   public ArrayList<TrafficSubscribeItem> addedItems = new ArrayList();
   private ArrayList<TrafficSubscribeItem> requestItems;
   public boolean succeeded = false;

   public TrafficRemindBatchAddResponser(ArrayList<TrafficSubscribeItem> requestItems) {
      this.requestItems = requestItems;
   }

   public final void parser(byte[] bytes) throws UnsupportedEncodingException, JSONException {
      // The header is parsed by the base class; errorCode is tested only after it returns.
      JSONObject object = this.parseHeader(bytes);

      try {
         Logs.e("traffic_debug", "TrafficRemindBatchAddResponser mDataObject:" + object);
         if (this.errorCode != 1 && this.errorCode != 129) {
            Logs.e("traffic_debug", "result:" + object);
         } else {
            if (object.has("data")) {
               JSONArray data = object.getJSONArray("data");

               // Each result entry matches the request item at the same index.
               for(int i = 0; i < data.length(); ++i) {
                  JSONObject entry = data.getJSONObject(i);
                  String start = entry.getString("start");
                  String end = entry.getString("end");
                  String id = entry.getString("id");
                  if (entry.getBoolean("result")) {
                     // Relies on the response array being no longer than requestItems and in the
                     // same order.
                     TrafficSubscribeItem item = (TrafficSubscribeItem)this.requestItems.get(i);
                     item.start = start;
                     item.end = end;
                     item.id = id;
                     this.addedItems.add(item);
                  }
               }
            }

            this.succeeded = true;
         }
      } catch (JSONException e) {
         CatchExceptionUtil.normalPrintStackTrace(e);
      }
   }

   public final String getErrorDesc(int code) {
      return null;
   }
}
