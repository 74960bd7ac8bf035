/*
 * Builds a three-picture card of view type 5. The text-card base fills the shared and bottom-row
 * fields, and a GeneralPicsCard adds three picture URLs and one width for all three.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.utils.ResUtil;

/**
 * 图集卡片
 */
public final class ThreeImageItem extends TextFeedItem {

    public String image1, image2, image3;
    public int imageWidth;

    @Override
    protected final int getViewType() {
        return 5;
    }

    @Override
    protected final void bind(BaseDoc base) {
        super.bind(base);
        if (base instanceof GeneralPicsCard) {
            GeneralPicsCard doc = (GeneralPicsCard) base;
            image1 = doc.picUrl1;
            image2 = doc.picUrl2;
            image3 = doc.picUrl3;

            int paddingSum = ResUtil.dipToPixel(CC.getApplication(), 54);
            int screenWidth = ScreenSizeHelper.getInstance(CC.getApplication()).getScreenWidth();

            // 三张排列
            imageWidth = (int) ((screenWidth - paddingSum) / 3D * 0.6667);
        }
    }

    public final static class ThreeImageItemBuilder {
        public ThreeImageItem item;

        public ThreeImageItemBuilder() {
            item = new ThreeImageItem();
        }

        public final ThreeImageItemBuilder withData(BaseDoc doc) {
            item.bind(doc);
            return this;
        }
    }
}
