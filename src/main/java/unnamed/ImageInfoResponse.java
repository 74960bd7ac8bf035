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
    public final void parseJson(JSONObject jSONObject) {
        super.parseJson(jSONObject);
        // success is true only when the return code is exactly 1.
        this.success = 1 == getReturnCode();
        this.message = jSONObject.optString("message");
        this.version = jSONObject.optString("version");
        // These three fields stay null unless an "img" object is present.
        if (jSONObject.optJSONObject("img") != null) {
            this.imgId = jSONObject.optString("img_id");
            this.url = jSONObject.optString("url");
            this.imgCount = jSONObject.optString("img_count");
        }
    }
}
