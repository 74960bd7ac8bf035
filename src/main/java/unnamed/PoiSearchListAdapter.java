/*
 * Binds point-of-interest search results into list rows by running one template binder per integer
 * template id, each registered in the constructor. Rows come from createPoiItemView and
 * createPoiViewHolder. prepareHolder calls onShow, which hides the optional views and resets the
 * holder's contentVisibility and stationVisibility flags to GONE. The binders then fill views and
 * raise those flags. recycleHolder calls onHide, which applies the flags, the divider and the
 * width limits. The flags only take effect if the binders run after onShow and before onHide. Open
 * or closed state of a row's child-station section is kept in each POI's extra map, so it outlives
 * view recycling.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.map.template.ITemplate;
import com.autonavi.minimap.basemap.favorites.FavoritePOI;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.plugin.core.ctx.Plugin;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.server.data.ChildStationPOI;
import com.autonavi.server.data.SearchPOI;
import com.autonavi.server.data.template.PoiArrayTemplate;
import com.autonavi.server.data.template.PoiButtonTemplate;
import com.autonavi.server.data.template.PoiDynButtonTemplate;
import com.autonavi.server.data.template.PoiHtmlTemplate;
import com.autonavi.server.data.template.PoiImageTemplate;
import com.autonavi.server.data.template.PoiLayoutTemplate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass of PoiResultAdapter that supplies the row layout, the holder types and the binders for
 * the template-driven search list.
 */
public final class PoiSearchListAdapter extends unnamed.PoiResultAdapter {

    /**
     * The same result object handed to the base constructor, kept here for NameBinder and onHide.
     * Both check it for null before use.
     */
    private IPoiSearchResultData searchResult2;

    /**
     * Registers 21 binders, one per distinct integer template id, through the base class's
     * addBinder. Each id maps to exactly one binder instance created here. Adding a new template
     * field needs a new id and a new binder registered in this list.
     */
    public PoiSearchListAdapter(Context context, IPoiSearchResultData sr) {
        super(context, sr);
        searchResult2 = sr;
        addBinder(2001, new NameBinder());
        addBinder(2006, new RatingBinder());
        addBinder(2008, new AvgPriceBinder());
        addBinder(2009, new AddressBinder());
        addBinder(2010, new CmsInfoBinder());
        addBinder(2003, new Button1Binder());
        addBinder(2004, new DynButtonBinder());
        addBinder(2011, new ButtonBinder());
        addBinder(2002, new DistanceBinder());
        addBinder(2005, new ImageBinder());
        addBinder(2014, new CprIconBinder());
        addBinder(2007, new TagBinder());
        addBinder(2012, new ParentTextBinder());
        addBinder(2015, new ChildPoiBinder());
        addBinder(2013, new StationBinder());
        addBinder(2023, new RoadStatBinder());
        addBinder(2022, new ClosedBinder());
        addBinder(2027, new ShoppingMallBinder());
        addBinder(2016, new HomeFullBinder());
        addBinder(2028, new VisitedBinder());
        addBinder(2029, new GasPriceBinder());
    }

    /**
     * Shows up to the first three icon keys, because the holder builds iconViews with exactly
     * three slots. Each key is looked up in poiIconMap, and a missing entry or a resource id of 0
     * leaves that slot untouched, so it stays hidden from onShow. For example, five keys are cut
     * to three; with ["a", "unknown"], slot 0 shows only if "a" maps to a resource and slot 1
     * stays hidden. A null array throws here, which is why ImageBinder checks for null first.
     */
    protected static void setIcons(ImageView[] iconViews, String[] icons) {
        int len = icons.length;
        if (len >= 3) {
            len = 3;
        }
        for (int i = 0; i < len; i++) {
            Integer i_id = poiIconMap.get(icons[i]);
            int icon = i_id == null ? 0 : i_id;
            if (icon != 0) {
                iconViews[i].setVisibility(View.VISIBLE);
                iconViews[i].setImageResource(icon);
            }
        }
    }

    /**
     * Inflates the template row with no parent, so the root's own layout parameters are not
     * resolved against a container at inflate time.
     */
    @Override
    public final View createPoiItemView() {
        return LayoutInflater.from(context).inflate(R.layout.poi_layout_list_template, null);
    }

    /**
     * Each row view gets a PoiViewHolder bound to this adapter, which owns every sub-view
     * reference the binders write into.
     */
    @Override
    public final SearchCardHolder createPoiViewHolder(View convertView) {
        return new PoiViewHolder(this, convertView);
    }

    /**
     * Recycling goes through onHide, which is where the flags raised by the binders are finally
     * applied to the row.
     */
    @Override
    public final void recycleHolder(final TemplateViewHolder holder) {
        final SearchCardHolder poiholder = (SearchCardHolder) holder;
        poiholder.onHide();
    }

    /**
     * Preparing a holder runs onShow, which resets the reused row before any binder touches it.
     */
    @Override
    public final void prepareHolder(final TemplateViewHolder holder) {
        ((SearchCardHolder) holder).onShow();
    }

    /**
     * Ignores the passed template and reads the item at position through getItem. Any item that is
     * not a SearchPOI fails the cast before bindData runs.
     */
    @Override
    public final void bindPoiItem(final TemplateViewHolder holder,
            final ITemplate entity,
            final int position) {
        SearchCardHolder cardHolder = (SearchCardHolder) holder;
        cardHolder.bindData(this, (SearchPOI) getItem(position));
    }

    @Override
    public final SearchCardHolder createBusViewHolder(View view) {
        return new BusLineViewHolder(view);
    }

    @Override
    public final SearchCardHolder createGeoViewHolder(View convertView) {
        return new PoiResultViewHolder(convertView, this);
    }

    /**
     * Sets the top padding on every call, so a reused view never keeps padding from an earlier
     * state. Padding is zero for the indoor-no-result case and 16dp converted to pixels otherwise.
     */
    @Override
    public final SearchCardHolder createMagicBoxViewHolder(View view) {
        if (isIndoorNoResult()) {
            view.setPadding(0, 0, 0, 0);
        } else {
            view.setPadding(0,
                    ResUtil.dipToPixel(context, 16), 0, 0);
        }
        return new MagicBoxHolder(view, this);
    }

    /**
     * Caches every sub-view of the template row once, dispatches clicks by view identity, and
     * carries two deferred visibility flags that binders set and onHide applies.
     */
    public final class PoiViewHolder extends SearchCardHolder implements View.OnClickListener {
        private View mainLayout;
        public TextView nameView;
        public ImageView[] iconViews;
        private LinearLayout ratingLayout;
        private LinearLayout gasLayout0;
        private LinearLayout gasLayout1;
        private TextView gasType0;
        private TextView gasType1;
        private TextView gasPrice0;
        private TextView gasPrice1;
        public RatingBar ratingBar;
        public TextView avgPriceView;
        public TextView tagView;
        public TextView distanceView;
        public TextView addressView;
        public TextView visitedView;
        public TextView cmsInfoView;
        public TextView homeFullView;
        public ImageView saveMarkView;
        private TextView roadStatView;
        private TextView closeView;
        public RelativeLayout button1Layout;
        public ImageView separator1;
        public RelativeLayout button2Layout;
        public ImageView separator2;
        public RelativeLayout button3Layout;
        public ImageView cprIcon;
        private LinearLayout parentStationLayout;
        private TextView parentTextView;
        private ImageView parentImageView;
        private ImageView parentTopLine;
        private ImageView parentBottomLine;
        private RelativeLayout shoppingMallLayout;
        private LinearLayout shopping_mall_shops;
        /**
         * Visibility given to ratingLayout in onHide. The rating, average price, tag, closed and
         * gas-price binders raise it to VISIBLE, and onShow resets it to GONE.
         */
        public int contentVisibility = View.GONE;
        /**
         * Visibility given to parentStationLayout in onHide. It is raised only by ChildPoiBinder
         * and StationBinder, so the station section shows only when one of them ran to completion.
         */
        public int stationVisibility = View.GONE;
        private LinearLayout childStationLayout;

        /**
         * Outer adapter passed in explicitly. When created through createPoiViewHolder it is the
         * same object as PoiSearchListAdapter.this, which onHide also uses.
         */
        private PoiSearchListAdapter adapter;

        /**
         * Looks up each view by id once, so later binds only write to fields. firstButton,
         * secondButton and thirdButton are inherited fields. The three button layouts, the parent
         * station layout and the main layout all share this holder as click listener, and onClick
         * tells them apart by reference.
         */
        public PoiViewHolder(PoiSearchListAdapter adapter, View convertView) {
            super(convertView);
            iconViews = new ImageView[3];
            this.adapter = adapter;
            mainLayout = convertView.findViewById(R.id.main_layout);
            gasLayout0 = (LinearLayout) convertView.findViewById(R.id.poi_search_list_item_gas_layout_0);
            gasLayout1 = (LinearLayout) convertView.findViewById(R.id.poi_search_list_item_gas_layout_1);
            gasType0 = (TextView) convertView.findViewById(R.id.poi_search_list_item_gas_type_0);
            gasType1 = (TextView) convertView.findViewById(R.id.poi_search_list_item_gas_type_1);
            gasPrice0 = (TextView) convertView.findViewById(R.id.poi_search_list_item_gas_price_0);
            gasPrice1 = (TextView) convertView.findViewById(R.id.poi_search_list_item_gas_price_1);

            nameView = (TextView) convertView.findViewById(R.id.poi_name);
            iconViews[0] = (ImageView) convertView.findViewById(R.id.poi_iv_1);
            iconViews[1] = (ImageView) convertView.findViewById(R.id.poi_iv_2);
            iconViews[2] = (ImageView) convertView.findViewById(R.id.poi_iv_3);
            ratingLayout = (LinearLayout) convertView.findViewById(R.id.poi_ratingbar_ll);
            ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);
            avgPriceView = (TextView) convertView.findViewById(R.id.avgprice);
            tagView = (TextView) convertView.findViewById(R.id.tag);
            distanceView = (TextView) convertView.findViewById(R.id.distance);
            addressView = (TextView) convertView.findViewById(R.id.address);
            visitedView = (TextView) convertView.findViewById(R.id.visited);
            cmsInfoView = (TextView) convertView.findViewById(R.id.cms_info);
            homeFullView = (TextView) convertView.findViewById(R.id.home_full);
            saveMarkView = (ImageView) convertView.findViewById(R.id.save_mark);
            roadStatView = (TextView) convertView.findViewById(R.id.road_stat);
            closeView = (TextView) convertView.findViewById(R.id.close);
            button1Layout = (RelativeLayout) convertView.findViewById(R.id.btn1_rl);
            button1Layout.setOnClickListener(this);
            firstButton = (Button) convertView.findViewById(R.id.btn1);
            separator1 = (ImageView) convertView.findViewById(R.id.sep1);
            button2Layout = (RelativeLayout) convertView.findViewById(R.id.btn2_rl);
            button2Layout.setOnClickListener(this);
            secondButton = (Button) convertView.findViewById(R.id.btn2);
            separator2 = (ImageView) convertView.findViewById(R.id.sep2);
            button3Layout = (RelativeLayout) convertView.findViewById(R.id.btn3_rl);
            button3Layout.setOnClickListener(this);
            thirdButton = (Button) convertView.findViewById(R.id.btn3);
            cprIcon = (ImageView) convertView.findViewById(R.id.cpr_icon);
            parentStationLayout = (LinearLayout) convertView.findViewById(R.id.parent_station);
            parentStationLayout.setOnClickListener(this);
            parentTextView = (TextView) convertView.findViewById(R.id.parent_text);
            parentImageView = (ImageView) convertView.findViewById(R.id.parent_image);
            parentTopLine = (ImageView) convertView.findViewById(R.id.parent_station_top_line);
            parentBottomLine = (ImageView) convertView.findViewById(R.id.parent_bottom_line);
            childStationLayout = (LinearLayout) convertView.findViewById(R.id.child_station);
            shopping_mall_shops = (LinearLayout) convertView.findViewById(R.id.shopping_mall_shops);
            shoppingMallLayout = (RelativeLayout) convertView.findViewById(R.id.shopping_mall_ll);
            // Logs an action on ACTION_DOWN only and returns false, so the touch is not consumed
            // and the layout's normal touch handling still proceeds.
            shoppingMallLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        LogManager.actionLogV2("P00005", "B023");
                    }
                    return false;
                }
            });
            mainLayout.setOnClickListener(this);
        }

        /**
         * Routes each registered view to its action by comparing the clicked view with the cached
         * references.
         */
        @Override
        public final void onClick(View clickView) {
            if (clickView == mainLayout) {
                // position counts header rows too, so the header count is subtracted to index into
                // items. For example, with one header, position 3 maps to items.get(2).
                final int poiPos = position - adapter.getHeaderCount();
                adapter.setFocusedPoi(poiPos);
                final SearchPOI poi = (SearchPOI) adapter.items.get(poiPos);
                // A JSON failure here is only printed, so opening the detail page below still
                // happens.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("itemId", String.valueOf(poiPos)); //列表位置
                    jsonObject.put("itemName", poi.getName());//name
                    LogManager.actionLogV2("P00005", "B008", jsonObject);
                } catch (JSONException e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
                adapter.openPoiDetail(poi, "poilist");
            } else if (clickView == button1Layout) {
                adapter.recycleHolder(this);
            } else if (clickView == button2Layout) {
                adapter.prepareHolder(this);
            } else if (clickView == button3Layout) {
                adapter.finishBind(this);
            } else if (clickView == parentStationLayout) {
                // Toggles the child-station section. The state is stored in the POI's extra map as
                // the strings "true"/"false" under "station_open", so it survives recycling and is
                // read back by ChildPoiBinder and StationBinder. A missing key counts as closed,
                // so the first click opens it.
                final SearchPOI poi = (SearchPOI) adapter.items.get(position - adapter.getHeaderCount());
                if (poi.getPoiExtra().get("station_open") != null
                        && poi.getPoiExtra().get("station_open").equals("true")) {
                    parentImageView.setImageDrawable(adapter.context.getResources()
                            .getDrawable(R.drawable.table_arrow_down));
                    childStationLayout.setVisibility(View.GONE);
                    parentBottomLine.setVisibility(View.VISIBLE);
                    poi.getPoiExtra().put("station_open", "false");
                } else {
                    parentImageView.setImageDrawable(adapter.context.getResources()
                            .getDrawable(R.drawable.table_arrow_up));
                    childStationLayout.setVisibility(View.VISIBLE);
                    parentBottomLine.setVisibility(View.GONE);
                    poi.getPoiExtra().put("station_open", "true");
                    try {
                        final JSONObject jsonObject = new JSONObject();
                        // The tag is "child" or "station", set by whichever binder filled the
                        // layout. If neither ran, getTag() is null and the resulting exception is
                        // caught here, after the layout has already been opened.
                        if (childStationLayout.getTag().toString().equals("station")) {
                            jsonObject.put("child_type", 2); //公交信息
                            LogManager.actionLogV2("P00005", "B016", jsonObject);
                        } else {
                            jsonObject.put("child_type", 1); //子点
                        }

                    } catch (Exception e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                }
            }
        }

        /**
         * Resets a reused row to its empty state before the binders run. It hides the optional
         * views and icon slots, clears both deferred flags and the phone title, and shows
         * parentTopLine again. It also restores parentStationLayout's left and top margins to
         * default_margin_6A, undoing what ShoppingMallBinder may have changed for a previous item.
         */
        @Override
        public final void onShow() {
            contentVisibility = View.GONE;
            stationVisibility = View.GONE;
            addressView.setVisibility(View.GONE);
            visitedView.setVisibility(View.GONE);
            saveMarkView.setVisibility(View.GONE);
            ratingBar.setVisibility(View.GONE);
            avgPriceView.setVisibility(View.GONE);
            cmsInfoView.setVisibility(View.GONE);
            button3Layout.setVisibility(View.GONE);
            button2Layout.setVisibility(View.GONE);
            separator2.setVisibility(View.GONE);
            distanceView.setVisibility(View.GONE);
            for (ImageView iconView : iconViews) {
                if (iconView != null) {
                    iconView.setVisibility(View.GONE);
                }
            }
            cprIcon.setVisibility(View.GONE);
            gasLayout0.setVisibility(View.GONE);
            gasLayout1.setVisibility(View.GONE);
            tagView.setVisibility(View.GONE);
            roadStatView.setVisibility(View.GONE);
            closeView.setVisibility(View.GONE);
            title = "";
            shoppingMallLayout.setVisibility(View.GONE);
            parentTopLine.setVisibility(View.VISIBLE);
            homeFullView.setVisibility(View.GONE);
            LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
            int margin = adapter.context.getResources().getDimensionPixelSize(
                    R.dimen.default_margin_6A);
            params.setMargins(margin, margin, 0, 0);
            parentStationLayout.setLayoutParams(params);
        }

        /**
         * Applies the state left by the binders. If searchResult2 is null it returns at once, and
         * neither the divider, the flags nor the width limits are touched.
         */
        @Override
        public final void onHide() {
            if (PoiSearchListAdapter.this.searchResult2 == null) {
                return;
            }
            ArrayList<String> wordSuggestion = PoiSearchListAdapter.this.searchResult2.getWordSuggestion();
            // Word suggestions being present means a bar stays above the list, which keeps the
            // first row's divider in the indoor-no-result case.
            boolean isRemainBar = wordSuggestion != null && wordSuggestion.size() > 0;

            // && binds tighter than ||, so the divider is hidden only on row 0, and only when that
            // item is native or when the result is indoor-no-result with no suggestions. All other
            // rows show it.
            if (position == 0 && (adapter.isNativePoi(position) || adapter.isIndoorNoResult()
                    && !isRemainBar)) {
                mainLayout.findViewById(R.id.divider_bar).setVisibility(View.GONE);
            } else {
                mainLayout.findViewById(R.id.divider_bar).setVisibility(View.VISIBLE);
            }

            // Deferred flags land here, so a binder that raised contentVisibility makes the whole
            // rating line show even if the rating bar itself stayed hidden.
            ratingLayout.setVisibility(contentVisibility);
            parentStationLayout.setVisibility(stationVisibility);
            // Called after the binders have filled the name, distance and icons, so it works with
            // their final contents and visibility.
            adapter.limitTipWidth(iconViews, distanceView, nameView);
            // The visited line is kept only when the rating line or the address also shows. If it
            // is kept and the address shows alone, address and visited share the width through
            // limitTipWidth. Otherwise the address is capped at the screen width minus
            // default_margin_12A; for example, a 1080 px screen with a 24 px margin gives a max
            // width of 1056 px. A width of 0 skips the cap.
            boolean hasContent = contentVisibility == View.VISIBLE;
            boolean hasAddress = addressView.getVisibility() == View.VISIBLE;
            boolean hasVisited = visitedView.getVisibility() == View.VISIBLE;
            if (hasContent || hasAddress) {
                if (hasVisited) {
                    visitedView.setVisibility(View.VISIBLE);
                    if (hasAddress && !hasContent) {
                        adapter.limitTipWidth(new ImageView[0], visitedView, addressView);
                    } else {
                        int widthPixels = Plugin.getPlugin(this).getContext().getResources()
                                .getDisplayMetrics().widthPixels;
                        if (widthPixels != 0) {
                            addressView.setMaxWidth(widthPixels - Plugin.getPlugin(this).getContext()
                                    .getResources().getDimensionPixelOffset(R.dimen.default_margin_12A));
                        }
                    }
                } else {
                    visitedView.setVisibility(View.GONE);
                }
            } else {
                visitedView.setVisibility(View.GONE);
            }
        }

        /**
         * Fills the row straight from POI fields rather than templates. The name comes from the
         * custom name, or the plain name when that is empty.
         */
        @Override
        public final void bindData(PoiResultAdapter adapter, SearchPOI t) {
            // Evaluated left to right as int addition before string concatenation, so position 4
            // yields "5." rather than "41.".
            String order = position + 1 + ".";
            FavoritePOI data = t.as(FavoritePOI.class);
            String textdata = data.getCustomName();
            if (TextUtils.isEmpty(textdata)) {
                textdata = data.getName();
            }
            if (data.isSaved()) {
                saveMarkView.setVisibility(View.VISIBLE);
            } else {
                saveMarkView.setVisibility(View.GONE);
            }
            nameView.setText(order + textdata);
            if (!TextUtils.isEmpty(data.getAddr())) {
                addressView.setText(data.getAddr());
                addressView.setVisibility(View.VISIBLE);
            } else {
                addressView.setVisibility(View.GONE);
            }
            // Distances under 1000 are shown in metres. Larger ones are divided by 100 and then by
            // 10 as a float to get kilometres at one decimal place; for example, 2500 becomes 25
            // and then 2.5 plus the kilometre string. Zero or negative distances leave the view
            // hidden.
            if (data.getDistance() > 0) {
                String distance;
                if (data.getDistance() <= 0) {
                    distance = "0" + ResUtil.getString(this, R.string.meter);
                } else if (data.getDistance() < 1000) {
                    distance = data.getDistance() + ResUtil.getString(this, R.string.meter);
                } else {
                    distance = (data.getDistance() / 100 / (float) 10) + ResUtil.getString(this,
                            R.string.kilometer);
                }
                distanceView.setText(distance);
                distanceView.setVisibility(View.VISIBLE);
            } else {
                distanceView.setVisibility(View.GONE);
            }
            // The second button and its layout are always shown here. They are enabled only for a
            // non-empty phone number, which is then stored as the holder title with a "tel" tag.
            // onShow resets the title to empty for the next item.
            boolean enable;
            separator1.setVisibility(View.VISIBLE);
            secondButton.setVisibility(View.VISIBLE);
            button2Layout.setVisibility(View.VISIBLE);
            String phone = t.getPhone();
            enable = phone != null && (!"".equals(phone));
            if (enable) {
                secondButton.setEnabled(true);
                button2Layout.setEnabled(true);
                secondButton.setTag("tel");
                this.title = phone;
            } else {
                secondButton.setEnabled(false);
                button2Layout.setEnabled(false);
            }
        }
    }

    /**
     * Writes the name with an item number and shows or hides the saved marker from the POI's
     * favourite state.
     */
    final class NameBinder implements TemplateBinder {
        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate,
                PoiLayoutTemplate template) {
            SearchCardHolder poiViewHolder = (SearchCardHolder) holder;
            SearchPOI poi = (SearchPOI) poiTemplate;
            PoiViewHolder dv = (PoiViewHolder) poiViewHolder;
            dv.nameView.setVisibility(View.VISIBLE);

            // When the first view type is 0, one extra leading row is treated as non-numbered. For
            // example, position 3 with one header and isLocate true gives 3 - 1 - 1 + 1 = 2, shown
            // as "2.".
            boolean isLocate = getItemViewType(0) == 0;
            // Numbering is dropped only when the result reports carIconFlag 1. A null
            // searchResult2 still gets numbered names.
            if (searchResult2 == null || searchResult2.carIconFlag() != 1) {
                dv.nameView.setText((poiViewHolder.position - getHeaderCount() - (isLocate ? 1 : 0)
                        + 1) + "." + template.getValue());
            } else {
                dv.nameView.setText(template.getValue());
            }
            if (poi.as(FavoritePOI.class).isSaved()) {
                dv.saveMarkView.setVisibility(View.VISIBLE);
            } else {
                dv.saveMarkView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Parses the template value as a float, multiplies by 10 and truncates to an int progress, so
     * "4.5" becomes 45. A null or non-numeric value leaves rating at -1. That, or a value of 0,
     * keeps the bar hidden and does not raise contentVisibility.
     */
    final class RatingBinder implements TemplateBinder {
        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate,
                PoiLayoutTemplate template) {

            SearchCardHolder poiViewHolder = (SearchCardHolder) holder;
            PoiViewHolder dv = (PoiViewHolder) poiViewHolder;
            int rating = -1;
            try {
                rating = (int) (Float.valueOf(template.getValue()) * 10);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (rating > 0) {
                dv.ratingBar.setProgress(rating);
                dv.ratingBar.setVisibility(View.VISIBLE);
                dv.contentVisibility = View.VISIBLE;
            } else {
                dv.ratingBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the spanned average price and raises contentVisibility so onHide shows the rating
     * line. The template must be a PoiHtmlTemplate or the cast fails.
     */
    final class AvgPriceBinder implements TemplateBinder {

        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate,
                PoiLayoutTemplate template) {
            SearchCardHolder poiViewHolder = (SearchCardHolder) holder;
            PoiViewHolder dv = (PoiViewHolder) poiViewHolder;
            dv.contentVisibility = View.VISIBLE;
            dv.avgPriceView.setVisibility(View.VISIBLE);
            dv.contentVisibility = View.VISIBLE;
            dv.avgPriceView.setText(((PoiHtmlTemplate) template).getSpanned());
        }
    }

    /**
     * Accepts both HTML and plain templates: HTML uses its prepared spanned text and anything else
     * uses the raw value.
     */
    final class AddressBinder implements TemplateBinder {
        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate,
                PoiLayoutTemplate templateItem) {
            SearchCardHolder poiViewHolder = (SearchCardHolder) holder;
            PoiViewHolder dv = (PoiViewHolder) poiViewHolder;
            dv.addressView.setVisibility(View.VISIBLE);
            if (templateItem instanceof PoiHtmlTemplate) {
                dv.addressView.setText(((PoiHtmlTemplate) templateItem).getSpanned());
            } else {
                dv.addressView.setText(templateItem.getValue());
            }
        }
    }

    /**
     * Shows the spanned extra info line. This id must always carry a PoiHtmlTemplate.
     */
    final class CmsInfoBinder implements TemplateBinder {
        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate,
                PoiLayoutTemplate templateItem) {
            SearchCardHolder viewHolder = (SearchCardHolder) holder;
            PoiViewHolder dv = (PoiViewHolder) viewHolder;
            dv.cmsInfoView.setVisibility(View.VISIBLE);
            dv.cmsInfoView.setText(((PoiHtmlTemplate) templateItem).getSpanned());
        }
    }

    /**
     * Only enables the first button's layout and tags the button with its action. Visibility is
     * untouched because onShow never hides this button.
     */
    final class Button1Binder implements TemplateBinder {
        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate,
                PoiLayoutTemplate templateItem) {
            SearchCardHolder viewHolder = (SearchCardHolder) holder;
            PoiViewHolder dv2 = (PoiViewHolder) viewHolder;
            dv2.button1Layout.setEnabled(templateItem.isEnable());
            PoiButtonTemplate button = (PoiButtonTemplate) templateItem;
            dv2.firstButton.setTag(button.getAction());
        }
    }

    /**
     * Shows the second button and its separator, and takes the label and left icon from
     * flagTextMap and flagIconMap keyed by the template's action. The action is also stored as the
     * button tag. For a "tel" action the template value becomes the holder title, which matches
     * what bindData stores for phone numbers.
     */
    final class DynButtonBinder implements TemplateBinder {
        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate,
                PoiLayoutTemplate templateItem) {

            SearchCardHolder viewHolder = (SearchCardHolder) holder;
            PoiViewHolder dv2 = (PoiViewHolder) viewHolder;

            dv2.button2Layout.setVisibility(View.VISIBLE);
            dv2.secondButton.setVisibility(View.VISIBLE);
            dv2.secondButton.setEnabled(templateItem.isEnable());
            PoiDynButtonTemplate pdbt = (PoiDynButtonTemplate) templateItem;
            dv2.secondButton.setText(context.getString(flagTextMap.get(pdbt.getAction())));
            dv2.button2Layout.setEnabled(templateItem.isEnable());
            dv2.separator1.setVisibility(View.VISIBLE);
            dv2.secondButton.setText(context.getString(flagTextMap.get(pdbt.getAction())));
            dv2.secondButton.setCompoundDrawablesWithIntrinsicBounds(flagIconMap.get(pdbt
                    .getAction()), 0, 0, 0);
            dv2.secondButton.setTag(pdbt.getAction());
            if (pdbt.getAction().equals("tel")) {
                dv2.title = pdbt.getValue();
            }
        }
    }

    /**
     * Shows the third button and separator2 with a label and icon looked up by action, and tags
     * the button with that action. Its enabled state is not set here.
     */
    final class ButtonBinder implements TemplateBinder {
        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate,
                PoiLayoutTemplate templateItem) {

            SearchCardHolder viewHolder = (SearchCardHolder) holder;
            PoiViewHolder dv2 = (PoiViewHolder) viewHolder;
            dv2.button3Layout.setVisibility(View.VISIBLE);
            dv2.separator2.setVisibility(View.VISIBLE);
            PoiButtonTemplate pdbt = (PoiButtonTemplate) templateItem;
            dv2.thirdButton.setText(context.getString(flagTextMap.get(pdbt.getAction())));
            dv2.thirdButton.setCompoundDrawablesWithIntrinsicBounds(flagIconMap.get(pdbt
                    .getAction()), 0, 0, 0);
            dv2.thirdButton.setTag(pdbt.getAction());
        }
    }

    /**
     * An empty value leaves the distance hidden as onShow left it. A non-empty value is parsed as
     * HTML, so markup in the server text is rendered.
     */
    final class DistanceBinder implements TemplateBinder {
        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate,
                PoiLayoutTemplate templateItem) {
            SearchCardHolder viewHolder = (SearchCardHolder) holder;
            PoiViewHolder dv = (PoiViewHolder) viewHolder;
            if (!TextUtils.isEmpty(templateItem.getValue())) {
                dv.distanceView.setVisibility(View.VISIBLE);
                String distance = templateItem.getValue();
                dv.distanceView.setText(Html.fromHtml(distance));
            }
        }
    }

    /**
     * A null source list leaves all three icon slots hidden. Otherwise setIcons shows at most the
     * first three known icons.
     */
    final class ImageBinder implements TemplateBinder {
        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate,
                PoiLayoutTemplate templateItem) {
            SearchCardHolder viewHolder = (SearchCardHolder) holder;
            PoiViewHolder dv = (PoiViewHolder) viewHolder;
            PoiImageTemplate pit = (PoiImageTemplate) templateItem;
            final String[] icons = pit.getSrc();
            if (icons != null) {
                setIcons(dv.iconViews, icons);
            }
        }
    }

    /**
     * Only makes the icon visible. The image itself comes from the layout.
     */
    final class CprIconBinder implements TemplateBinder {
        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate,
                PoiLayoutTemplate templateItem) {
            SearchCardHolder viewHolder = (SearchCardHolder) holder;
            PoiViewHolder dv = (PoiViewHolder) viewHolder;
            dv.cprIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the spanned tag text and raises contentVisibility so the line holding it is shown in
     * onHide.
     */
    final class TagBinder implements TemplateBinder {
        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate,
                PoiLayoutTemplate templateItem) {
            SearchCardHolder viewHolder = (SearchCardHolder) holder;
            PoiViewHolder dv = (PoiViewHolder) viewHolder;
            dv.contentVisibility = View.VISIBLE;
            dv.tagView.setText(((PoiHtmlTemplate) templateItem).getSpanned());
            dv.tagView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets only the text. Whether the parent section shows depends on stationVisibility, raised by
     * the child or station binders.
     */
    final class ParentTextBinder implements TemplateBinder {
        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate,
                PoiLayoutTemplate templateItem) {
            SearchCardHolder viewHolder = (SearchCardHolder) holder;
            PoiViewHolder dv = (PoiViewHolder) viewHolder;
            dv.parentTextView.setText(templateItem.getValue());
        }
    }

    /**
     * Fills the expandable section with child POIs laid out two per row. If the result needs
     * preloading or carIconFlag is 1 it returns before raising stationVisibility, so the section
     * stays hidden.
     */
    final class ChildPoiBinder implements TemplateBinder {
        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate,
                PoiLayoutTemplate templateItem) {
            final SearchCardHolder viewHolder = (SearchCardHolder) holder;
            if (searchResult.needPreload() || searchResult.carIconFlag() == 1) {
                return;
            }
            PoiViewHolder dv = (PoiViewHolder) viewHolder;
            dv.stationVisibility = View.VISIBLE;
            List<POI> childPoi;
            PoiArrayTemplate pat = (PoiArrayTemplate) templateItem;
            childPoi = pat.getChildPois();

            // The tag tells onClick which kind of content the section holds when it is expanded.
            dv.childStationLayout.setTag("child");

            if (searchResult != null) {

                // Clears rows from the view's previous item, since the same layout is reused
                // across items.
                dv.childStationLayout.removeAllViews();

                final int suggestionView = searchResult.getSuggestionView();
                final SearchPOI poi = (SearchPOI) items.get(dv.position - getHeaderCount());
                // Defaults the section to open only for the first row of page 1 when
                // suggestionView is 1 and no state was stored yet. Once the key exists, later
                // binds and clicks keep whatever the user chose.
                if (suggestionView == 1
                        && searchResult.getRequest().pagenum == 1
                        && dv.position == 0
                        && poi.getPoiExtra().get(
                                "station_open") == null) {

                    poi.getPoiExtra().put("station_open",
                            "true");
                }
                if (poi.getPoiExtra().get("station_open") != null
                        && poi.getPoiExtra().get("station_open")
                                .equals("true")) {
                    dv.parentImageView
                            .setImageResource(R.drawable.table_arrow_up);
                    dv.childStationLayout.setVisibility(View.VISIBLE);
                    dv.parentBottomLine.setVisibility(View.GONE);
                } else {
                    dv.parentImageView
                            .setImageResource(R.drawable.table_arrow_down);
                    dv.childStationLayout.setVisibility(View.GONE);
                    dv.parentBottomLine.setVisibility(View.VISIBLE);
                }
            }

            // Each pass consumes up to two children: one for the left cell, then i++ for the right
            // cell. Five children give rows (0,1), (2,3) and (4, blank). A null left child is
            // skipped with only one step, so [null, A, B] yields a single row (A, B). A null or
            // missing right child leaves that cell invisible.
            for (int i = 0; i < childPoi.size(); i++) {
                if (childPoi.get(i) == null) {
                    continue;
                }
                final View stationView = LayoutInflater.from(context).inflate(
                        R.layout.poi_child_item, null);

                TextView itemLeft = (TextView) stationView
                        .findViewById(R.id.item_left);
                itemLeft.setText(childPoi.get(i).as(SearchPOI.class).getShortName());
                final int leftIndex = i;
                // Captures the child index in a final local for the callback, which reports the
                // holder's position, the child index and false for a non-station child.
                itemLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onChildClick(viewHolder.position,
                                    leftIndex, false);
                        }
                    }
                });
                i++;
                TextView itemRight = (TextView) stationView
                        .findViewById(R.id.item_right);
                if (i >= childPoi.size()) {
                    itemRight.setVisibility(View.INVISIBLE);
                } else {
                    if (childPoi.get(i) == null) {
                        itemRight.setVisibility(View.INVISIBLE);
                    } else {
                        itemRight.setText(childPoi.get(i).as(SearchPOI.class).getShortName());
                        final int rightIndex = i;
                        itemRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onChildClick(viewHolder.position,
                                            rightIndex, false);
                                }
                            }
                        });
                    }
                }

                // Clears the station background that StationBinder may have set on this reused
                // layout.
                dv.childStationLayout.setBackgroundResource(0);
                LayoutParams params1 = new LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                // Margins here are raw pixels, not dp.
                params1.setMargins(0, 5, 0, 8);
                dv.childStationLayout.addView(stationView, params1);
            }
        }
    }

    /**
     * Fills the expandable section with one row per child station, showing its alias and address.
     * It returns early under the same preload and carIconFlag conditions as ChildPoiBinder, and it
     * opens by default under the same first-row rule.
     */
    final class StationBinder implements TemplateBinder {
        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate,
                PoiLayoutTemplate templateItem) {
            final SearchCardHolder viewHolder = (SearchCardHolder) holder;
            if (searchResult.needPreload() || searchResult.carIconFlag() == 1) {
                return;
            }
            PoiViewHolder dv = (PoiViewHolder) viewHolder;
            dv.stationVisibility = View.VISIBLE;
            List<ChildStationPOI> childStationPOI;
            PoiArrayTemplate pat = (PoiArrayTemplate) templateItem;
            childStationPOI = pat.getChildStation();

            // Marks the section as holding stations, which makes onClick log the station-type
            // action when it is expanded.
            dv.childStationLayout.setTag("station");

            if (searchResult != null) {

                dv.childStationLayout.removeAllViews();

                final int suggestionView = searchResult.getSuggestionView();
                final SearchPOI poi = (SearchPOI) items.get(dv.position - getHeaderCount());
                if (suggestionView == 1
                        && searchResult.getRequest().pagenum == 1
                        && dv.position == 0
                        && poi.getPoiExtra().get(
                                "station_open") == null) {

                    poi.getPoiExtra().put("station_open",
                            "true");
                }
                if (poi.getPoiExtra().get("station_open") != null
                        && poi.getPoiExtra().get("station_open")
                                .equals("true")) {
                    dv.parentImageView
                            .setImageResource(R.drawable.table_arrow_up);
                    dv.childStationLayout.setVisibility(View.VISIBLE);
                    dv.parentBottomLine.setVisibility(View.GONE);
                } else {
                    dv.parentImageView
                            .setImageResource(R.drawable.table_arrow_down);
                    dv.childStationLayout.setVisibility(View.GONE);
                    dv.parentBottomLine.setVisibility(View.VISIBLE);
                }
            }
            for (int i = 0; i < childStationPOI.size(); i++) {
                View stationView = LayoutInflater.from(context).inflate(
                        R.layout.poi_childstation_view, null);
                TextView stNum = (TextView) stationView.findViewById(R.id.stNum);
                stNum.setText(childStationPOI.get(i).getBusinfoAlias());
                TextView stName = (TextView) stationView.findViewById(R.id.stName);
                stName.setText(childStationPOI.get(i).getAddr());
                final int stationIndex = i;
                // Reports the holder position, the station index and true, so the listener can
                // tell station clicks from child POI clicks.
                stationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onChildClick(viewHolder.position, stationIndex,
                                    true);
                        }
                    }
                });
                dv.childStationLayout.setBackgroundResource(R.drawable.poi_deal_bg);
                // The last station gets an extra 8 px bottom margin, and only the rows before it
                // are followed by a gray divider image padded 26dp left and 13dp right.
                boolean isNotLast = i != childStationPOI.size() - 1;
                LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT);
                if (isNotLast) {
                    params.setMargins(0, 5, 0, 0);
                } else {
                    params.setMargins(0, 5, 0, 8);
                }
                dv.childStationLayout.addView(stationView, params);
                if (isNotLast) {
                    ImageView iv = new ImageView(context);
                    iv.setImageResource(R.color.d_gray);
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                            LayoutParams.FILL_PARENT, 1);
                    iv.setLayoutParams(params1);
                    iv.setPadding(ResUtil.dipToPixel(context, 26), 0, ResUtil.dipToPixel(
                            context, 13), 0);
                    if (i < childStationPOI.size()) {
                        params.setMargins(0, 5, 0, 0);
                        dv.childStationLayout.addView(iv, params);
                    }
                }
            }
        }
    }

    /**
     * Shows the spanned road status text. onShow hides it again for the next item.
     */
    final class RoadStatBinder implements TemplateBinder {
        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate,
                PoiLayoutTemplate templateItem) {
            SearchCardHolder viewHolder = (SearchCardHolder) holder;
            PoiViewHolder dv = (PoiViewHolder) viewHolder;
            dv.roadStatView.setText(((PoiHtmlTemplate) templateItem).getSpanned());
            dv.roadStatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the visited text. onHide may still hide it when neither the rating line nor the
     * address is visible.
     */
    final class VisitedBinder implements TemplateBinder {
        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate,
                PoiLayoutTemplate templateItem) {
            SearchCardHolder viewHolder = (SearchCardHolder) holder;
            PoiViewHolder dv = (PoiViewHolder) viewHolder;
            dv.visitedView.setText(((PoiHtmlTemplate) templateItem).getSpanned());
            dv.visitedView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the HTML closed notice and raises contentVisibility so its line is shown in onHide.
     */
    final class ClosedBinder implements TemplateBinder {
        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate,
                PoiLayoutTemplate templateItem) {
            SearchCardHolder viewHolder = (SearchCardHolder) holder;
            PoiViewHolder dv = (PoiViewHolder) viewHolder;
            dv.closeView.setVisibility(View.VISIBLE);
            dv.contentVisibility = View.VISIBLE;
            dv.closeView.setText(Html.fromHtml(templateItem.getValue()));
        }
    }

    /**
     * Shows up to six shop names in two rows of three, using TextViews tagged "shop1" to "shop3"
     * in each inflated row. It also hides parentTopLine and sets parentStationLayout's top margin
     * to 0, both of which onShow undoes. A null or empty array leaves the mall layout hidden.
     */
    final class ShoppingMallBinder implements TemplateBinder {
        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate,
                PoiLayoutTemplate templateItem) {
            SearchCardHolder viewHolder = (SearchCardHolder) holder;
            PoiViewHolder dv = (PoiViewHolder) viewHolder;
            String[] shops = ((PoiArrayTemplate) templateItem).getShoppingMallDatas();
            if (shops != null && shops.length > 0) {
                dv.shoppingMallLayout.setVisibility(View.VISIBLE);
                dv.parentTopLine.setVisibility(View.GONE);
                LayoutParams params1 = new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT);
                params1.setMargins(context.getResources().getDimensionPixelSize(
                        R.dimen.default_margin_6A), 0, 0, 0);
                dv.parentStationLayout.setLayoutParams(params1);
                dv.shopping_mall_shops.removeAllViews();
                // First row takes min(length, 3). For example, five shops fill shops[0..2] here,
                // and the second row takes 5 - 3 = 2, filling shops[3] and shops[4]. Eight shops
                // fill both rows, and only six names show.
                int temp = shops.length < 3 ? shops.length : 3;
                View shopView = LayoutInflater.from(context).inflate(
                        R.layout.poi_list_shopping_mall_shops, null);
                for (int j = 0; j < temp; j++) {
                    TextView find = (TextView) shopView.findViewWithTag("shop" + (j + 1));
                    if (find != null) {
                        find.setText(shops[j]);
                    }
                }

                // The 30 px bottom margin under the first row applies only when a second row
                // follows.
                int margin = shops.length > 3 ? 30 : 0;
                LayoutParams params2 = new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT);
                params2.setMargins(0, 0, 0, margin);
                dv.shopping_mall_shops.addView(shopView, params2);

                if (shops.length > 3) {
                    temp = shops.length < 6 ? shops.length - 3 : 3;
                    shopView = LayoutInflater.from(context).inflate(
                            R.layout.poi_list_shopping_mall_shops, null);
                    for (int j = 0; j < temp; j++) {
                        TextView find = (TextView) shopView.findViewWithTag("shop" + (j + 1));
                        if (find != null) {
                            final int index = j + 3;
                            find.setText(shops[index]);
                        }
                    }
                    dv.shopping_mall_shops.addView(shopView);
                }
            }
        }
    }

    /**
     * Shows the HTML home-full notice. onShow hides it again on reuse.
     */
    final class HomeFullBinder implements TemplateBinder {
        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate,
                PoiLayoutTemplate template) {
            SearchCardHolder viewholder = (SearchCardHolder) holder;
            PoiViewHolder dv = (PoiViewHolder) viewholder;
            dv.homeFullView.setVisibility(View.VISIBLE);
            dv.homeFullView.setText(Html.fromHtml(template.getValue()));
        }
    }

    /**
     * Shows one or two fuel types with their prices. The price digits are coloured blue and the
     * unit keeps the default colour. Nothing happens unless the template is a PoiArrayTemplate
     * with type, price and unit arrays all non-null.
     */
    final class GasPriceBinder implements TemplateBinder {

        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate,
                PoiLayoutTemplate template) {
            SearchCardHolder viewholder = (SearchCardHolder) holder;
            PoiViewHolder poi = (PoiViewHolder) viewholder;

            if (template instanceof PoiArrayTemplate) {
                final PoiArrayTemplate pa = (PoiArrayTemplate) template;
                String[] typeArr = pa.getGas_types();
                String[] priceArr = pa.getGas_prices();
                String[] priceUtiArr = pa.getGas_utils();
                if (typeArr == null || priceArr == null || priceUtiArr == null) {
                    return;
                }
                // Raised before any entry is shown, so the rating line appears whenever gas data
                // is present.
                poi.contentVisibility = View.VISIBLE;

                int color = context.getResources().getColor(
                        R.color.search_result_list_item_gas_label_blue_color);
                poi.gasLayout0.setVisibility(View.VISIBLE);
                poi.gasType0.setText(typeArr[0]);
                StringBuilder sPrice = new StringBuilder(priceArr[0])
                        .append(priceUtiArr[0]);
                // The span runs from 0 to the price length, so for price "7.50" with unit "/L"
                // only the first 4 characters are coloured.
                int i = priceArr[0].length();
                SpannableStringBuilder builder = new SpannableStringBuilder(
                        sPrice.toString());
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                builder.setSpan(colorSpan, 0, i,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                poi.gasPrice0.setText(builder);

                // The second entry is shown only when there are exactly two types. With three or
                // more, only the first is shown.
                if (typeArr.length == 2) {
                    poi.gasLayout1.setVisibility(View.VISIBLE);
                    poi.gasType1.setText(typeArr[1]);
                    sPrice = new StringBuilder(priceArr[1]).append(
                            priceUtiArr[1]);
                    i = priceArr[1].length();
                    builder = new SpannableStringBuilder(sPrice.toString());
                    colorSpan = new ForegroundColorSpan(color);
                    builder.setSpan(colorSpan, 0, i,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    poi.gasPrice1.setText(builder);
                }
            }
        }
    }
}
