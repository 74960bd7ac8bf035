package unnamed;

import org.json.JSONObject;

public final class DriveItem {
    /**
     * 链接
     */
    public String url;
    /**
     * 栏目id
     */
    String cateId;
    /**
     * 文章Id
     */
    String id;
    /**
     * 头图
     */
    public String headImage;
    /**
     * 分享图
     */
    String shareImage;
    /**
     * 作者
     */
    String author;
    /**
     * 时间
     */
    String pushTime;
    /**
     * 文章标题
     */
    public String title;

    /**
     * Every field defaults to an empty string when its key is missing. Only url, headImage and
     * title are public; the other fields are visible within the package only.
     */
    protected void parseDrive(JSONObject obj) {
        if(obj != null){
            url = obj.optString("url", "");
            cateId = obj.optString("cate_id", "");
            id = obj.optString("id", "");
            headImage = obj.optString("head_image", "");
            shareImage = obj.optString("share_image", "");
            author = obj.optString("author", "");
            pushTime = obj.optString("push_time", "");
            title = obj.optString("title", "");
        }
    }
}
