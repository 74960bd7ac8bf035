package unnamed;

import com.autonavi.map.life.weekend.info.WeekendArticleItem;

import java.util.List;

/** A page of weekend articles as its data source fills it. */
public interface ArticleListView {
    void setProgressVisibility(int visibility);

    void showArticles(List<WeekendArticleItem> articles, boolean isRefresh);

    void showEmpty();

    void showTip(String text, int duration);

    void finishRefresh(boolean canLoadMore);

    void showNetworkError();
}
