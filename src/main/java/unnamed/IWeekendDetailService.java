package unnamed;

import com.autonavi.map.life.weekend.info.WeekendArticleInfo;

/** Loads one weekend article (the article page). */
public interface IWeekendDetailService {
    void requestArticle(String articleId, String adCode, IDataCallback<WeekendArticleInfo> callback);
}
