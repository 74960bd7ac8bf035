package unnamed;

/** A page of weekend articles that shows the like state of one row. */
public interface ArticleInfoView {
    void updateLikeView(int position);
}
