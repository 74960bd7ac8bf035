package unnamed;

/** A page of weekend articles that loads again and takes the likes made elsewhere. */
public interface ArticleRefreshView {
    void resetState();

    void requestData();

    void refreshLikes();
}
