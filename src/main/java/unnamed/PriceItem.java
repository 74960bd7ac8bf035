/*
 * Builds a movie-schedule card of view type 4 that holds three films, each as a name, a score text
 * and a picture, plus a poster width taken from the screen width. The constructor is private, so
 * the nested builder is the only way to create one.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.utils.ResUtil;

/**
 * 电影排期
 */
public final class PriceItem extends TextFeedItem {

    // 电影名
    public String priceA;
    public String priceAText;
    public String priceB;
    public String priceC;
    public String priceCText;
    public String priceD;
    // 电影名
    public String priceE;
    public String priceEText;
    public String priceF;
    public int  imageWidth;

    private PriceItem() {

    }

    @Override
    protected final int getViewType() {
        return 4;
    }

    @Override
    protected final void bind(BaseDoc base) {
        super.bind(base);
        if (base instanceof MovieCard) {
            MovieCard doc = (MovieCard) base;
            priceA = doc.movieName1;
            // A score of zero or below leaves the text empty; otherwise the card shows the score's
            // string form.
            priceAText = doc.movieScore1 <= 0 ? "" : (doc.movieScore1 + "");
            priceB = doc.moviePic1;
            priceC = doc.movieName2;
            priceCText = doc.movieScore2 <= 0 ? "" : (doc.movieScore2 + "");
            priceD = doc.moviePic2;
            priceE = doc.movieName3;
            priceEText = doc.movieScore3 <= 0 ? "" : (doc.movieScore3 + "");
            priceF = doc.moviePic3;

            int paddingSum = ResUtil.dipToPixel(CC.getApplication(), 54);
            int screenWidth = ScreenSizeHelper.getInstance(CC.getApplication()).getScreenWidth();

            // 三张排列
            imageWidth = (int) ((screenWidth - paddingSum) / 3D * 1.3333);
        }
    }

    public final static class PriceItemBuilder {
        public PriceItem item;

        public PriceItemBuilder() {
            item = new PriceItem();
        }

        public final PriceItemBuilder withData(BaseDoc doc) {
            item.bind(doc);
            return this;
        }
    }
}
