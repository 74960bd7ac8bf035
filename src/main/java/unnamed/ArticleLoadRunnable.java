/*
 * Runs on the Handler's thread to show a loaded article. If the result carries no article, it
 * shows the network error message instead.
 */
package unnamed;

import com.autonavi.map.life.weekend.info.WeekendArticleInfo;

final class ArticleLoadRunnable implements Runnable {
    final ArticleLoadCallback callback;
    final WeekendArticleInfo info;

    ArticleLoadRunnable(ArticleLoadCallback articleLoadCallback, WeekendArticleInfo weekendArticleInfo) {
        this.callback = articleLoadCallback;
        this.info = weekendArticleInfo;
    }

    @Override
    public final void run() {
        if (this.info.getArticle() != null) {
            this.callback.presenter.detailView.showArticle(this.info.getArticle());
        } else {
            // Reuses the callback's error path, so a result without an article is reported the
            // same way as a failed request.
            this.callback.onError(AdCityUtil.getNetworkErrorMessage());
        }
    }
}
