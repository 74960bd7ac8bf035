/*
 * Collects paged article results for WeekendListPresenter. Each partial result appends its
 * articles to the presenter's shared list and records its page number. Success posts a
 * ListRunnable that renders the accumulated list on the Handler's thread, while error and
 * completion go to the view directly.
 */
package unnamed;

import android.os.Handler;

import com.autonavi.map.life.weekend.info.WeekendArticleItem;
import com.autonavi.map.life.weekend.info.WeekendListInfo;

final class ListCallback implements WeekendCallback {
    final WeekendListPresenter presenter;
    final Handler handler;

    ListCallback(WeekendListPresenter weekendListPresenter, Handler handler) {
        this.presenter = weekendListPresenter;
        this.handler = handler;
    }

    @Override
    public final void onPartial(Object obj) {
        appendArticles((WeekendListInfo) obj);
    }

    @Override
    public final void onSuccess(Object obj) {
        this.handler.post(new ListRunnable(this));
    }

    private synchronized void appendArticles(WeekendListInfo weekendListInfo) {
        if (weekendListInfo != null) {
            // Stored so that the next load-more request asks for pageNum + 1.
            this.presenter.pageNum = weekendListInfo.getPageNum();
            if (weekendListInfo.getArticleList() != null) {
                for (WeekendArticleItem weekendArticleItem : weekendListInfo.getArticleList()) {
                    // Null entries are appended too; ListRunnable skips them.
                    this.presenter.articles.add(weekendArticleItem);
                }
            }
        }
    }

    @Override
    public final void onError(String str) {
        this.presenter.view.setStatus(8);
        this.presenter.view.showError(str);
    }

    @Override
    public final void onErrorCode(int i) {
    }

    @Override
    public final void onCompleted(boolean z) {
        this.presenter.view.setLoadComplete(z);
    }
}
