/*
 * Parses a server reply as UTF-8 JSON, keeps the object and its "code" value, and marks success
 * only when that code is 1; a missing "code" makes getInt throw JSONException out of parser.
 */
package unnamed;

import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class TrafficCheckResponser extends AbstractAOSResponser {
   private boolean success = false;

   public final void parser(byte[] bytes) throws UnsupportedEncodingException, JSONException {
      String json = new String(bytes, "UTF-8");
      this.mDataObject = new JSONObject(json);
      this.errorCode = this.mDataObject.getInt("code");
      if (this.errorCode == 1) {
         this.success = true;
      }

   }

   public final String getErrorDesc(int code) {
      return null;
   }
}
