/*
 * Builds a review card of view type 2. CardItem supplies the place-card fields first. A ReviewCard
 * then adds the author, a title and the review text.
 */
package unnamed;

import android.text.TextUtils;

/**
 * feeds卡片
 */
public final class CommentItem extends CardItem {

    public String content, authorName, reviewTitle;

    @Override
    protected final int getViewType() {
        return 2;
    }

    @Override
    protected final void bind(BaseDoc base) {
        super.bind(base);
        if (base instanceof ReviewCard) {
            ReviewCard doc = (ReviewCard) base;
            authorName = doc.docPic;

            String name = doc.userName;
            // An empty user name gives an empty title instead of a bare "的评价:".
            reviewTitle = TextUtils.isEmpty(name) ? "" : name + "的评价:";
            content = doc.userReview;
        }
    }

    public final static class CommentItemBuilder {
        public CommentItem item;

        public CommentItemBuilder() {
            item = new CommentItem();
        }

        public final CommentItemBuilder withData(BaseDoc doc) {
            item.bind(doc);
            return this;
        }
    }

}
