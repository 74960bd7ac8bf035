/*
 * Builds a prompt card of view type 7. The text-card base fills the shared and bottom-row fields,
 * and a GeneralTextCard adds its text.
 */
package unnamed;

/**
 * 提示卡片
 */
public final class OneItemItem extends TextFeedItem {

    public String text;

    @Override
    protected final int getViewType() {
        return 7;
    }

    @Override
    protected final void bind(BaseDoc base) {
        super.bind(base);
        if (base instanceof GeneralTextCard) {
            GeneralTextCard doc = (GeneralTextCard) base;
            text = doc.docText;
        }
    }

    public final static class OneItemItemBuilder {
        public OneItemItem item;

        public OneItemItemBuilder() {
            item = new OneItemItem();
        }

        /**
         * Each call rebinds the same item, so fields the new document does not set keep their
         * earlier values.
         */
        public final OneItemItemBuilder withData(BaseDoc doc) {
            item.bind(doc);
            return this;
        }
    }

}
