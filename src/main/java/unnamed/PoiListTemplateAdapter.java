/*
 * Fills rows of a POI search result list from server layout templates. The constructor maps each
 * template id to a TemplateBinder. A binder casts the row holder to PoiViewHolder and either sets
 * a view directly or stores a pending value: rating row visibility, price span, tag text or tag
 * span. prepareHolder runs the holder's onShow, which hides optional views and clears that state.
 * recycleHolder runs onHide, which joins the tag parts into one line, applies the rating row
 * visibility and caps the tag width. onShow must precede onHide, because only onShow creates the
 * tag builder.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.SuperId;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.template.ITemplate;
import com.autonavi.minimap.basemap.favorites.FavoritePOI;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.search.inner.SearchUtils;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.server.data.SearchPOI;
import com.autonavi.server.data.template.PoiButtonTemplate;
import com.autonavi.server.data.template.PoiDynButtonTemplate;
import com.autonavi.server.data.template.PoiHtmlTemplate;
import com.autonavi.server.data.template.PoiImageTemplate;
import com.autonavi.server.data.template.PoiLayoutTemplate;

import org.json.JSONException;
import org.json.JSONObject;

public final class PoiListTemplateAdapter extends PoiResultAdapter {
    /**
     * Read only by TitleHandler: a carIconFlag of 1 drops the numeric prefix from titles.
     */
    private IPoiSearchResultData poiSearchResult;

    /**
     * Holds the views of one POI row and the values binders leave for onHide. The constructor
     * registers this holder as click listener on the row body and on all three button areas, and
     * onClick tells them apart by identity.
     */
    public static final class PoiViewHolder extends SearchCardHolder implements View.OnClickListener {
        public TextView distanceTv;
        /**
         * A one-slot array, so setImagesFromKeys can serve this single icon like the other groups;
         * only the first key is then used.
         */
        public ImageView[] homeFullIconsArr = new ImageView[1];
        public ImageView imgView;
        public TextView nameTv;
        public View ratingLl;
        public RatingBar ratingRb;
        public ImageView saveImg;
        /**
         * Three thumbnail slots, matching the cap of three in setImagesFromKeys.
         */
        public ImageView[] poiIconsArr = new ImageView[3];
        /**
         * Two slots, so only the first two service icon keys are ever shown.
         */
        public ImageView[] serveIconsArr = new ImageView[2];
        /**
         * Click areas of the three buttons. onShow never hides the first one. The second appears
         * only through bindData or DynButtonHandler, the third only through ButtonHandler.
         */
        public RelativeLayout[] btnRLArr = new RelativeLayout[3];
        /**
         * Separators: index 0 goes with the second button, index 1 with the third.
         */
        public ImageView[] btnLineArr = new ImageView[2];
        public ImageView cprIv;
        public TextView rateTv;
        public TextView tagTv;
        public TextView cmsInfoTv;
        public TextView closeTv;
        public TextView noRatingTv;
        /**
         * Null until the first onShow, which creates the builder and reuses it afterwards; onHide
         * clears and refills it.
         */
        private SpannableStringBuilder tagBuilder;
        private PoiListTemplateAdapter owner;
        /**
         * Pending visibility for the rating row, applied only in onHide. 4 is View.INVISIBLE, so
         * the row keeps its space but stays blank unless a binder sets 0 (VISIBLE). onShow
         * restores 4 for each new item.
         */
        private int ratingLlVisibility = 4;
        /**
         * The three pending parts of the tag line, which onHide joins in this order: price span,
         * plain tag text, then tag span. An empty tagInfo and null spans are left out.
         */
        private Spanned avgSpanned = null;
        private String tagInfo = "";
        private Spanned tagSpanned = null;
        /**
         * Row body: tapping it opens the POI detail, and it contains the divider bar that onHide
         * shows or hides.
         */
        private View mainLl;

        /**
         * All view lookups happen once here; the three button fields assigned below are inherited
         * from SearchCardHolder.
         */
        public PoiViewHolder(PoiListTemplateAdapter owner, View poiView) {
            super(poiView);
            this.owner = owner;
            this.mainLl = poiView.findViewById(R.id.main_layout);
            this.imgView = (ImageView) poiView.findViewById(R.id.img);
            this.nameTv = (TextView) poiView.findViewById(R.id.poi_name);
            this.poiIconsArr[0] = (ImageView) poiView.findViewById(R.id.poi_iv_1);
            this.poiIconsArr[1] = (ImageView) poiView.findViewById(R.id.poi_iv_2);
            this.poiIconsArr[2] = (ImageView) poiView.findViewById(R.id.poi_iv_3);
            this.serveIconsArr[0] = (ImageView) poiView.findViewById(R.id.poi_iv_wlan);
            this.serveIconsArr[1] = (ImageView) poiView.findViewById(R.id.poi_iv_park);
            this.ratingLl = poiView.findViewById(R.id.poi_ratingbar_ll);
            this.ratingRb = (RatingBar) poiView.findViewById(R.id.rating_bar);
            this.rateTv = (TextView) poiView.findViewById(R.id.avgprice);
            this.tagTv = (TextView) poiView.findViewById(R.id.tag);
            this.distanceTv = (TextView) poiView.findViewById(R.id.distance);
            this.cmsInfoTv = (TextView) poiView.findViewById(R.id.cms_info);
            this.homeFullIconsArr[0] = (ImageView) poiView.findViewById(R.id.home_full);
            this.saveImg = (ImageView) poiView.findViewById(R.id.save_mark);
            this.btnRLArr[0] = (RelativeLayout) poiView.findViewById(R.id.btn1_rl);
            this.btnRLArr[0].setOnClickListener(this);
            this.firstButton = (Button) poiView.findViewById(R.id.btn1);
            this.btnLineArr[0] = (ImageView) poiView.findViewById(R.id.sep1);
            this.btnRLArr[1] = (RelativeLayout) poiView.findViewById(R.id.btn2_rl);
            this.btnRLArr[1].setOnClickListener(this);
            this.secondButton = (Button) poiView.findViewById(R.id.btn2);
            this.btnLineArr[1] = (ImageView) poiView.findViewById(R.id.sep2);
            this.btnRLArr[2] = (RelativeLayout) poiView.findViewById(R.id.btn3_rl);
            this.thirdButton = (Button) poiView.findViewById(R.id.btn3);
            this.btnRLArr[2].setOnClickListener(this);
            this.cprIv = (ImageView) poiView.findViewById(R.id.cpr_icon);
            this.closeTv = (TextView) poiView.findViewById(R.id.close);
            this.noRatingTv = (TextView) poiView.findViewById(R.id.no_rating);
            this.mainLl.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            if (v == this.mainLl) {
                // The holder position counts header rows, so the header count is subtracted to
                // index owner.items. With one header, position 3 maps to item 2.
                int position = this.position - this.owner.getHeaderCount();
                this.owner.setFocusedPoi(position);
                // Only an index below items.size() is logged and opened. A larger one still
                // changes focus but does nothing more.
                if (this.owner.items.size() - 1 >= position) {
                    SearchPOI poi = (SearchPOI) this.owner.items.get(position);
                    // A JSONException while building the log data is printed and swallowed, so the
                    // detail page still opens.
                    try {
                        JSONObject para = new JSONObject();
                        para.put("itemId", String.valueOf(position));
                        para.put("itemName", poi.getName());
                        LogManager.actionLogV2("P00005", "B008", para);
                    } catch (JSONException e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                    this.owner.openPoiDetail(poi, "poilist");
                }
            } else if (v == this.btnRLArr[0]) {
                this.owner.recycleHolder(this);
            } else if (v == this.btnRLArr[1]) {
                this.owner.prepareHolder(this);
            } else if (v == this.btnRLArr[2]) {
                this.owner.finishBind(this);
            }
        }

        /**
         * Resets a reused row before the binders for a new item run. Optional views go to GONE
         * (8), the tag builder is emptied, and the pending tag parts, rating row state and title
         * are cleared. Any view a binder does not touch afterwards stays hidden. nameTv, imgView
         * and the first button area are not reset here.
         */
        @Override
        public final void onShow() {
            this.ratingLlVisibility = 4;
            if (this.tagBuilder == null) {
                this.tagBuilder = new SpannableStringBuilder();
            } else {
                this.tagBuilder.clear();
            }
            this.saveImg.setVisibility(8);
            this.ratingRb.setVisibility(8);
            this.rateTv.setVisibility(8);
            this.cmsInfoTv.setVisibility(8);
            this.btnRLArr[2].setVisibility(8);
            this.btnRLArr[1].setVisibility(8);
            this.btnLineArr[1].setVisibility(8);
            this.distanceTv.setVisibility(8);
            // Null entries are skipped, as findViewById returns null for an id missing from the
            // layout.
            for (ImageView iv : this.poiIconsArr) {
                if (iv != null) {
                    iv.setVisibility(8);
                }
            }
            this.cprIv.setVisibility(8);
            this.homeFullIconsArr[0].setVisibility(8);
            for (ImageView iv2 : this.serveIconsArr) {
                if (iv2 != null) {
                    iv2.setVisibility(8);
                }
            }
            this.tagTv.setVisibility(8);
            this.closeTv.setVisibility(8);
            this.noRatingTv.setVisibility(8);
            // title carries the phone number for the tel button; clearing it keeps a previous
            // item's number from surviving.
            this.title = "";
            this.avgSpanned = null;
            this.tagInfo = "";
            this.tagSpanned = null;
        }

        /**
         * Writes the numbered name, the saved mark and the second (phone) button. The name prefers
         * the custom name of the FavoritePOI view of the data and falls back to its plain name.
         * The second button is always shown but enabled only for a non-empty phone, which is then
         * tagged "tel" and stored in title. With no phone the method returns early, and title is
         * left as it was.
         */
        @Override
        public final void bindData(PoiResultAdapter poiAdapter, SearchPOI data) {
            // Numbering starts at 1 from the raw holder position, so position 0 gives "1.".
            // TitleHandler also writes nameTv, but subtracts the header count first.
            String index = (this.position + 1) + ".";
            FavoritePOI favoritePoi = data.as(FavoritePOI.class);
            String name = favoritePoi.getCustomName();
            if (TextUtils.isEmpty(name)) {
                name = favoritePoi.getName();
            }
            if (favoritePoi.isSaved()) {
                this.saveImg.setVisibility(0);
            } else {
                this.saveImg.setVisibility(8);
            }
            this.nameTv.setText(index + name);
            this.btnLineArr[0].setVisibility(0);
            this.secondButton.setVisibility(0);
            this.btnRLArr[1].setVisibility(0);
            String phoneNumber = data.getPhone();
            if (phoneNumber == null || "".equals(phoneNumber)) {
                this.secondButton.setEnabled(false);
                this.btnRLArr[1].setEnabled(false);
                return;
            }
            this.secondButton.setEnabled(true);
            this.btnRLArr[1].setEnabled(true);
            this.secondButton.setTag("tel");
            this.title = phoneNumber;
        }

        /**
         * Finishes a row after its binders have run. It sets the divider, assembles the tag line
         * from the pending parts and applies the pending rating row visibility. It then measures
         * the icons, distance and tag so the tag fits the remaining screen width.
         */
        @Override
        public final void onHide() {
            // The divider is hidden only on the first row, and only when the owner reports a
            // native POI at position 0 or an indoor search with no result.
            if (this.position == 0 && (this.owner.isNativePoi(this.position) || this.owner.isIndoorNoResult())) {
                this.mainLl.findViewById(R.id.divider_bar).setVisibility(8);
            } else {
                this.mainLl.findViewById(R.id.divider_bar).setVisibility(0);
            }
            this.mainLl.setPadding(0, 0, 0, 0);
            // Cleared first because onHide may run again for the same holder; without this the tag
            // parts would be appended twice.
            this.tagBuilder.clear();
            if (this.avgSpanned != null) {
                this.tagBuilder.append(this.avgSpanned);
                this.tagBuilder.append("   ");
            }
            if (!"".equals(this.tagInfo)) {
                this.tagBuilder.append(this.tagInfo);
                this.tagBuilder.append("   ");
            }
            if (this.tagSpanned != null) {
                this.tagBuilder.append(this.tagSpanned);
                this.tagBuilder.append("   ");
            }
            // With no parts, the tag view stays GONE from onShow. Example: only tagInfo "A" gives
            // "A   " (4 chars), and dropping the last 3 shows "A".
            if (!this.tagBuilder.toString().equals("")) {
                this.tagTv.setVisibility(0);
                // Emptied first so that append does not add to text from an earlier pass.
                this.tagTv.setText("");
                // drop the trailing separator
                this.tagTv.append(this.tagBuilder.subSequence(0, this.tagBuilder.length() - 3));
            }
            // The rating row stays INVISIBLE unless a binder set 0 since the last onShow.
            this.ratingLl.setVisibility(this.ratingLlVisibility);
            // measure(0, 0) uses an UNSPECIFIED spec, which gives each view its natural width,
            // independent of its parent, for the sum below.
            this.serveIconsArr[0].measure(0, 0);
            this.serveIconsArr[1].measure(0, 0);
            this.distanceTv.measure(0, 0);
            this.tagTv.measure(0, 0);
            int roadIconWidth = 0;
            // Only visible service icons count, so hidden icons and unmatched keys take no width.
            for (ImageView serveIcon : this.serveIconsArr) {
                if (serveIcon != null && serveIcon.getVisibility() == 0) {
                    serveIcon.measure(0, 0);
                    roadIconWidth += serveIcon.getMeasuredWidth();
                }
            }
            NodeFragment lastFragment = CC.getLastFragment();
            // Without a current fragment or context, the tag width is not touched and keeps its
            // previous value.
            if (lastFragment != null) {
                Context lastContext = lastFragment.getContext();
                if (lastContext != null) {
                    // limit the tag text to the width left beside the icons and the distance
                    int maxWidth = lastContext.getResources().getDisplayMetrics().widthPixels - (roadIconWidth + this.distanceTv.getMeasuredWidth() + ResUtil.dipToPixel(lastContext, 136));
                    // Example: a 1080 px screen, 60 px of icons, a 120 px distance and 136 dp
                    // converting to 408 px give maxWidth 1080 - 588 = 492. A tag measuring 600 px
                    // is then pinned to 492 px.
                    if (this.tagTv.getMeasuredWidth() > maxWidth) {
                        this.tagTv.getLayoutParams().width = maxWidth;
                    } else {
                        // -2 is WRAP_CONTENT. It must be set back because layout params persist on
                        // a reused row, so a cap from an earlier item would otherwise stay.
                        this.tagTv.getLayoutParams().width = -2;
                    }
                }
            }
        }
    }

    /**
     * Shows up to three icons whose keys map to drawable resources.
     */
    protected static void setImagesFromKeys(ImageView[] imageArr, String[] iconsArr) {
        // k is the smallest of 3, the key count and the slot count; for example, five keys into
        // the two service slots give k = 2. A key missing from poiIconMap, or mapped to 0, leaves
        // its slot as it was. This method therefore only shows icons and relies on onShow to hide
        // them.
        int k = iconsArr.length >= 3 ? 3 : iconsArr.length;
        if (k > imageArr.length) {
            k = imageArr.length;
        }
        for (int i = 0; i < k; i++) {
            Integer val = poiIconMap.get(iconsArr[i]);
            int resId = val != null ? val.intValue() : 0;
            if (resId != 0) {
                imageArr[i].setVisibility(0);
                imageArr[i].setImageResource(resId);
            }
        }
    }

    /**
     * Each template id gets one binder through addBinder. HtmlSpanHandler is registered for three
     * ids and tells them apart by template.getId(), so its branches have to stay in step with this
     * list.
     */
    public PoiListTemplateAdapter(Context c, IPoiSearchResultData pr) {
        super(c, pr);
        this.poiSearchResult = pr;
        addBinder(2001, new TitleHandler());
        addBinder(2006, new RatingHandler());
        addBinder(2008, new AvgPriceHandler());
        addBinder(2010, new CmsInfoHandler());
        addBinder(2003, new ButtonTagHandler());
        addBinder(2004, new DynButtonHandler());
        addBinder(2011, new ButtonHandler());
        addBinder(2002, new DistanceHandler());
        addBinder(2005, new ThumbnailsHandler());
        addBinder(2014, new CprIconHandler());
        addBinder(2021, new HomeFullIconsHandler());
        addBinder(2017, new ServiceIconsHandler());
        addBinder(2007, new HtmlSpanHandler());
        addBinder(2020, new HtmlSpanHandler());
        addBinder(2024, new HtmlSpanHandler());
        addBinder(2019, new PhotoHandler());
        addBinder(2022, new HtmlTipHandler());
        addBinder(2026, new TextTipHandler());
    }

    /**
     * Inflated without a parent, so the root layout's own layout_ size attributes are not applied
     * here.
     */
    @Override
    public final View createPoiItemView() {
        return LayoutInflater.from(this.context).inflate(R.layout.poi_layout_list_template_with_pic, null);
    }

    @Override
    public final void setSuperId(SuperId superId) {
        this.superId = superId;
    }

    /**
     * The data argument is not used; the item is fetched again by index and cast, so
     * getItem(index) must return a SearchPOI.
     */
    @Override
    public final void bindPoiItem(TemplateViewHolder viewHolder, ITemplate data, int index) {
        ((SearchCardHolder) viewHolder).bindData(this, (SearchPOI) getItem(index));
    }

    /**
     * Passes this adapter in so the holder can reach the header count, items, focus and the detail
     * page.
     */
    @Override
    public final SearchCardHolder createPoiViewHolder(View convertView) {
        return new PoiViewHolder(this, convertView);
    }

    @Override
    public final SearchCardHolder createBusViewHolder(View convertView) {
        return new BusLineViewHolder(convertView);
    }

    @Override
    public final SearchCardHolder createMagicBoxViewHolder(View convertView) {
        return new MagicBoxHolder(convertView, this);
    }

    @Override
    public final SearchCardHolder createGeoViewHolder(View convertView) {
        return new PoiResultViewHolder(convertView, this);
    }

    /**
     * Must come before the binders and before recycleHolder, because onHide uses the tag builder
     * that onShow creates.
     */
    @Override
    public final void prepareHolder(TemplateViewHolder viewHolder) {
        ((SearchCardHolder) viewHolder).onShow();
    }

    /**
     * Runs the holder's onHide, which turns the binders' pending values into the final tag line,
     * rating row and tag width.
     */
    @Override
    public final void recycleHolder(TemplateViewHolder viewHolder) {
        ((SearchCardHolder) viewHolder).onHide();
    }

    /**
     * Shows the template text in noRatingTv and marks the rating row to become visible in onHide.
     */
    final class TextTipHandler implements TemplateBinder {
        private TextTipHandler() {
        }

        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate, PoiLayoutTemplate template) {
            PoiViewHolder holder2 = (PoiViewHolder) ((SearchCardHolder) holder);
            holder2.noRatingTv.setText(template.getValue());
            holder2.noRatingTv.setVisibility(0);
            holder2.ratingLlVisibility = 0;
        }
    }

    /**
     * Parses the value as HTML into closeTv and, like the text tip, marks the rating row visible.
     */
    final class HtmlTipHandler implements TemplateBinder {
        private HtmlTipHandler() {
        }

        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate, PoiLayoutTemplate template) {
            PoiViewHolder holder2 = (PoiViewHolder) ((SearchCardHolder) holder);
            holder2.closeTv.setText(Html.fromHtml(template.getValue()));
            holder2.closeTv.setVisibility(0);
            holder2.ratingLlVisibility = 0;
        }
    }

    /**
     * Makes imgView visible in every case. A non-empty value is turned into an image address by
     * SearchUtils and passed to CC.bind together with the default drawable. An empty value shows
     * the default drawable directly.
     */
    final class PhotoHandler implements TemplateBinder {
        private PhotoHandler() {
        }

        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate, PoiLayoutTemplate template) {
            PoiViewHolder holderPlus = (PoiViewHolder) ((SearchCardHolder) holder);
            holderPlus.imgView.setVisibility(0);
            if (!TextUtils.isEmpty(template.getValue())) {
                String url = SearchUtils.getHigerPhotoWhenWIFI(template.getValue());
                CC.bind(holderPlus.imgView, url, null, R.drawable.poi_list_item_img_default);
            } else {
                holderPlus.imgView.setImageResource(R.drawable.poi_list_item_img_default);
            }
        }
    }

    /**
     * Only stores values for onHide to join. Id 2007 gives the price span, id 2020 the plain tag
     * text, and any other id the tag span if the template is a PoiHtmlTemplate. A non-HTML
     * template with another id is ignored.
     */
    final class HtmlSpanHandler implements TemplateBinder {
        private HtmlSpanHandler() {
        }

        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate, PoiLayoutTemplate template) {
            PoiViewHolder holder2 = (PoiViewHolder) ((SearchCardHolder) holder);
            if (template.getId() == 2007) {
                holder2.avgSpanned = ((PoiHtmlTemplate) template).getSpanned();
            } else if (template.getId() == 2020) {
                holder2.tagInfo = template.getValue();
            } else if (template instanceof PoiHtmlTemplate) {
                holder2.tagSpanned = ((PoiHtmlTemplate) template).getSpanned();
            }
        }
    }

    /**
     * Shows service icons from the image keys; a null key array leaves them hidden, and at most
     * two can appear.
     */
    final class ServiceIconsHandler implements TemplateBinder {
        private ServiceIconsHandler() {
        }

        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate, PoiLayoutTemplate template) {
            PoiViewHolder holderPlus = (PoiViewHolder) ((SearchCardHolder) holder);
            String[] strings = ((PoiImageTemplate) template).getSrc();
            if (strings != null) {
                PoiListTemplateAdapter.setImagesFromKeys(holderPlus.serveIconsArr, strings);
            }
        }
    }

    /**
     * Only the first key is used, since the target array has one slot.
     */
    final class HomeFullIconsHandler implements TemplateBinder {
        private HomeFullIconsHandler() {
        }

        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate, PoiLayoutTemplate template) {
            PoiViewHolder holderPlus = (PoiViewHolder) ((SearchCardHolder) holder);
            String[] strings = ((PoiImageTemplate) template).getSrc();
            if (strings != null) {
                PoiListTemplateAdapter.setImagesFromKeys(holderPlus.homeFullIconsArr, strings);
            }
        }
    }

    /**
     * The presence of the template alone shows the icon; its value is not read.
     */
    final class CprIconHandler implements TemplateBinder {
        private CprIconHandler() {
        }

        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate, PoiLayoutTemplate template) {
            ((PoiViewHolder) ((SearchCardHolder) holder)).cprIv.setVisibility(0);
        }
    }

    /**
     * Fills up to three thumbnail icons from the image keys; null keys leave them hidden.
     */
    final class ThumbnailsHandler implements TemplateBinder {
        private ThumbnailsHandler() {
        }

        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate, PoiLayoutTemplate template) {
            PoiViewHolder holderPlus = (PoiViewHolder) ((SearchCardHolder) holder);
            String[] strings = ((PoiImageTemplate) template).getSrc();
            if (strings != null) {
                PoiListTemplateAdapter.setImagesFromKeys(holderPlus.poiIconsArr, strings);
            }
        }
    }

    /**
     * The value is parsed as HTML; the width of the distance shown here later narrows the tag in
     * onHide.
     */
    final class DistanceHandler implements TemplateBinder {
        private DistanceHandler() {
        }

        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate, PoiLayoutTemplate template) {
            PoiViewHolder holderPlus = (PoiViewHolder) ((SearchCardHolder) holder);
            holderPlus.distanceTv.setVisibility(0);
            Spanned distanceSpanned = Html.fromHtml(template.getValue());
            holderPlus.distanceTv.setText(distanceSpanned);
        }
    }

    /**
     * Shows the third button and its separator. Text and left icon are looked up by action in
     * PoiLayoutAdapter's maps, so the action must be a key in both: a missing key gives null, and
     * intValue() then throws NullPointerException. The action is kept as the button's tag.
     */
    final class ButtonHandler implements TemplateBinder {
        private ButtonHandler() {
        }

        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate, PoiLayoutTemplate template) {
            PoiViewHolder holderPlus = (PoiViewHolder) ((SearchCardHolder) holder);
            holderPlus.btnRLArr[2].setVisibility(0);
            holderPlus.btnLineArr[1].setVisibility(0);
            PoiButtonTemplate buttonTemplate = (PoiButtonTemplate) template;
            holderPlus.thirdButton.setText(PoiListTemplateAdapter.this.context.getString(PoiLayoutAdapter.flagTextMap.get(buttonTemplate.getAction()).intValue()));
            holderPlus.thirdButton.setCompoundDrawablesWithIntrinsicBounds(PoiLayoutAdapter.flagIconMap.get(buttonTemplate.getAction()).intValue(), 0, 0, 0);
            holderPlus.thirdButton.setTag(buttonTemplate.getAction());
        }
    }

    /**
     * Shows the second button and enables or disables it from the template, with text and icon
     * looked up by action as for the third button. For a tel action the value goes into title,
     * where bindData also stores the phone number.
     */
    final class DynButtonHandler implements TemplateBinder {
        private DynButtonHandler() {
        }

        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate, PoiLayoutTemplate template) {
            PoiViewHolder holderPlus = (PoiViewHolder) ((SearchCardHolder) holder);
            holderPlus.btnRLArr[1].setVisibility(0);
            holderPlus.secondButton.setVisibility(0);
            holderPlus.secondButton.setEnabled(template.isEnable());
            PoiDynButtonTemplate buttonTemplate = (PoiDynButtonTemplate) template;
            holderPlus.secondButton.setText(PoiListTemplateAdapter.this.context.getString(PoiLayoutAdapter.flagTextMap.get(buttonTemplate.getAction()).intValue()));
            holderPlus.btnRLArr[1].setEnabled(template.isEnable());
            holderPlus.btnLineArr[0].setVisibility(0);
            holderPlus.secondButton.setText(PoiListTemplateAdapter.this.context.getString(PoiLayoutAdapter.flagTextMap.get(buttonTemplate.getAction()).intValue()));
            holderPlus.secondButton.setCompoundDrawablesWithIntrinsicBounds(PoiLayoutAdapter.flagIconMap.get(buttonTemplate.getAction()).intValue(), 0, 0, 0);
            holderPlus.secondButton.setTag(buttonTemplate.getAction());
            if (buttonTemplate.getAction().equals("tel")) {
                holderPlus.title = buttonTemplate.getValue();
            }
        }
    }

    /**
     * Only sets the first area's enabled state and stores the action as the first button's tag;
     * the button text is not changed here.
     */
    final class ButtonTagHandler implements TemplateBinder {
        private ButtonTagHandler() {
        }

        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate, PoiLayoutTemplate template) {
            PoiViewHolder holderPlus = (PoiViewHolder) ((SearchCardHolder) holder);
            holderPlus.btnRLArr[0].setEnabled(template.isEnable());
            holderPlus.firstButton.setTag(((PoiButtonTemplate) template).getAction());
        }
    }

    final class CmsInfoHandler implements TemplateBinder {
        private CmsInfoHandler() {
        }

        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate, PoiLayoutTemplate template) {
            PoiViewHolder holderPlus = (PoiViewHolder) ((SearchCardHolder) holder);
            holderPlus.cmsInfoTv.setVisibility(0);
            holderPlus.cmsInfoTv.setText(((PoiHtmlTemplate) template).getSpanned());
        }
    }

    /**
     * Shows the price span in rateTv and marks the rating row visible.
     */
    final class AvgPriceHandler implements TemplateBinder {
        private AvgPriceHandler() {
        }

        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate, PoiLayoutTemplate template) {
            PoiViewHolder holderPlus = (PoiViewHolder) ((SearchCardHolder) holder);
            holderPlus.ratingLlVisibility = 0;
            holderPlus.rateTv.setVisibility(0);
            holderPlus.ratingLlVisibility = 0;
            holderPlus.rateTv.setText(((PoiHtmlTemplate) template).getSpanned());
        }
    }

    /**
     * Parses the value as a float, scales it by 10 and truncates: "4.5" gives progress 45 and
     * "0.05" gives 0. A null or unparsable value is caught and becomes -1. Any result not above 0
     * hides the bar and leaves the pending rating row state unchanged.
     */
    final class RatingHandler implements TemplateBinder {
        private RatingHandler() {
        }

        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate, PoiLayoutTemplate template) {
            int rating;
            PoiViewHolder holderPlus = (PoiViewHolder) ((SearchCardHolder) holder);
            String value = template.getValue();
            try {
                rating = (int) (Float.valueOf(value).floatValue() * 10.0f);
            } catch (Exception e) {
                e.printStackTrace();
                rating = -1;
            }
            if (rating > 0) {
                holderPlus.ratingRb.setProgress(rating);
                holderPlus.ratingRb.setVisibility(0);
                holderPlus.ratingLlVisibility = 0;
                return;
            }
            holderPlus.ratingRb.setVisibility(8);
        }
    }

    /**
     * Sets the title with a number prefix unless carIconFlag is 1, and sets the saved mark from
     * the FavoritePOI view. The number subtracts the header count, so position 2 with one header
     * gives "2.".
     */
    final class TitleHandler implements TemplateBinder {
        private TitleHandler() {
        }

        @Override
        public final void bind(TemplateViewHolder holder, ITemplate poiTemplate, PoiLayoutTemplate template) {
            SearchCardHolder holder2 = (SearchCardHolder) holder;
            SearchPOI poi = (SearchPOI) poiTemplate;
            PoiViewHolder holderPlus = (PoiViewHolder) holder2;
            holderPlus.nameTv.setVisibility(0);
            if (PoiListTemplateAdapter.this.poiSearchResult.carIconFlag() == 1) {
                holderPlus.nameTv.setText(template.getValue());
            } else {
                holderPlus.nameTv.setText((holderPlus.position - PoiListTemplateAdapter.this.getHeaderCount()) + 1 + "." + template.getValue());
            }
            FavoritePOI fvp = poi.as(FavoritePOI.class);
            if (fvp.isSaved()) {
                holderPlus.saveImg.setVisibility(0);
            } else {
                holderPlus.saveImg.setVisibility(8);
            }
        }
    }
}
