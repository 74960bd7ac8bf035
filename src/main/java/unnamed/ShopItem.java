/*
 * Builds a business-district card of view type 3 directly on BaseFeedItem, without the text-card
 * bottom row. A LocalCard adds the shop line, distance, two phone fields, price, source and
 * want-to-go texts. It also sets a picture width and a phone-line limit taken from the screen
 * width.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.autonavi.common.CC;
import com.autonavi.common.utils.ResUtil;

/**
 * 商圈
 */
public final class ShopItem extends BaseFeedItem {

    public String shopName, telephone;
    public String distanceText;
    public String wantText, sourceText, priceText;
    public String telephone2, wantText2;
    public int shopNameVisibility = View.GONE, imageWidth, telephoneMaxWidth;
    private String address;

    @Override
    protected final int getViewType() {
        return 3;
    }

    @Override
    protected final void bind(BaseDoc data) {
        super.bind(data);
        if (data instanceof LocalCard) {
            LocalCard doc = (LocalCard) data;

            shopName = doc.type2;
            shopNameVisibility = TextUtils.isEmpty(shopName) ? View.GONE : View.VISIBLE;

            String distance = doc.distance;
            // An empty distance gives ""; "1.2km" becomes "距您1.2km".
            distanceText = TextUtils.isEmpty(distance) ? "" : "距您" + distance;

            address = doc.adcode;
            telephone2 = doc.jumpUrl;
            telephone = doc.docPic;

            priceText = doc.relativeText;

            String sourceText2 = doc.from;
            // The source gets the "来自 " prefix only when it is present, so an empty value shows
            // nothing.
            sourceText = TextUtils.isEmpty(sourceText2) ? "" : "来自 " + sourceText2;

            // 类似于 “2人想去” 字样
            wantText2 = doc.isgo;
            // wantText2 keeps the raw count and wantText the labelled one; an empty count gives
            // "".
            wantText = TextUtils.isEmpty(wantText2) ? "" : wantText2 + "人想去";

            int paddingFlowSum = ResUtil.dipToPixel(CC.getApplication(), 30);
            int screenWidth = ScreenSizeHelper.getInstance(CC.getApplication()).getScreenWidth();

            imageWidth = (int) ((screenWidth - paddingFlowSum) * 0.2931);
            // The phone line may use the screen width less 100dp: 780 pixels on a 1080-pixel
            // screen where 100dp is 300.
            telephoneMaxWidth = screenWidth - ResUtil.dipToPixel(CC.getApplication(), 100);
        }
    }

    public final static class ShopItemBuilder {
        public ShopItem item;

        public ShopItemBuilder() {
            item = new ShopItem();
        }

        public final ShopItemBuilder withData(BaseDoc doc) {
            item.bind(doc);
            return this;
        }
    }
}
