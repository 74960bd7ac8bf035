/*
 * Toggles an article's like state optimistically. The item's flag and count change at once. The
 * new state is saved through LikeManager under the article id and sent to the server with a
 * listener that ignores every outcome. Then the view row is redrawn.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.map.life.weekend.info.WeekendArticleItem;
import com.autonavi.map.life.weekend.model.WeekendFavouriteDataService;

/** Likes or unlikes an article: the count changes at once, is kept on the device and sent to the server. */
public final class ArticleActionHandler {
    public ArticleInfoView view;

    public void handleArticleClick(int position, WeekendArticleItem item) {
        boolean like = !item.isLike();
        int times;
        try {
            // A count that cannot be parsed is treated as 0.
            times = Integer.parseInt(item.getLikeTimes());
        } catch (NumberFormatException e) {
            times = 0;
        }
        // Clamped at zero: unliking at "0" stays "0", and liking at "4" gives "5".
        times = Math.max(0, times + (like ? 1 : -1));
        item.setIsLike(like);
        item.setLikeTimes(String.valueOf(times));
        LikeRecord record = new LikeRecord();
        record.isLike = like;
        record.likeTimes = item.getLikeTimes();
        LikeManager.getInstance(CC.getApplication()).saveRecord(item.getId(), record);
        // A server failure does not undo the local change.
        new WeekendFavouriteDataService().submitAction(item.getId(), like, new ResultListener2<EmptyResponse>() {
            @Override
            public void onError(String errorMessage) {
            }

            @Override
            public void onPartial(EmptyResponse result) {
            }

            @Override
            public void onSuccess(EmptyResponse result) {
            }
        });
        if (view != null) {
            view.updateLikeView(position);
        }
    }
}
