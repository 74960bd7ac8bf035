package unnamed;

import com.autonavi.common.model.POI;
import com.autonavi.map.life.weekend.info.WeekendArticleItem;

/** A weekend article page (WeekendDetailPresenter): the article, its POI, a like, or the error. */
public interface DetailView extends BaseView {
    void refresh(boolean liked);

    void showPoi(POI poi);

    void showArticle(WeekendArticleItem article);

    void showErrorMessage(String message);
}
