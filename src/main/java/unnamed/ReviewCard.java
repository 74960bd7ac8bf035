/*
 * Card for the review template: all PoiCard fields, a doc_pic picture, and the user name and text
 * of the first review only.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 带评论card布局
 * 
 */
public final class ReviewCard extends PoiCard {
    /**
     * 第一条评论
     */
    public String userName;
    /**
     * 第一条评论
     */
    public String userReview;
    /**
     * doc_pic
     */
    public String docPic;

    @Override
    public void parseCard(JSONObject json) {
        super.parseCard(json);
        if (json != null) {
            docPic = json.optString("doc_pic");
            JSONArray reviewList = json.optJSONArray("review_list");
            // Later reviews are ignored. An empty or missing review_list, or a first entry that is
            // not an object, leaves userName and userReview null.
            if (reviewList != null && reviewList.length() > 0) {
                JSONObject review = reviewList.optJSONObject(0);
                if (review != null) {
                    userName = review.optString("user_name");
                    userReview = review.optString("user_review");
                }
            }
        }
    }
}
