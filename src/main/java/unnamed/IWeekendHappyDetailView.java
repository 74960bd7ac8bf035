package unnamed;

import com.autonavi.common.model.POI;
import com.autonavi.map.life.weekend.info.WeekendArticleItem;

/** The weekend article page as its presenter reaches it. */
public interface IWeekendHappyDetailView {
    void showArticle(WeekendArticleItem article);

    void showNetworkError();

    void refreshLikeState(boolean cancelFavorite);

    void showPoiOnMap(POI poi);
}
