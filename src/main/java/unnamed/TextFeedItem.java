package unnamed;

/**
 * 文字类卡片
 */
public abstract class TextFeedItem extends BaseFeedItem {

    public String imageUrl2;
    public String title2;
    public String subtitle2;
    public String linkUrl;

    @Override
    protected void bind(BaseDoc data) {
        super.bind(data);
        // Only CardWithIcon data fills these four fields; any other BaseDoc leaves them null.
        if (data instanceof CardWithIcon) {
            CardWithIcon doc = (CardWithIcon) data;
            imageUrl2 = doc.textLeft;
            title2 = doc.jumpUrl;
            subtitle2 = doc.iconLeft;
            linkUrl = doc.textRight;
        }
    }
}
