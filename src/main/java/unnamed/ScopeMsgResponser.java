/*
 * Parses the response to a message-list request. parseHeader reads the common header and sets
 * errorCode, and only when that is 1 is the "msgs" array turned into GeofenceMessage objects. The
 * stored table is then emptied and refilled with the new list, so messages shown earlier come back
 * unshown if the server sends them again. ScopeMsgCallback reads scopeMsgs afterwards.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.common.utils.Logs;
import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScopeMsgResponser extends AbstractAOSResponser {
    private static final String TAG = ScopeMsgResponser.class.getSimpleName();
    /**
     * Created on the first successful parse and only appended to, so a second parse on the same
     * object adds to the earlier entries.
     */
    public List<GeofenceMessage> scopeMsgs;
    private Context context;


    public ScopeMsgResponser(Context context) {
        this.context = context;
    }

    @Override
    public void parser(byte[] rawData) throws UnsupportedEncodingException, JSONException {
        Logs.i(TAG, "parser data");
        JSONObject jsonObj = super.parseHeader(rawData);
        if (1 == errorCode) {
            if (scopeMsgs == null) {
                scopeMsgs = new ArrayList<GeofenceMessage>();
            }
            JSONArray msgs = jsonObj.optJSONArray("msgs");
            // A null "msgs" array skips the loop and leaves the list empty, which still clears the
            // stored table.
            for (int i = 0; msgs != null && i < msgs.length(); i++) {
                // A JSONException drops only that entry, and the rest are still added. Missing
                // fields do not throw: optString gives "", optDouble NaN and optLong 0.
                try {
                    JSONObject msObj = msgs.getJSONObject(i);
                    List<GeofenceMessage> target = scopeMsgs;
                    GeofenceMessage message = new GeofenceMessage();
                    message.id = msObj.optString("id");
                    message.content = msObj.optString("content");
                    message.longitude = msObj.optDouble("longitude");
                    message.uri = msObj.optString("action_url");
                    // parseTime gives 0 for empty or unparsable text. An end time (expiry) of 0 is
                    // excluded by the alarm query, ExpireTime >= now.
                    message.endTime = parseTime(msObj.optString("expire_time"));
                    message.radius = msObj.optLong("radius");
                    message.startTime = parseTime(msObj.optString("start_time"));
                    message.latitude = msObj.optDouble("latitude");
                    message.show = false;
                    target.add(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ScopeMsgManager scopeMsgManager = ScopeMsgManager.getInstance();
            //删除所有的电子信息
            scopeMsgManager.scopeMsgDao.deleteAll();
            //插入新的电子信息
            List<GeofenceMessage> newMsgs = scopeMsgs;
            if (newMsgs != null) {
                Logs.i(scopeMsgManager.getClass().getSimpleName(), "saveOrUpdate");
                scopeMsgManager.scopeMsgDao.insertOrReplaceInTx(newMsgs);
            }
        }
    }

    @Override
    public String getErrorDesc(int error) {
        return null;
    }

    @Override
    public boolean isSuccessRequest() {
        // Always true, so success is decided by errorCode in parser and in ScopeMsgCallback.
        return true;
    }

    /**
     * Reads text in the pattern yyyy-MM-dd HH:mm:ss in the device's default time zone; a parse
     * failure is printed and gives 0.
     */
    private static long parseTime(String time) {
        try {
            if (!TextUtils.isEmpty(time)) {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0L;
    }


}
