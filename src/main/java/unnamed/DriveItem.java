/*
 * Holds one article entry from the drive array of the search home response. parseDrive copies
 * eight string keys, each defaulting to an empty string when absent.
 */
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
     * SearchHomeResponse calls this only with non-null entries. A null object would leave every
     * field null instead of empty.
     */
    protected void parseDrive(JSONObject json) {
        if(json != null){
            url = json.optString("url", "");
            cateId = json.optString("cate_id", "");
            id = json.optString("id", "");
            headImage = json.optString("head_image", "");
            shareImage = json.optString("share_image", "");
            author = json.optString("author", "");
            pushTime = json.optString("push_time", "");
            title = json.optString("title", "");
        }
    }
}
