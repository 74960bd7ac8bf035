/*
 * Requests one article by id and city adcode, reporting through the callback.
 */
package unnamed;

import com.autonavi.map.life.weekend.info.WeekendArticleInfo;

public interface WeekendArticleService {
    void requestArticle(String articleId, String adcode, ResultListener2<WeekendArticleInfo> callback);
}
