/*
 * Flips an article's like state locally and then reports it to the server. toggleLike reads the
 * stored favourite flag, updates the item's like count and flag, saves a converted FavouriteEntity
 * through WeekendHappyFavouriteManager, refreshes the view row, and finally submits the new state.
 * The server reply is ignored, so the local change stands whatever the request returns.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.life.weekend.info.WeekendArticleItem;
import com.autonavi.map.life.weekend.model.WeekendFavouriteDataService;

public final class FavouriteToggler implements MvpPresenter {
    public FavouriteView view;
    private WeekendActionService favouriteService;

    @Override
    public final void attachView(BaseView baseView) {
        this.view = (FavouriteView) baseView;
    }

    public FavouriteToggler() {
        this(new WeekendFavouriteDataService());
    }

    private FavouriteToggler(WeekendActionService weekendActionService) {
        this.favouriteService = weekendActionService;
    }

    @Override
    public final void detachView(boolean retainInstance) {
    }

    public final void toggleLike(int position, WeekendArticleItem weekendArticleItem) {
        FavouriteEntity cardItem;
        // The stored favourite record, not the item's own isLike, decides which way the toggle
        // goes.
        boolean isFavourite = WeekendHappyFavouriteManager.getInstance(CC.getApplication().getApplicationContext()).isFavourite(weekendArticleItem.getId());
        boolean newFavourite = !isFavourite;
        int likeCount = 0;
        // An empty or non-digit count is treated as 0. isEmpty is checked first because
        // isDigitsOnly accepts an empty string, and a value too large for int fails parseInt and
        // also leaves 0.
        if (!TextUtils.isEmpty(weekendArticleItem.getLikeTimes()) && TextUtils.isDigitsOnly(weekendArticleItem.getLikeTimes())) {
            try {
                likeCount = Integer.parseInt(weekendArticleItem.getLikeTimes());
            } catch (NumberFormatException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
        if (isFavourite) {
            // Example: a liked item showing "12" becomes "11" and is marked not liked.
            weekendArticleItem.setLikeTimes((likeCount - 1) + "");
            weekendArticleItem.setIsLike(false);
            cardItem = WeekendUtils.toCardItem(weekendArticleItem);
            cardItem.isLike = false;
            WeekendHappyFavouriteManager.getInstance(CC.getApplication().getApplicationContext()).saveFavourite(cardItem);
        } else {
            // Example: an item showing "12" becomes "13" and is marked liked.
            weekendArticleItem.setLikeTimes(((likeCount + 1) + "") + "");
            weekendArticleItem.setIsLike(true);
            cardItem = WeekendUtils.toCardItem(weekendArticleItem);
            cardItem.isLike = true;
            WeekendHappyFavouriteManager.getInstance(CC.getApplication().getApplicationContext()).saveFavourite(cardItem);
        }
        // The row is refreshed before the network call, so the view shows the new state right
        // away.
        this.view.refreshItem(position);
        this.favouriteService.submitAction(weekendArticleItem.getId(), newFavourite, new ResultListener2() {
            @Override
            public final void onPartial(Object result) {
            }

            @Override
            public final void onSuccess(Object result) {
            }

            @Override
            public final void onError(String errorMessage) {
            }
        });
    }
}
