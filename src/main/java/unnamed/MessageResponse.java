/*
 * Parses the pull answer's bytes as UTF-8 JSON into the success flag, the cursor and a list of
 * messages, each filled by AmapMessage.setValue.
 */
package unnamed;

import com.autonavi.map.msgbox.AmapMessage;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of ws/msgbox/pull2: {"result":true,"cursor":"..","msgs":[{message JSON}, ...]}. Each
 * entry is read like a stored message (AmapMessage.setValue); "ope":"delete" withdraws one.
 */
public class MessageResponse {
    public boolean result;
    public String cursor;
    public ArrayList<AmapMessage> messages = new ArrayList<AmapMessage>();

    public void parser(byte[] data) throws UnsupportedEncodingException, JSONException {
        // Null data leaves all three fields as they were.
        if (data == null) {
            return;
        }
        JSONObject json = new JSONObject(new String(data, "UTF-8"));
        result = json.optBoolean("result", false);
        // A missing cursor becomes empty text, not null.
        cursor = json.optString("cursor", "");
        JSONArray msgs = json.optJSONArray("msgs");
        if (msgs != null) {
            for (int i = 0; i < msgs.length(); i++) {
                AmapMessage msg = new AmapMessage();
                msg.setValue(msgs.getJSONObject(i));
                // Messages are appended to the existing list, so parsing twice into one object
                // keeps both answers; an entry that is not an object throws after the earlier ones
                // were added.
                messages.add(msg);
            }
        }
    }
}
