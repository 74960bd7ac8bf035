/*
 * Filters an article list down to the items the local favourite store marks as liked. It copies
 * the stored like count and flag onto each kept item and hands the result to the view.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.map.life.weekend.info.WeekendArticleItem;

import java.util.ArrayList;
import java.util.List;

public final class LikedListPresenter implements MvpPresenter {
    public LikedListView view;

    @Override
    public final void attachView(BaseView baseView) {
        this.view = (LikedListView) baseView;
    }

    @Override
    public final void detachView(boolean retainInstance) {
    }

    public final void filterLiked(List<WeekendArticleItem> list) {
        ArrayList arrayList = new ArrayList();
        if (list != null) {
            for (WeekendArticleItem weekendArticleItem : list) {
                if (weekendArticleItem != null) {
                    FavouriteEntity findByKey = WeekendHappyFavouriteManager.getInstance(CC.getApplication().getApplicationContext()).findByKey(weekendArticleItem.getId());
                    if (findByKey != null && findByKey.isLike) {
                        weekendArticleItem.setLikeTimes(findByKey.likeTimes);
                        weekendArticleItem.setIsLike(findByKey.isLike);
                        arrayList.add(weekendArticleItem);
                    }
                }
            }
        }
        // The view always receives a list, which is empty when the input is null or nothing is
        // liked. The kept input items are modified in place.
        this.view.showList(arrayList);
    }
}
