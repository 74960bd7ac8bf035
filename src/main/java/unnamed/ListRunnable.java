/*
 * Renders the accumulated article list on the Handler's thread. It first syncs each article with
 * its stored favourite record: the item takes the stored like flag, and the store takes the
 * server's like count when the two differ.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.map.life.weekend.info.WeekendArticleItem;

final class ListRunnable implements Runnable {
    final ListCallback callback;

    ListRunnable(ListCallback listCallback) {
        this.callback = listCallback;
    }

    @Override
    public final void run() {
        this.callback.presenter.view.setStatus(8);
        // An empty list leaves the view unchanged apart from the status call.
        if (this.callback.presenter.articles.size() > 0) {
            WeekendListPresenter weekendListPresenter = this.callback.presenter;
            for (WeekendArticleItem weekendArticleItem : weekendListPresenter.articles) {
                if (weekendArticleItem != null) {
                    FavouriteEntity findByKey = WeekendHappyFavouriteManager.getInstance(CC.getApplication().getApplicationContext()).findByKey(weekendArticleItem.getId());
                    if (findByKey != null) {
                        weekendArticleItem.setIsLike(findByKey.isLike);
                        // A stored count that is null or equal to the item's count is saved
                        // unchanged; otherwise the item's count overwrites it. Example: stored "5"
                        // and item "7" save "7".
                        if (findByKey.likeTimes == null || findByKey.likeTimes.equals(weekendArticleItem.getLikeTimes())) {
                            WeekendHappyFavouriteManager.getInstance(CC.getApplication().getApplicationContext()).saveFavourite(findByKey);
                        } else {
                            findByKey.likeTimes = weekendArticleItem.getLikeTimes();
                            WeekendHappyFavouriteManager.getInstance(CC.getApplication().getApplicationContext()).saveFavourite(findByKey);
                        }
                    }
                }
            }
            weekendListPresenter.view.showArticles(weekendListPresenter.articles);
        }
    }
}
