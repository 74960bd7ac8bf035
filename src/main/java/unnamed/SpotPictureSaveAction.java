/*
 * Saves a local picture through SpotDownloadManager when the page sends type "picture" and a
 * "path" naming an existing file.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.minimap.life.spotguide.manager.SpotDownloadManager;

import java.io.File;

import org.json.JSONObject;

public class SpotPictureSaveAction extends JsAction {
    @Override
    public void doAction(JSONObject jsonObject, JsCallback jsCallback) {
        if (getJsMethods() != null) {
            String type = jsonObject.optString("type");
            String url = jsonObject.optString("path");
            File file = !TextUtils.isEmpty(url) ? new File(url) : null;
            // An empty path yields no File, and a missing type reads as "", so either case skips
            // the save.
            if (file != null && file.exists() && type.equals("picture")) {
                SpotDownloadManager.getInstance();
                SpotDownloadManager.savePicture(url);
            }
        }
    }
}
