/*
 * Formats counts for display and copies a weekend article into a FavouriteEntity field by field.
 */
package unnamed;

import com.autonavi.map.life.weekend.info.WeekendArticleItem;

public final class WeekendUtils {
    public static String formatCount(int count) {
        if (count < 0) {
            return "0";
        }
        if (count < 1000) {
            return String.valueOf(count);
        }
        // Integer division truncates: 1500 and 1999 both give "1k", and 12345 gives "12k".
        return (count / 1000) + "k";
    }

    public static FavouriteEntity toCardItem(WeekendArticleItem item) {
        FavouriteEntity entity = new FavouriteEntity();
        entity.poiName = item.getPoiName();
        entity.coverImage = item.getCoverImage();
        entity.detailUrl = item.getDetailUrl();
        entity.distance = item.getDistance();
        entity.id = item.getId();
        entity.isHot = item.getIsHot();
        entity.isNew = item.getIsNew();
        entity.likeTimes = item.getLikeTimes();
        entity.poiId = item.getPoiId();
        entity.source = item.getSource();
        // The joined tag string is copied, not the article's tag list.
        entity.tags = item.getTags();
        entity.title = item.getTitle();
        return entity;
    }
}
