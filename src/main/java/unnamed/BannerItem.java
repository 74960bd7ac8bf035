/*
 * Immutable banner entry whose fields are set once through Builder. Builder starts every string
 * field empty and ignores null setters, so built items never hold null strings. cornerMarkType is
 * set directly on the public builder field, defaults to NONE, and BannerAdapter turns NONE, HOT
 * and NEW into no mark or a drawable.
 */
package unnamed;

public final class BannerItem {

    /**
     * Corner mark codes read by BannerAdapter; any other value draws no new mark there.
     */
    public static final int NONE = 0;
    public static final int HOT = 1;
    public static final int NEW = 2;

    public final String key;
    /**
     * 标题
     */
    public final String title;
    /**
     * 作者
     */
    public final String author;
    /**
     * 日期
     */
    public final String date;
    /**
     * 分类
     */
    public final String category;
    /**
     * 图片链接
     */
    public final String imageUrl;
    public final String link;
    public final String description;

    public final int cornerMarkType;

    /**
     * Private so that items come only from Builder, which guarantees that no string is null.
     */
    private BannerItem(String key, String title, String author, String date,
                       String category, String imageUrl, String link, String description, int cornerMarkType) {
        this.key = key;
        this.title = title;
        this.author = author;
        this.date = date;
        this.category = category;
        this.imageUrl = imageUrl;
        this.link = link;
        this.description = description;
        this.cornerMarkType = cornerMarkType;
    }

    public final static class Builder {
        /**
         * Public with no setter or range check, so any int can reach the item.
         */
        public int cornerMarkType = NONE;
        private String key = "";
        private String title = "";
        private String author = "";
        private String date = "";
        private String category = "";
        private String imageUrl = "";
        private String link = "";
        private String description = "";

        /**
         * Each call makes a new item from the current builder state, so one builder can produce
         * several items.
         */
        public final BannerItem build() {
            return new BannerItem(key, title, author, date, category, imageUrl, link, description, cornerMarkType);
        }

        public final Builder setKey(String key) {
            // Passing null keeps the earlier value: setKey("a") followed by setKey(null) still
            // builds with key "a".
            if (key != null) this.key = key;
            return this;
        }

        public final Builder setTitle(String title) {
            if (title != null) this.title = title;
            return this;
        }

        public final Builder setAuthor(String author) {
            if (author != null) this.author = author;
            return this;
        }

        public final Builder setDate(String date) {
            if (date != null) this.date = date;
            return this;
        }

        public final Builder setCategory(String category) {
            if (category != null) this.category = category;
            return this;
        }

        public final Builder setImageUrl(String imageUrl) {
            if (imageUrl != null) this.imageUrl = imageUrl;
            return this;
        }

        public final Builder setLink(String link) {
            if (link != null) this.link = link;
            return this;
        }

        public final Builder setDescription(String description) {
            if (description != null) this.description = description;
            return this;
        }
    }
}
