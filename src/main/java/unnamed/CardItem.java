/*
 * Adds the fields of a place card to the base card: type line, distance, formatted per-person
 * price, coordinates, star score, six yes/no marks and widths taken from the screen width. bind
 * fills a first set of fields from a PoiCard and then copies them into a second set named for the
 * layout rows, so each pair holds the same value after bind. If the document is not a PoiCard,
 * only the base fields change.
 */
package unnamed;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.autonavi.common.CC;
import com.autonavi.common.utils.ResUtil;

/**
 * 底部带贴的卡片
 */
public abstract class CardItem extends BaseFeedItem {

    public String title3, distanceText;
    public SpannableString priceText;
    /**
     * titleVisibility starts GONE, so a card bound without a PoiCard hides its type line; the
     * other int visibilities start at 0, which equals View.VISIBLE.
     */
    public int imageWidth, titleVisibility = View.GONE;
    public int tagVisibility, ratingVisibility, priceVisibility, commentVisibility, reviewVisibility, photoVisibility;

    /** 纬度 */
    public double latitude;
    /** 经度 */
    public double longitude;

    private String address;
    public double score;

    /** The card as the feed rows show it: its type line, rating, price and distance, the name's
     *  width, and the deal, discount, parking, wifi, card and Alipay marks. */
    public String detailType, distance;
    public CharSequence price;
    public double rating;
    public int detailTypeVisibility = View.GONE, poiNameMaxWidth;
    public int bottomIconTuanVisibility, bottomIconHuiVisibility, bottomIconParkVisibility,
            bottomIconWifiVisibility, bottomIconCardVisibility, bottomIconZhifubaoVisibility;

    @Override
    protected void bind(BaseDoc data) {
        super.bind(data);
        if (data instanceof PoiCard) {
            PoiCard doc = (PoiCard) data;

            title3 = doc.type2;
            titleVisibility = TextUtils.isEmpty(title3) ? View.GONE : View.VISIBLE;

            String distance = doc.distance;
            // A distance of "500m" becomes "距您500m"; an empty distance gives an empty string
            // rather than null.
            distanceText = TextUtils.isEmpty(distance) ? "" : "距您" + distance;

            address = doc.typeCode;

            String price = doc.price;
            // An empty price or "0" gives an empty span string, so the price view shows nothing.
            if (TextUtils.isEmpty(price) || TextUtils.equals(price, "0")) {
                priceText = new SpannableString("");
            } else {
                StringBuilder priceBuilder = new StringBuilder();
                priceBuilder.append("人均:").append("￥").append(price);
                SpannableString priceString = new SpannableString(priceBuilder);
                // "人均:" is exactly three characters, so the first span colours that prefix and the
                // second colours the currency sign and amount; a price of 58 gives a 6-character
                // string with spans 0–3 and 3–6.
                priceString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                priceString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4546")), 3, priceString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                priceText = priceString;
            }

            latitude = doc.y;
            longitude = doc.x;
            score = doc.star;
            // Each mark shows only when its flag is exactly 1; any other value hides it.
            ratingVisibility = (doc.hasTuan == 1) ? View.VISIBLE : View.GONE;
            priceVisibility = (doc.hasCheap == 1) ? View.VISIBLE : View.GONE;
            tagVisibility = (doc.hasPark == 1) ? View.VISIBLE : View.GONE;
            photoVisibility = (doc.hasWifi == 1) ? View.VISIBLE : View.GONE;
            commentVisibility = (doc.isZhifubao == 1) ? View.VISIBLE : View.GONE;
            reviewVisibility = (doc.isCard == 1) ? View.VISIBLE : View.GONE;

            // The text column is the screen width less 190dp: 1080 pixels, with 190dp at 570
            // pixels, leaves 510.
            int paddings = ResUtil.dipToPixel(CC.getApplication(), 190);
            imageWidth = ScreenSizeHelper.getInstance(CC.getApplication()).getScreenWidth() - paddings;

            detailType = title3;
            detailTypeVisibility = titleVisibility;
            this.distance = distanceText;
            this.price = priceText;
            rating = doc.star;
            poiNameMaxWidth = imageWidth;
            bottomIconTuanVisibility = ratingVisibility;
            bottomIconHuiVisibility = priceVisibility;
            bottomIconParkVisibility = tagVisibility;
            bottomIconWifiVisibility = photoVisibility;
            bottomIconCardVisibility = reviewVisibility;
            bottomIconZhifubaoVisibility = commentVisibility;
        }
    }

}
