package unnamed;

/** Sends a like or unlike of a weekend article (the article page). */
public interface IWeekendFavouriteDataService {
    void updateLike(String articleId, boolean like, IDataCallback<WeekendLikeResult> callback);
}
