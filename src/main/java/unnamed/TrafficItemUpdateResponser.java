/*
 * Parses a UTF-8 JSON update reply. When its "code" is 1 or 129, it copies any returned start, end
 * and id onto the TrafficSubscribeItem given to the constructor and sets succeeded.
 */
package unnamed;

import com.autonavi.minimap.traffic.TrafficSubscribeItem;
import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class TrafficItemUpdateResponser extends AbstractAOSResponser {
   public TrafficSubscribeItem item;
   public boolean succeeded = false;

   /**
    * The item is updated in place, so the caller's reference sees the new fields.
    */
   public TrafficItemUpdateResponser(TrafficSubscribeItem item) {
      this.item = item;
   }

   public final void parser(byte[] bytes) throws UnsupportedEncodingException, JSONException {
      String json = new String(bytes, "UTF-8");
      this.mDataObject = new JSONObject(json);
      this.errorCode = this.mDataObject.getInt("code");
      if (this.errorCode == 1 || this.errorCode == 129) {
         // Keys missing from the reply leave the item's existing values unchanged.
         if (this.mDataObject.has("start")) {
            String start = this.mDataObject.optString("start");
            this.item.start = start;
         }

         if (this.mDataObject.has("end")) {
            String end = this.mDataObject.optString("end");
            this.item.end = end;
         }

         if (this.mDataObject.has("id")) {
            String id = this.mDataObject.optString("id");
            this.item.id = id;
         }

         this.succeeded = true;
      }

   }

   public final String getErrorDesc(int code) {
      return null;
   }
}
