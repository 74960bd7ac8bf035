/*
 * Builds a picture-set place card of view type 1. CardItem supplies the place fields first. The
 * first three picture URLs of a PicsCard then fill the three tag fields, and a thumbnail width is
 * taken from the screen width.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.utils.ResUtil;

import java.util.List;

/**
 * 图集卡片
 */
public final class ReviewItem extends CardItem {

    public String firstTag, secondTag, thirdTag;

    public int imageWidth2;

    @Override
    protected final int getViewType() {
        return 1;
    }

    @Override
    protected final void bind(BaseDoc base) {
        super.bind(base);
        if (base instanceof PicsCard) {
            PicsCard doc = (PicsCard) base;
            List<String> list = doc.picList;

            // A null or empty list leaves all three fields as they were; the loop walks entries
            // past the third but ignores them.
            if (list != null && list.size() > 0) {
                int index = 0;
                for (String item : list) {
                    // The counter rises before each test, so the first entry is index 1.
                    if (++index == 1) {
                        firstTag = item;
                        continue;
                    }
                    if (index == 2) {
                        secondTag = item;
                        continue;
                    }
                    if (index == 3) {
                        thirdTag = item;
                    }
                }
            }

            int paddingSum = ResUtil.dipToPixel(CC.getApplication(), 54);
            int screenWidth = ScreenSizeHelper.getInstance(CC.getApplication()).getScreenWidth();

            // 三张排列
            imageWidth2 = (int) ((screenWidth - paddingSum) / 3D * 0.6667);
        }
    }

    public final static class ReviewItemBuilder {
        public ReviewItem item;

        public ReviewItemBuilder() {
            item = new ReviewItem();
        }

        public final ReviewItemBuilder withData(BaseDoc doc) {
            item.bind(doc);
            return this;
        }
    }
}
