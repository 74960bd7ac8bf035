package unnamed;

/**
 * 文字类卡片
 */
public abstract class TextFeedItem extends BaseFeedItem {

    public String imageUrl2;
    public String title2;
    public String subtitle2;
    public String linkUrl;
    /** The card's bottom row: the left icon, the left text and the right text. */
    public String bottomLeftIconUrl, bottomLeftText, bottomRightText;
    /** The bottom row's icon of the single-icon cards (the same icon as bottomLeftIconUrl). */
    public String bottomIconUrl;

    @Override
    protected void bind(BaseDoc data) {
        super.bind(data);
        // Only CardWithIcon data fills these four fields; any other BaseDoc leaves them null.
        if (data instanceof CardWithIcon) {
            CardWithIcon doc = (CardWithIcon) data;
            imageUrl2 = doc.iconLeft;
            title2 = doc.textLeft;
            subtitle2 = doc.textRight;
            linkUrl = doc.jumpUrl;
            bottomLeftIconUrl = doc.iconLeft;
            bottomIconUrl = doc.iconLeft;
            bottomLeftText = doc.textLeft;
            bottomRightText = doc.textRight;
        }
    }
}
