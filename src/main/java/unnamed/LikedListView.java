package unnamed;

import com.autonavi.map.life.weekend.info.WeekendArticleItem;

import java.util.List;

/** The list of weekend articles the user liked (LikedListPresenter). */
public interface LikedListView extends BaseView {
    void showList(List<WeekendArticleItem> articles);
}
