/*
 * Turns a raw server reply string into a Boolean success flag in prepare, and accepts such a flag
 * in callback. prepare logs the reply through BusTestUtil and reports success only when it parses
 * as JSON whose code field is 1. error does nothing.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.Callback;

import org.json.JSONException;
import org.json.JSONObject;

public class FootRankPrepareCallback implements Callback.PrepareCallback<String, Boolean> {

        final FootRankManager footRankManager;
        
        final FootRankManager.UploadCallback callback;
        
        public FootRankPrepareCallback(FootRankManager footRankManager, FootRankManager.UploadCallback callback) {
            super();
            this.footRankManager = footRankManager;
            this.callback = callback;
        }

        @Override
        public Boolean prepare(String preData) {
            boolean result = false;
            // A null or empty reply returns false before any logging or parsing.
            if (TextUtils.isEmpty(preData)) {
                return result;
            }
            
            BusTestUtil.getInstance().appendRawLine(true, "uploadFootRank data : " + preData);

            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(preData);
                // A missing code field defaults to 0 and so gives false; malformed JSON is caught
                // below and also leaves false.
                result = jsonObject.optInt("code", 0) == 1;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        } 

        @Override
        public void error(Throwable ex, boolean isOnCallBack) {
        }

        @Override
        public void callback(Boolean result) {
            if (callback != null) {
                // the result is only unboxed, not passed on
                result.booleanValue();
            }
        }
    }
