/*
 * Reads an image-info response: success from a return code of 1, message and version from the top
 * level, and image fields only when an img object is present.
 */
package unnamed;

import org.json.JSONObject;

public final class ImageInfoResponse extends ApiResult {
    public boolean success;
    public String message;
    public String version;
    public String imgId;
    public String url;
    public String imgCount;


    @Override
    public final void parseJson(JSONObject json) {
        super.parseJson(json);
        this.success = 1 == getReturnCode();
        this.message = json.optString("message");
        this.version = json.optString("version");
        // Without an img object, imgId, url and imgCount stay null.
        if (json.optJSONObject("img") != null) {
            this.imgId = json.optString("img_id");
            this.url = json.optString("url");
            this.imgCount = json.optString("img_count");
        }
    }
}
