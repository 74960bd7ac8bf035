/*
 * ViewHolder for one hotel row that looks up each child view once, so later binding can set text,
 * images and visibility without searching the view tree again. The fields are public and filled
 * only in the constructor. Any id missing from the row layout leaves its field null.
 */
package unnamed;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

/*
 * 酒店ListItem的ViewHolder
 */

public final class HotelPoiViewHolder extends ViewHolderFactory.ViewHolder {

    /* 进度条 */
    public ProgressBar progressBar;

    /* 图片 */
    public ImageView picView;
    /* Poi满房标志 */
    public ImageView fullView;
    /* 酒店名称 */
    public TextView nameView;
    /* 几星 */
    public TextView starView;
    /* 距离 */
    public TextView distanceView;
    /* 爱心评分展示条 */
    public RatingBar heartRatingBar;
    /* ￥ */
    public TextView rmbView;
    /* 无价格 */
    public TextView noPriceView;
    /* 起价 */
    public TextView startPriceView;
    /* 价格 */
    public TextView ordinaryPriceView;
    /* 起 */
    public TextView qiView;
    /* 钟点房时段 */
    public TextView prHourView;
    /* 团购图标 */
    public ImageView groupIconView;
    /* 上限 */
    public TextView upperLimitView;
    /* WiFi图标 */
    public ImageView wifiIconView;
    /* 停车场图标 */
    public ImageView parkIconView;
    /* 展示暂无人为评分 */
    public TextView noRatingView;

    /**
     * view must be the inflated hotel item; it goes to the base holder before any lookup.
     */
    public HotelPoiViewHolder(View view) {

        super(view);

        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        picView = (ImageView) view.findViewById(R.id.iv_pic);
        fullView = (ImageView) view.findViewById(R.id.iv_full);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        starView = (TextView) view.findViewById(R.id.tv_star);
        distanceView = (TextView) view.findViewById(R.id.tv_distance);
        heartRatingBar = (RatingBar) view.findViewById(R.id.heart_rating);
        rmbView = (TextView) view.findViewById(R.id.tv_rmb);
        noPriceView = (TextView) view.findViewById(R.id.no_price);
        startPriceView = (TextView) view.findViewById(R.id.tv_startprice);
        ordinaryPriceView = (TextView) view.findViewById(R.id.tv_ordinary);
        // 加横线
        ordinaryPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        qiView = (TextView) view.findViewById(R.id.tv_qi);
        prHourView = (TextView) view.findViewById(R.id.tv_prHour);
        groupIconView = (ImageView) view.findViewById(R.id.poi_group_iv);
        upperLimitView = (TextView) view.findViewById(R.id.max_upperlimit);
        wifiIconView = (ImageView) view.findViewById(R.id.hotel_wifi_icon);
        parkIconView = (ImageView) view.findViewById(R.id.hotel_park_icon);
        noRatingView = (TextView) view.findViewById(R.id.no_rating);

    }

}
