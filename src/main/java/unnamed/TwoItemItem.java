/*
 * Builds a category card of view type 6. The text-card base fills the shared and bottom-row
 * fields, and a GeneralPicCard adds a left and a right text.
 */
package unnamed;

/**
 * 分类卡片
 */
public final class TwoItemItem extends TextFeedItem {

    public String leftText, rightText;

    @Override
    protected final int getViewType() {
        return 6;
    }

    @Override
    protected final void bind(BaseDoc base) {
        super.bind(base);
        if (base instanceof GeneralPicCard) {
            GeneralPicCard doc = (GeneralPicCard) base;
            leftText = doc.docPic;
            rightText = doc.docText;
        }
    }

    public final static class TwoItemItemBuilder {
        public TwoItemItem item;

        public TwoItemItemBuilder() {
            item = new TwoItemItem();
        }

        /**
         * Returns the builder itself, so callers can chain withData and then read item.
         */
        public final TwoItemItemBuilder withData(BaseDoc doc) {
            item.bind(doc);
            return this;
        }
    }

}
