/*
 * Turns a feed document into an activity card of view type 8. The text-card base fills the shared
 * and bottom-row fields first. A GeneralBigPicCard then adds the name, the tag text and a picture
 * width taken from the screen width.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.utils.ResUtil;

/**
 * 活动卡片
 */
public final class ActivityItem extends TextFeedItem {

    public String activityName;
    public int imageWidth;
    private String rawTag;

    @Override
    protected final int getViewType() {
        return 8;
    }

    @Override
    protected final void bind(BaseDoc base) {
        super.bind(base);
        if (base instanceof GeneralBigPicCard) {
            GeneralBigPicCard doc = (GeneralBigPicCard) base;
            activityName = doc.docPic;
            rawTag = doc.docText;
            int paddingFlowSum = ResUtil.dipToPixel(CC.getApplication(), 30);
            int screenWidth = ScreenSizeHelper.getInstance(CC.getApplication()).getScreenWidth();

            // Screen width less 30dp, times 0.2931, truncated: a 1080-pixel screen where 30dp is
            // 90 pixels gives 990 × 0.2931 = 290.
            imageWidth = (int) ((screenWidth - paddingFlowSum) * 0.2931);
        }
    }

    public final static class ActivityItemBuilder {
        public ActivityItem item;

        public ActivityItemBuilder() {
            item = new ActivityItem();
        }

        public final ActivityItemBuilder withData(BaseDoc doc) {
            item.bind(doc);
            return this;
        }
    }

}
