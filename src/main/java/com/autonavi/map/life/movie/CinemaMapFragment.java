/*
 * Shows cinema POIs on the map, with the save and traffic overlays clickable and visible, and
 * builds one card view per POI. readArguments stores FROM_VIEW_TYPE, which later decides the
 * status line on each card, and applyTitle falls back to a fixed nearby-cinemas title.
 * createItemView reads the POI at a position in poiList and labels it. It counts the tags it shows
 * to size the title, formats the lowest price and picks the status text. Tapping the card opens
 * the cinema detail page.
 */
package com.autonavi.map.life.movie;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.common.util.DeviceInfo;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.datacenter.life.LifeEntity;
import com.autonavi.minimap.favorites.FavoritePOI;
import com.autonavi.minimap.map.overlayholder.OverlayPage;
import com.autonavi.server.data.CpData;
import com.autonavi.server.data.life.CinemaItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.xidea.el.JsonType;
import org.xidea.el.json.JSONDecoder;

import unnamed.CinemaItemViewHolder;
import unnamed.CinemaListLauncher;

@OverlayPage.OverlayPageProperty(overlays = {@OverlayPage.OvProperty(clickable = true, moveToFocus = true, overlay = OverlayPage.UvOverlay.SaveOverlay, visible = true), @OverlayPage.OvProperty(clickable = true, moveToFocus = true, overlay = OverlayPage.UvOverlay.TrafficOverlay, visible = true)})
public class CinemaMapFragment extends LifeMapBaseFragment {
    // Null when absent from the arguments, which leaves every card's status blank.
    private String viewType;
    @Override
    protected void readArguments(NodeFragmentBundle nodeFragmentBundle) {
        if (null != nodeFragmentBundle) {
            viewType = nodeFragmentBundle.getString("FROM_VIEW_TYPE");
        }
    }

    @Override
    protected final void applyTitle(TextView titleTextView, String titleStr) {
        if (this.titleView != null) {
            this.titleView.setText(TextUtils.isEmpty(titleStr) ? "附近影院": titleStr);
        }
    }

    @Override
    protected final View createItemView(final int position) {
        CinemaItemViewHolder cinemaItemViewHolder = new CinemaItemViewHolder(this);
        // Positions outside poiList return null; with three POIs, for example, position 3 or -1
        // gives null.
        if (position < 0 || position > this.poiList.size() - 1) {
            return null;
        }

        View toggleView = cinemaItemViewHolder.findViewById(R.id.detail_btn_toggle);
        View topView = cinemaItemViewHolder.findViewById(R.id.ll_top);
        // The top row and the toggle button both open the detail page for the POI at this
        // position, read from poiList at tap time.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                POI readPOI = CinemaMapFragment.this.poiList.get(position);
                CinemaListLauncher.getInstance();
                CinemaListLauncher.openCinemaDetail(CinemaMapFragment.this, readPOI);
            }
        };
        topView.setOnClickListener(onClickListener);
        toggleView.setOnClickListener(onClickListener);
        // With a single POI the title has no number. Otherwise the POI at position 1 named Star
        // reads "2.Star".
        boolean isSingle = 1 == this.poiList.size();
        POI readPOI = this.poiList.get(position);
        int displayIndex = position + 1;
        cinemaItemViewHolder.poi = readPOI;
        // The same "CINEMA" extra is later cast to CinemaItemEntity. A non-null value must be an
        // instance of both types, or a ClassCastException is thrown.
        LifeEntity lifeEntity = (LifeEntity) readPOI.getPoiExtra().get("CINEMA");
        cinemaItemViewHolder.detailView.poi = readPOI;

        // The custom name is used when set; an empty one falls back to the plain name.
        FavoritePOI asFavoritePOI = readPOI.as(FavoritePOI.class);
        String customName = asFavoritePOI.getCustomName();
        if (TextUtils.isEmpty(customName)) {
            customName = asFavoritePOI.getName();
        }
        if (!isSingle) {
            cinemaItemViewHolder.titleText.setText(displayIndex + "." + customName);
        } else {
            cinemaItemViewHolder.titleText.setText(customName);
        }
        cinemaItemViewHolder.distanceView.setVisibility(View.GONE);
        // 已显示的标签数量，用于计算标题的最大宽度
        int tagCount = 0;
        // The Cpdata extra is turned into text and decoded as a JSON list of CpData. The first
        // entry whose source is "autonavi" sets the tag count to 1 and stops the scan; no view is
        // made visible here.
        if (readPOI.getPoiExtra().containsKey("Cpdata")) {
            if (readPOI.getPoiExtra().get("Cpdata") != null) {
                ArrayList arrayList = (ArrayList) JSONDecoder.a(((Serializable) readPOI.getPoiExtra().get("Cpdata")).toString(), new JsonType(ArrayList.class, CpData.class));
                if (arrayList != null && arrayList.size() > 0) {
                    Iterator it = arrayList.iterator();
                    while (true) {
                        if (it.hasNext()) {
                            if ("autonavi".equals(((CpData) it.next()).getSource())) {
                                tagCount = 1;
                                cinemaItemViewHolder.distanceView.setVisibility(View.GONE);
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        // The group-buy, coupon and seat tags are each hidden first, then shown and counted only
        // when their flag is exactly "1". A null entity leaves all three hidden.
        cinemaItemViewHolder.groupBuyTag.setVisibility(View.GONE);
        if (lifeEntity != null) {
            if ("1".equals(lifeEntity.getIsGroupBuy())) {
                tagCount++;
                cinemaItemViewHolder.groupBuyTag.setVisibility(View.VISIBLE);
            } else {
                cinemaItemViewHolder.groupBuyTag.setVisibility(View.GONE);
            }
        }
        cinemaItemViewHolder.couponTag.setVisibility(View.GONE);
        if (lifeEntity != null) {
            if ("1".equals(lifeEntity.getIsJuan())) {
                tagCount++;
                cinemaItemViewHolder.couponTag.setVisibility(View.VISIBLE);
            } else {
                cinemaItemViewHolder.couponTag.setVisibility(View.GONE);
            }
        }
        cinemaItemViewHolder.seatTag.setVisibility(View.GONE);
        if (lifeEntity != null) {
            if ("1".equals(lifeEntity.getIsZuo())) {
                tagCount++;
                cinemaItemViewHolder.seatTag.setVisibility(View.VISIBLE);
            } else {
                cinemaItemViewHolder.seatTag.setVisibility(View.GONE);
            }
        }
        cinemaItemViewHolder.ratingView.setVisibility(View.GONE);
        cinemaItemViewHolder.favoriteView.setVisibility(View.GONE);
        // Title width is the screen width, minus the tag widths, minus (2 per tag plus 155)
        // density units. For example, width 1080, density 3, tagWidth 40 and 2 tags give 1080 - 80
        // - 159 × 3 = 523 pixels.
        cinemaItemViewHolder.titleText.setMaxWidth((int) (DeviceInfo.getInstance(cinemaItemViewHolder.getContext()).getScreenWidth() - cinemaItemViewHolder.tagWidth * tagCount
                - (tagCount * 2 + 155) * DeviceInfo.getInstance(cinemaItemViewHolder.getContext()).getScreenDensity()));
        CinemaItemEntity priceEntity = (CinemaItemEntity) readPOI.getPoiExtra().get("CINEMA");
        if (priceEntity != null) {
            TextView priceText = cinemaItemViewHolder.priceText;
            String priceLowest = priceEntity.getPriceLowest();
            if (!TextUtils.isEmpty(priceLowest)) {
                String price = null;
                try {
                    // 价格最多保留一位小数
                    Double priceValue = Double.valueOf(priceLowest);
                    // Digits are cut off, not rounded: "35.67" gives 35 and (356.7 % 10) → 6,
                    // shown as "35.6", while "40.0" shows "40". Zero or negative prices leave
                    // price null, which hides the price views.
                    if (priceValue > 0.0) {
                        double doubleValue = priceValue;
                        int integerPart = (int) doubleValue;
                        int decimalPart = (int) (doubleValue * 10.0 % 10.0);
                        if (decimalPart > 0) {
                            price = integerPart + "." + decimalPart;
                        } else {
                            price = String.valueOf(integerPart);
                        }
                    }
                } catch (Exception e) {
                    // Text that Double.valueOf cannot parse is shown as given.
                    price = priceLowest;
                }
                // The label, value and unit are always shown or hidden together.
                if (!TextUtils.isEmpty(price)) {
                    priceText.setText(price);
                    cinemaItemViewHolder.priceLabel.setVisibility(View.VISIBLE);
                    priceText.setVisibility(View.VISIBLE);
                    cinemaItemViewHolder.priceUnit.setVisibility(View.VISIBLE);
                } else {
                    cinemaItemViewHolder.priceLabel.setVisibility(View.GONE);
                    priceText.setVisibility(View.GONE);
                    cinemaItemViewHolder.priceUnit.setVisibility(View.GONE);
                }
            } else {
                cinemaItemViewHolder.priceLabel.setVisibility(View.GONE);
                priceText.setVisibility(View.GONE);
                cinemaItemViewHolder.priceUnit.setVisibility(View.GONE);
            }
        } else {
            cinemaItemViewHolder.priceLabel.setVisibility(View.GONE);
            cinemaItemViewHolder.priceText.setVisibility(View.GONE);
            cinemaItemViewHolder.priceUnit.setVisibility(View.GONE);
        }
        CinemaItemEntity statusEntity = (CinemaItemEntity) readPOI.getPoiExtra().get("CINEMA");
        // The status text depends on viewType. List and home views show the number of films now
        // showing, unless the count is empty or "0". The movie-specific list shows remaining
        // screenings, or the all-done text when the count is empty or "0". A null entity, an empty
        // viewType or any other value leaves the status blank.
        String moviesAroundStatus = "";
        if (TextUtils.isEmpty(this.viewType)) {
            cinemaItemViewHolder.setStatus("");
        } else {
            if ("SHOW_CINEMA_LIST_VIEW".equals(this.viewType) || "SHOW_MOVIE_HOME_PAGE".equals(this.viewType)) {
                if (statusEntity != null) {
                    String fileCount = statusEntity.getFileCount();
                    if (!TextUtils.isEmpty(fileCount) && !"0".equals(fileCount)) {
                        moviesAroundStatus = "正在上映" + fileCount + "部电影";
                    }
                }
                cinemaItemViewHolder.setStatus(moviesAroundStatus);
            } else if ("SHOW_CINEMA_LIST_VIEW_MOVIEID".equals(this.viewType)) {
                if (statusEntity != null) {
                    String movieRemains = statusEntity.getMovieRemains();
                    if (!TextUtils.isEmpty(movieRemains) && !movieRemains.equals("0")) {
                        moviesAroundStatus = "余" + movieRemains + "场";
                    } else {
                        moviesAroundStatus = "今日已映完";
                    }
                }
                cinemaItemViewHolder.setStatus(moviesAroundStatus);
            } else {
                cinemaItemViewHolder.setStatus("");
            }
        }
        // The holder itself is the item view returned to the base class.
        return cinemaItemViewHolder;
    }
}
