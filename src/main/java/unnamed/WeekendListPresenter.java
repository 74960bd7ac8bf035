/*
 * Requests pages of weekend articles and keeps the running list that ListCallback fills and
 * ListRunnable shows. loadPage clears the list on a reload, or asks for the page after the last
 * one received on a load-more. A load-more therefore relies on the previous response having
 * updated pageNum.
 */
package unnamed;

import android.os.Handler;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.life.weekend.info.WeekendArticleItem;
import com.autonavi.map.life.weekend.model.WeekendListDataService;

import java.util.List;
import java.util.Vector;

public final class WeekendListPresenter implements MvpPresenter {
    public ListView2 view;
    private WeekendListService listService;
    /**
     * Accumulates articles across pages until a reload clears it.
     */
    List<WeekendArticleItem> articles;
    /**
     * The last page number received; it starts at 1.
     */
    int pageNum;

    @Override
    public final void attachView(BaseView baseView) {
        this.view = (ListView2) baseView;
    }

    public WeekendListPresenter() {
        this(new WeekendListDataService());
    }

    private WeekendListPresenter(WeekendListService weekendListService) {
        this.listService = weekendListService;
        this.articles = new Vector();
        this.pageNum = 1;
    }

    @Override
    public final void detachView(boolean z) {
    }

    public final void loadPage(GeoPoint geoPoint, String str, String str2, int i, Handler handler) {
        int i2;
        // 0 reloads from the first page, 1 loads the next page
        switch (i) {
            case 0:
                this.articles.clear();
                i2 = 1;
                break;
            case 1:
                i2 = this.pageNum + 1;
                break;
            default:
                // Any other mode requests page 0 and keeps the current list.
                i2 = 0;
                break;
        }
        this.listService.requestWeekendList(geoPoint, str, str2, "6", i2, new ListCallback(this, handler));
    }
}
