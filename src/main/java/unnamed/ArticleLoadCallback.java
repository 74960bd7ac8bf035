/*
 * Forwards an article-detail load result to the detail presenter's view, and ignores partial
 * results.
 */
package unnamed;

import android.os.Handler;

import com.autonavi.map.life.weekend.info.WeekendArticleInfo;

public final class ArticleLoadCallback implements ResultListener2 {
    final WeekendDetailPresenter presenter;
    final Handler handler;

    public ArticleLoadCallback(WeekendDetailPresenter weekendDetailPresenter, Handler handler) {
        this.presenter = weekendDetailPresenter;
        this.handler = handler;
    }

    @Override
    public final void onPartial(Object result) {
    }

    @Override
    public final void onSuccess(Object result) {
        // The cast assumes the service delivers a WeekendArticleInfo. Posting moves the view
        // update onto the Handler's thread.
        this.handler.post(new ArticleLoadRunnable(this, (WeekendArticleInfo) result));
    }

    @Override
    public final void onError(String errorMessage) {
        // Unlike onSuccess, this call is not posted, so it runs on whichever thread reports the
        // error.
        this.presenter.detailView.showErrorMessage(errorMessage);
    }
}
