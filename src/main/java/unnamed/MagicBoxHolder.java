/*
 * Binds one "magic box" card in the search results: a delivery, moving, housekeeping, massage,
 * nail care or movie panel, chosen by the integer value of the magic box type held by the
 * adapter's search result. The constructor reads that type once, inflates only the matching
 * ViewStub and looks up that panel's views into fields, so the fields for every other type stay
 * null. bindData later reads the same magic box from the adapter and fills whichever panel exists.
 * The two calls therefore need the adapter to return a magic box of the same type both times. Most
 * click handlers log an action and open a web page fragment through the last fragment on the
 * stack, while the movie handler starts a detail fragment from an Intent.
 */
package unnamed;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.utils.PhoneUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.search.model.PoiSearchResultData;
import com.autonavi.plugin.core.ctx.Plugin;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.server.data.SearchPOI;

import java.text.DecimalFormat;

import org.json.JSONObject;

public final class MagicBoxHolder extends SearchCardHolder {
    /**
     * Container for the massage rows; it is set only for type 4, and bindMassageItems empties and
     * refills it on each bind.
     */
    private LinearLayout massageTypeLayout;
    public TextView carNameText;
    public TextView priceText;
    public TextView telText;
    public TextView sourceText;
    public View borderView;
    public ImageView magicImage;
    public TextView nameText;
    public TextView housekeepNameText;
    public LinearLayout carCategoryLayout;
    private TextView nailTypeText;
    private TextView nailDescText;
    private TextView nailSourceText;
    public Button telButton;
    public Button appointButton;
    private Button nailBookingButton;
    /**
     * Each stub is looked up for every instance, but the constructor inflates only the one whose
     * type matches the magic box.
     */
    public ViewStub deliveryStub;
    public ViewStub housekeepingStub;
    public ViewStub moveHomeStub;
    private ViewStub massageStub;
    private ViewStub nailCareStub;
    private TextView massageSourceText;
    private ViewStub movieStub;
    private View movieRoot;
    private ImageView movieImage;
    private RatingBar movieRatingBar;
    private TextView movieScoreText;
    private TextView movieNoScoreText;
    private TextView movieSortText;
    private TextView movieDurationText;
    private TextView movieReleaseDateText;
    private TextView movieDirectorText;
    private TextView movieActorText;
    public ImageView sourceIcon;
    private TextView moreButton;

    /**
     * No work is done when the card appears or disappears; all setup happens in the constructor
     * and bindData.
     */
    @Override
    public final void onShow() {
    }

    @Override
    public final void onHide() {
    }

    /**
     * Switches on the magic box type and touches only the views the constructor found for that
     * same type. The searchPOI argument is not read; all data comes from the adapter's magic box.
     */
    @Override
    public final void bindData(PoiResultAdapter poiResultAdapter, SearchPOI searchPOI) {
        final PoiSearchResultData.MagicBox magicBox = ((PoiSearchResultData) poiResultAdapter.getSearchResult()).getMagicBox();
        switch (magicBox.type.value()) {
            case 1:
                if (!TextUtils.isEmpty(magicBox.delivery.name)) {
                    this.nameText.setText(magicBox.delivery.name);
                }
                if (!TextUtils.isEmpty(magicBox.delivery.tel)) {
                    // The phone number is placed into a format string from the plugin's resources,
                    // so the label text and its layout live in the resource, not in code.
                    String telMessage = String.format(Plugin.getPlugin(this).getContext().getResources().getString(R.string.magic_box_delivery_tel), new Object[]{magicBox.delivery.tel});
                    this.telText.setText(telMessage);
                    this.telButton.setVisibility(View.VISIBLE);

                    // The listener captures the magic box and the adapter, so a tap dials the
                    // number held at bind time, not one read again later.
                    this.telButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            PhoneUtil.makeCall(poiResultAdapter.context, magicBox.delivery.tel);
                            LogManager.actionLogV2("P00005", "B032");
                        }
                    });
                } else {
                    this.telButton.setVisibility(View.GONE);
                }

                // The image is bound only when a URL is present, so the image view keeps whatever
                // it showed before when the URL is empty.
                if (!TextUtils.isEmpty(magicBox.delivery.imageUrl)) {
                    CC.bind(this.magicImage, magicBox.delivery.imageUrl, null, R.color.bg_a);
                    return;
                }
                return;

            case 2:
                // Binds only when there is at least one car type and the moving layout was found.
                // Otherwise the panel is left exactly as it was.
                if (magicBox.carTypes != null && magicBox.carTypes.size() > 0 && this.carCategoryLayout != null) {
                    // Existing rows are removed first so that binding again does not stack a
                    // second copy of the car rows.
                    this.carCategoryLayout.removeAllViews();
                    for (PoiSearchResultData.CarType carType : magicBox.carTypes) {
                        View view = LayoutInflater.from(Plugin.getPlugin(this).getContext()).inflate(R.layout.cartype_item_layout, null);
                        CarTypeHolder carTypeHolder = new CarTypeHolder(view);
                        carTypeHolder.carTypeText.setText(carType.name);
                        carTypeHolder.priceText.setText(carType.price);
                        carTypeHolder.descText.setText(carType.desc);
                        // The current element is copied into a final local so that each row's
                        // click opens that row's own URL.
                        final PoiSearchResultData.CarType clickedCarType = carType;
                        carTypeHolder.rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                {
                                    NodeFragmentBundle bundle = new NodeFragmentBundle("plugin.minimap.search.thirdpartyweb", "com.autonavi.minimap.custom");
                                    bundle.putString("title", "");
                                    bundle.putString("url", clickedCarType.url);
                                    bundle.putString("thirdpart_name", "");
                                    bundle.putBoolean("show_loading_anim", true);
                                    bundle.putBoolean("show_bottom_bar", true);
                                    bundle.putBoolean("use_web_title", true);
                                    // With no last fragment the web page is not opened, but the
                                    // action log below is still attempted.
                                    NodeFragment lastFragment = CC.getLastFragment();
                                    if (lastFragment != null) {
                                        lastFragment.startFragment(bundle);
                                    }
                                }
                                // Any exception from the logging call is swallowed, so a logging
                                // failure never stops the click.
                                try {
                                    LogManager.actionLogV2("P00005", "B036", new JSONObject());
                                } catch (Exception e) {
                                }
                            }
                        });
                        // A 1dp divider with a 12dp left margin is added before each row,
                        // including the first. For example, three car types give six children:
                        // divider, row, divider, row, divider, row.
                        View borderView = new View(Plugin.getPlugin(this).getContext());
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, ResUtil.dipToPixel(Plugin.getPlugin(this).getContext(), 1));
                        layoutParams.leftMargin = ResUtil.dipToPixel(Plugin.getPlugin(this).getContext(), 12);
                        borderView.setLayoutParams(layoutParams);
                        borderView.setBackgroundDrawable(Plugin.getPlugin(this).getContext().getResources().getDrawable(R.drawable.board_line));
                        this.carCategoryLayout.addView(borderView);
                        this.carCategoryLayout.addView(carTypeHolder.rootView);
                    }

                    // The source icon and text are only ever made visible here; this code never
                    // hides them again when the fields are empty.
                    if (!TextUtils.isEmpty(magicBox.sourceIconUrl)) {
                        this.sourceIcon.setVisibility(View.VISIBLE);
                        CC.bind(this.sourceIcon, magicBox.sourceIconUrl, null, R.color.bg_a);
                    }
                    if (!TextUtils.isEmpty(magicBox.sourceName)) {
                        this.sourceText.setVisibility(View.VISIBLE);
                        this.borderView.setVisibility(View.VISIBLE);
                        this.sourceText.setText(magicBox.sourceName);
                    }
                    return;
                }
                return;

            case 3:
                if (magicBox.housekeeping != null) {
                    this.housekeepNameText.setText(magicBox.housekeeping.name);
                    // The housekeeping price is inserted into a resource string and then parsed as
                    // HTML, so the resource can carry markup such as colour or bold around the
                    // price.
                    String priceStr = String.format(Plugin.getPlugin(this).getContext().getString(R.string.magic_box_housekeep_price), new Object[]{magicBox.housekeeping.price});
                    this.priceText.setText(Html.fromHtml(priceStr));

                    // The appointment button opens the housekeeping URL in the same web page
                    // fragment that the car type rows use.
                    this.appointButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            {
                                NodeFragmentBundle bundle = new NodeFragmentBundle("plugin.minimap.search.thirdpartyweb", "com.autonavi.minimap.custom");
                                bundle.putString("title", "");
                                bundle.putString("url", magicBox.housekeeping.url);
                                bundle.putString("thirdpart_name", "");
                                bundle.putBoolean("show_loading_anim", true);
                                bundle.putBoolean("show_bottom_bar", true);
                                bundle.putBoolean("use_web_title", true);
                                NodeFragment lastFragment = CC.getLastFragment();
                                if (lastFragment != null) {
                                    lastFragment.startFragment(bundle);
                                }
                            }
                            try {
                                LogManager.actionLogV2("P00005", "B035", new JSONObject());
                            } catch (Exception e) {
                            }
                        }
                    });

                    if (!TextUtils.isEmpty(magicBox.sourceIconUrl)) {
                        this.sourceIcon.setVisibility(View.VISIBLE);
                        CC.bind(this.sourceIcon, magicBox.sourceIconUrl, null, R.color.bg_a);
                    }
                    if (!TextUtils.isEmpty(magicBox.sourceName)) {
                        this.sourceText.setVisibility(View.VISIBLE);
                        this.borderView.setVisibility(View.VISIBLE);
                        this.sourceText.setText(magicBox.sourceName);
                    }
                    return;
                }
                return;

            case 4:
                // Massage rows are built in bindMassageItems, which also decides whether the
                // "more" button is shown.
                bindMassageItems(magicBox);
                return;

            case 5:
                if (magicBox != null && magicBox.nailCare != null) {
                    this.nailTypeText.setText(magicBox.nailCare.type);
                    this.nailDescText.setText(magicBox.nailCare.desc);

                    // The action is logged before the URL check, so a tap is recorded even when no
                    // page opens because the URL is null.
                    this.nailBookingButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            LogManager.actionLogV2("P00005", "B046");
                            if (magicBox.nailCare.url != null) {
                                // Unlike the car and housekeeping pages, this page gets a fixed
                                // title and use_web_title is turned off.
                                NodeFragmentBundle bundle = new NodeFragmentBundle("plugin.minimap.search.thirdpartyweb", "com.autonavi.minimap.custom");
                                bundle.putString("title", "上门美甲");
                                bundle.putString("url", magicBox.nailCare.url);
                                bundle.putString("thirdpart_name", "");
                                bundle.putBoolean("show_loading_anim", true);
                                bundle.putBoolean("show_bottom_bar", true);
                                bundle.putBoolean("use_web_title", false);
                                NodeFragment lastFragment = CC.getLastFragment();
                                if (lastFragment != null) {
                                    lastFragment.startFragment(bundle);
                                }
                            }
                        }
                    });
                    this.nailSourceText.setText(magicBox.sourceName);
                }


                return;

            case 6:
                if (!(magicBox == null || magicBox.movie == null)) {
                    PoiSearchResultData.MovieInfo movie = magicBox.movie;
                    // The movie is shown only when its id, title and image URL are all non-empty.
                    // With any of them missing, the movie views are left untouched and no click
                    // listener is set.
                    boolean isValid = (movie.id == null || movie.id.isEmpty() || movie.title == null || movie.title.isEmpty() || movie.imageUrl == null || movie.imageUrl.isEmpty()) ? false : true;
                    if (isValid) {
                        CC.bind(this.movieImage, magicBox.movie.imageUrl, null, R.drawable.magic_movie_img);
                        // An empty score swaps the stars and number for the no-score text.
                        // Otherwise the stars and number are shown and the no-score text is
                        // hidden.
                        if (TextUtils.isEmpty(magicBox.movie.score)) {
                            this.movieRatingBar.setVisibility(View.GONE);
                            this.movieScoreText.setVisibility(View.GONE);
                            this.movieNoScoreText.setVisibility(View.VISIBLE);
                        } else {
                            this.movieRatingBar.setVisibility(View.VISIBLE);
                            this.movieScoreText.setVisibility(View.VISIBLE);
                            this.movieNoScoreText.setVisibility(View.GONE);
                            DecimalFormat scoreFormat = new DecimalFormat("0.0");
                            // For example, a score of "8.6" gives the text "8.6 " and a rating of
                            // 4.3. A negative score returns at once, so the sort, duration, date,
                            // director, actor text and click listener are not set on this bind.
                            float movieScore = Float.valueOf(magicBox.movie.score);
                            if (movieScore < 0.0f) {
                                return;
                            }
                            this.movieScoreText.setText(scoreFormat.format(movieScore) + " ");
                            // the rating bar shows the score out of ten as half as many stars
                            this.movieRatingBar.setRating(movieScore / 2.0f);
                        }
                        // The sort label is hidden when empty, so it does not leave a blank gap.
                        String movieSort = movie.sort;
                        if (movieSort == null || movieSort.isEmpty()) {
                            this.movieSortText.setVisibility(View.GONE);
                        } else {
                            this.movieSortText.setText(movieSort);
                            this.movieSortText.setVisibility(View.VISIBLE);
                        }
                        // The duration is shown with a fixed minutes unit appended; the release
                        // date and director are shown as received.
                        this.movieDurationText.setText(magicBox.movie.duration + "分钟");
                        this.movieReleaseDateText.setText(magicBox.movie.releaseDate);
                        this.movieDirectorText.setText(magicBox.movie.director);
                        // The actor line is parsed as HTML so that its fixed label prefix is drawn
                        // in grey, ahead of the actor names.
                        this.movieActorText.setText(Html.fromHtml("<font color=\"#999999\">主演：</font>" + magicBox.movie.actors));
                        this.movieRoot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                LogManager.actionLogV2("P00005", "B045");
                                String movieId = magicBox.movie.id;
                                String movieTitle = magicBox.movie.title;
                                
                                // The movie detail screen is reached through an Intent limited to
                                // this application's package, and not through the web page
                                // fragment that the other panels use.
                                Intent intent = new Intent();
                                intent.setAction("plugin.minimap.MovieDetailFragment");
                                intent.setPackage(CC.getApplication().getPackageName());
                                NodeFragmentBundle bundle = new NodeFragmentBundle(intent);
                                bundle.putString("search_magic_movie_id", movieId);
                                bundle.putString("search_magic_movie_title", movieTitle);
                                CC.startFragment(bundle);
                            }
                        });
                    }
                    return;
                }

            default:

        }
    }

    /**
     * The magic box type decides which single stub to inflate. The views are looked up only after
     * inflate(), because a stub's children are not in the hierarchy until then.
     */
    public MagicBoxHolder(View view, final PoiResultAdapter poiResultAdapter) {
        super(view);
        this.deliveryStub = (ViewStub) view.findViewById(R.id.viewstub_delivery);
        this.housekeepingStub = (ViewStub) view.findViewById(R.id.viewstub_housekeeping);
        this.moveHomeStub = (ViewStub) view.findViewById(R.id.viewstub_movehome);
        this.massageStub = (ViewStub) view.findViewById(R.id.view_stub_massage);
        this.nailCareStub = (ViewStub) view.findViewById(R.id.view_stub_nail_care);
        this.movieStub = (ViewStub) view.findViewById(R.id.view_stub_movie);
        // This is the same adapter lookup that bindData repeats; a different type at bind time
        // would leave the views that bindData needs null.
        final PoiSearchResultData.MagicBox magicBox = ((PoiSearchResultData) poiResultAdapter.getSearchResult()).getMagicBox();
        // inflate only the stub that matches the magic box type
        switch (magicBox.type.value()) {
            case 1:
                this.deliveryStub.inflate();
                this.nameText = (TextView) view.findViewById(R.id.name);
                this.telText = (TextView) view.findViewById(R.id.tel);
                this.magicImage = (ImageView) view.findViewById(R.id.magic_img);
                this.telButton = (Button) view.findViewById(R.id.btn_tel);
                // Fake bold makes the delivery name look bold through the paint, not through a
                // typeface.
                this.nameText.getPaint().setFakeBoldText(true);
                return;
            case 2:
                this.moveHomeStub.inflate();
                // Moving and housekeeping both look up source_icon, source_text and border, so the
                // same fields serve whichever of the two panels was inflated.
                this.carNameText = (TextView) view.findViewById(R.id.name);
                this.carCategoryLayout = (LinearLayout) view.findViewById(R.id.car_category);
                this.sourceIcon = (ImageView) view.findViewById(R.id.source_icon);
                this.sourceText = (TextView) view.findViewById(R.id.source_text);
                this.borderView = view.findViewById(R.id.border);

                return;
            case 3:
                this.housekeepingStub.inflate();
                this.housekeepNameText = (TextView) view.findViewById(R.id.name);
                this.priceText = (TextView) view.findViewById(R.id.price);
                this.appointButton = (Button) view.findViewById(R.id.btn_appointment);
                this.sourceIcon = (ImageView) view.findViewById(R.id.source_icon);
                this.sourceText = (TextView) view.findViewById(R.id.source_text);
                this.borderView = view.findViewById(R.id.border);
                return;
            case 4:
                this.massageStub.inflate();
                this.massageTypeLayout = (LinearLayout) view.findViewById(R.id.massage_type_item_layout);
                this.massageSourceText = (TextView) view.findViewById(R.id.source_text);
                this.moreButton = (TextView) view.findViewById(R.id.display_more_btn);
                return;
            case 5:
                this.nailCareStub.inflate();
                this.nailTypeText = (TextView) view.findViewById(R.id.magic_nail_care_type);
                this.nailDescText = (TextView) view.findViewById(R.id.magic_nail_care_desc);
                this.nailBookingButton = (Button) view.findViewById(R.id.magic_nail_care_booking);

                this.nailSourceText = (TextView) view.findViewById(R.id.source_text);
                return;
            case 6:
                this.movieStub.inflate();
                this.movieRoot = view.findViewById(R.id.magic_movie_root);
                this.movieImage = (ImageView) view.findViewById(R.id.magic_movie_img);
                this.movieRatingBar = (RatingBar) view.findViewById(R.id.magic_movie_rating_bar);
                this.movieScoreText = (TextView) view.findViewById(R.id.magic_movie_score);
                this.movieNoScoreText = (TextView) view.findViewById(R.id.magic_movie_no_score);
                this.movieSortText = (TextView) view.findViewById(R.id.magic_movie_sort);
                this.movieDurationText = (TextView) view.findViewById(R.id.magic_movie_duration);
                this.movieReleaseDateText = (TextView) view.findViewById(R.id.magic_movie_release_date);
                this.movieDirectorText = (TextView) view.findViewById(R.id.magic_movie_director);
                this.movieActorText = (TextView) view.findViewById(R.id.magic_movie_actor);

                return;
            default:
                return;
        }
    }

    /**
     * Holds the views of one inflated car type row, so bindData can fill the row and attach its
     * click listener.
     */
    final class CarTypeHolder {
        public TextView carTypeText;
        public TextView descText;
        public View rootView;
        public TextView priceText;

        public CarTypeHolder(View view) {
            this.rootView = view;
            this.carTypeText = (TextView) view.findViewById(R.id.car_type);
            this.priceText = (TextView) view.findViewById(R.id.price);
            this.descText = (TextView) view.findViewById(R.id.desc);
        }
    }

    /**
     * Builds at most three massage rows. The "more" button appears only when there are more than
     * three items and a non-empty more URL. For example, five items give three rows and a visible
     * button, while three items give three rows and a hidden button. A null or empty list returns
     * without touching the views.
     */
    private void bindMassageItems(final PoiSearchResultData.MagicBox magicBox) {
        if (magicBox != null && magicBox.massageItems != null && !magicBox.massageItems.isEmpty()) {
            this.massageTypeLayout.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(Plugin.getPlugin(this).getContext());
            // The cap keeps the card to three rows no matter how many items the result holds.
            int max = magicBox.massageItems.size() > 3 ? 3 : magicBox.massageItems.size();
            for (int i = 0; i < max; i++) {
                View view = inflater.inflate(R.layout.magic_massage_item_layout, null);
                final PoiSearchResultData.MassageItem massageItemInfo = magicBox.massageItems.get(i);
                String itemNameShow = massageItemInfo.name;
                // Names longer than 14 characters are cut to their first 14 characters, followed
                // by "...". A 20-character name is shown as 14 characters plus the ellipsis.
                if (massageItemInfo.name.length() > 14) {
                    itemNameShow = massageItemInfo.name.substring(0, 14) + "...";
                }
                ((TextView) view.findViewById(R.id.magic_massage_item_name)).setText(itemNameShow);
                ((TextView) view.findViewById(R.id.magic_massage_item_price)).setText(massageItemInfo.price);
                TextView textView = (TextView) view.findViewById(R.id.magic_massage_item_duration);
                // An empty duration hides its text view. It is not left showing an empty string.
                if (massageItemInfo.duration == null || massageItemInfo.duration.isEmpty()) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(massageItemInfo.duration);
                }
                ((TextView) view.findViewById(R.id.magic_massage_item_desc)).setText(massageItemInfo.desc);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Every row logs the same action code with a fixed item label, so the log
                        // does not say which row was tapped.
                        JSONObject logParams = new JSONObject();
                        try {
                            logParams.put("itemName", "按摩项目");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LogManager.actionLogV2("P00005", "B047", logParams);

                        NodeFragmentBundle bundle = new NodeFragmentBundle("plugin.minimap.search.thirdpartyweb", "com.autonavi.minimap.custom");
                        bundle.putString("title", "到家按摩");
                        bundle.putString("url", massageItemInfo.url);
                        bundle.putString("thirdpart_name", "");
                        bundle.putBoolean("show_loading_anim", true);
                        bundle.putBoolean("show_bottom_bar", true);
                        bundle.putBoolean("use_web_title", false);
                        NodeFragment lastFragment = CC.getLastFragment();
                        if (lastFragment != null) {
                            lastFragment.startFragment(bundle);
                        }
                    }
                });
                this.massageTypeLayout.addView(view);
            }
            this.massageSourceText.setText(magicBox.sourceName);
            // The button is hidden in every case except the one where there is a more URL and over
            // three items.
            if (magicBox.moreUrl == null || magicBox.moreUrl.isEmpty() || magicBox.massageItems.size() <= 3) {
                this.moreButton.setVisibility(View.GONE);
                return;
            }
            this.moreButton.setVisibility(View.VISIBLE);
            this.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    JSONObject logParams = new JSONObject();
                    try {
                        logParams.put("itemName", "查看更多");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogManager.actionLogV2("P00005", "B047", logParams);

                    NodeFragmentBundle bundle = new NodeFragmentBundle("plugin.minimap.search.thirdpartyweb", "com.autonavi.minimap.custom");
                    bundle.putString("title", "到家按摩");
                    bundle.putString("url", magicBox.moreUrl);
                    bundle.putString("thirdpart_name", "");
                    bundle.putBoolean("show_loading_anim", true);
                    bundle.putBoolean("show_bottom_bar", true);
                    bundle.putBoolean("use_web_title", false);
                    NodeFragment lastFragment = CC.getLastFragment();
                    if (lastFragment != null) {
                        lastFragment.startFragment(bundle);
                    }
                }
            });
        }
    }
}
