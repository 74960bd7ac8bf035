/*
 * Loads weekend articles ten per page. For each pair of area code and tag it keeps the gathered
 * list and the last page loaded, so the tag pages can share them. Each request captures the view
 * set at call time. The callback posts its work to the given Handler, which updates the cache even
 * when no view is attached.
 */
package unnamed;

import android.os.Handler;
import android.view.View;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.life.weekend.info.WeekendArticleItem;
import com.autonavi.map.life.weekend.info.WeekendListInfo;
import com.autonavi.map.life.weekend.model.WeekendListDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The weekend articles of a city and tag, shared by the tag pages: mode 0 loads the first page,
 * 1 loads it again (pull down), 2 the next page (pull up). The page that asked last is told.
 */
public final class ArticleDataSource {
    private static final String PAGE_SIZE = "10";
    public ArticleListView view;
    private final WeekendListDataService service = new WeekendListDataService();
    private final Map<String, List<WeekendArticleItem>> articles = new HashMap<String, List<WeekendArticleItem>>();
    private final Map<String, Integer> pages = new HashMap<String, Integer>();

    public void load(GeoPoint location, String areaCode, final String tagId, String category, String placeholder, final int mode,
                     final Handler handler) {
        // The cache key, e.g. "110000/3" for area 110000 and tag 3.
        final String key = areaCode + "/" + tagId;
        // Captured now, so a page that becomes the view later is not told about this answer.
        final ArticleListView target = view;
        // Only mode 2 with a known key continues, at the last page plus one. Modes 0 and 1, and
        // any unseen key, request page 1.
        final int page = mode == 2 && pages.containsKey(key) ? pages.get(key) + 1 : 1;
        service.load(location, areaCode, tagId, PAGE_SIZE, page, new WeekendListCallback<WeekendListInfo>() {
            @Override
            public void onPrepared(WeekendListInfo data) {
            }

            @Override
            public void onSuccess(final WeekendListInfo data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<WeekendArticleItem> list = articles.get(key);
                        // Page 1 starts a new list, so a refresh drops the rows loaded before.
                        if (list == null || page == 1) {
                            list = new ArrayList<WeekendArticleItem>();
                            articles.put(key, list);
                        }
                        list.addAll(data.getArticleList());
                        // Recorded before the early return for a missing view, so the next mode-2
                        // call continues from this page.
                        pages.put(key, page);
                        if (target == null) {
                            return;
                        }
                        target.setProgressVisibility(View.GONE);
                        target.showArticles(list, mode == 1);
                        if (list.isEmpty()) {
                            target.showEmpty();
                        }
                        // More can be loaded while fewer rows are held than the total: 20 of 35
                        // allows another page.
                        target.finishRefresh(list.size() < data.getTotal());
                    }
                });
            }

            @Override
            public void onUpdateCount(int count) {
            }

            @Override
            public void onHasMore(boolean isLastPage) {
            }

            @Override
            public void onFailure() {
                // A failure leaves the cached list and page unchanged.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (target != null) {
                            target.setProgressVisibility(View.GONE);
                            target.showNetworkError();
                        }
                    }
                });
            }
        });
    }
}
