package unnamed;

/**
 * Submits a liked or unliked state for one article, with a callback.
 */
public interface WeekendActionService {
    void submitAction(String articleId, boolean liked, ResultListener2<EmptyResponse> callback);
}
