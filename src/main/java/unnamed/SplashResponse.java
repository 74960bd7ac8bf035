package unnamed;

import android.content.Context;

import com.autonavi.server.AbstractAOSResponser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * The server's extra page of the user guide: a picture (imageUrl), its text and the action a tap
 * on it starts, under "data" (or at the top level) of the answer.
 */
public class SplashResponse extends AbstractAOSResponser {
    public String imageUrl;
    public String text;
    public String action;

    public SplashResponse(Context context) {
    }

    @Override
    public void parser(byte[] data) throws UnsupportedEncodingException, JSONException {
        JSONObject root = parseHeader(data);
        if (root == null) {
            return;
        }
        JSONObject page = root.optJSONObject("data");
        if (page == null) {
            page = root;
        }
        imageUrl = page.optString("imageUrl", page.optString("image_url", ""));
        text = page.optString("text", "");
        action = page.optString("action", "");
    }

    @Override
    public String getErrorDesc(int errorCode) {
        return errorCode == 1 ? "" : UNKNOWN_ERROR;
    }
}
