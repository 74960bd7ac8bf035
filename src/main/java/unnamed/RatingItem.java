/*
 * Builds a rated place card of view type 0. CardItem supplies the place fields first. A TagCard
 * then adds a label, a percent score, its text and two more labels.
 */
package unnamed;

/**
 * 带评分的卡片
 */
public final class RatingItem extends CardItem {

    public int score2;
    public String label, scoreText, scoreLabel, extraLabel;

    @Override
    protected final int getViewType() {
        return 0;
    }

    @Override
    protected final void bind(BaseDoc base) {
        super.bind(base);
        if (base instanceof TagCard) {
            TagCard doc = (TagCard) base;
            label = doc.docPic;
            score2 = doc.percent;
            // The percent always gets a sign, so 85 gives "85%" and 0 gives "0%", never an empty
            // text.
            scoreText = score2 + "%";
            scoreLabel = doc.fixText;
            extraLabel = doc.recommendList;
        }
    }

    public final static class RatingItemBuilder {
        public RatingItem item;

        public RatingItemBuilder() {
            item = new RatingItem();
        }

        public final RatingItemBuilder withData(BaseDoc doc) {
            item.bind(doc);
            return this;
        }
    }
}
