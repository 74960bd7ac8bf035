/*
 * Builds a search-home panel: a hidden tip strip on top, then rows of icon buttons for eight fixed
 * hot-word tags. The constructor fills the tag list, builds the views in initView, and then, if
 * more than a day has passed since the user closed the tip, fetches remote tips that are inflated
 * into the strip and made visible. Clicks on buttons or tips go to the SearchFragment as a keyword
 * search or a scheme intent, or open a fragment through the base-map service, and each click
 * writes an action log.
 */
package com.autonavi.map.search.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.map.search.fragment.SearchFragment;
import com.autonavi.map.search.net.wrapper.SearchHotWordUrlWrapper;
import com.autonavi.minimap.basemap.inter.IOpenBasemapFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.server.data.HotWordBin;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HotWordResponser;

public class ShpHotWordLayout extends LinearLayout {
    /**
     * Reassigned for each remote tip as it is inflated, so after the callback it refers only to
     * the last tip added.
     */
    private View tipView;
    /**
     * Created in initView and starts GONE; the request callback adds tips to it, so initView must
     * run before the request is sent.
     */
    private LinearLayout tipContainer;
    /**
     * Filled in the constructor before initView, which reads it to lay out the buttons.
     */
    private List<HotWordBin.ShpTag> tags = new LinkedList<>();
    public SearchFragment searchFragment;
    /**
     * Handle returned by CC.get for the tip request; it stays null when the once-a-day check skips
     * the request.
     */
    public Callback.Cancelable request;

    /**
     * Click handler for remote tips; only SEARCH and SCHEMA redirect, and any other type just
     * writes the log.
     */
    final class HotWordClickListener implements View.OnClickListener {
        private final String redirectType;
        private final String redirectValue;

        public HotWordClickListener(String redirectType, String redirectValue) {
            this.redirectType = redirectType;
            this.redirectValue = redirectValue;
        }

        /** Concatenates every segment found between "ANDROID:" and a ';'. */
        private static String extractAndroidValue(String url) {
            StringBuilder value = new StringBuilder();
            // Greedy match that stops at the last ';' on a line: "IOS:a;ANDROID:b;" yields "b",
            // but "ANDROID:b;IOS:c;" yields "b;IOS:c".
            Matcher matcher = Pattern.compile("(?<=ANDROID:).*(?=;)").matcher(url);
            while (matcher.find()) {
                value.append(matcher.group());
            }
            return value.toString();
        }

        @Override
        public final void onClick(View v) {
            // Unlike the fixed buttons, this search does not first set the fragment's search
            // keyword.
            if ("SEARCH".equals(this.redirectType)) {
                if (ShpHotWordLayout.this.searchFragment != null) {
                    ShpHotWordLayout.this.searchFragment.startSearch(this.redirectValue, false, this.redirectValue);
                }
            } else if ("SCHEMA".equals(this.redirectType) && !TextUtils.isEmpty(this.redirectValue)) {
                // A SCHEMA tip carries a multi-platform string, so only its Android part becomes
                // the featureName, while the fixed SCHEMA button uses its value as is.
                Uri uri = Uri.parse("androidamap://openFeature?featureName=" + extractAndroidValue(this.redirectValue) + "&sourceApplication=xxxx");
                Intent intent = new Intent();
                intent.putExtra("owner", "from_owner");
                intent.setData(uri);
                if (ShpHotWordLayout.this.searchFragment != null) {
                    ShpHotWordLayout.this.searchFragment.startScheme(intent);
                }
            }
            // Logged for every tip click, including clicks that redirected nowhere because the
            // fragment was null.
            LogManager.actionLogV2("P00004", "B031");
        }
    }

    public ShpHotWordLayout(Context context, SearchFragment fragment) {
        super(context);
        this.searchFragment = fragment;
        this.tags.add(new HotWordBin.ShpTag("SEARCH", "美食", "美食", R.drawable.shp_hw_meishi_selector));
        this.tags.add(new HotWordBin.ShpTag("SEARCH", "酒店", "酒店", R.drawable.shp_hw_jiudian_selector));
        this.tags.add(new HotWordBin.ShpTag("SEARCH", "公交站", "公交站", R.drawable.shp_hw_gongjiaozhan_selector));
        this.tags.add(new HotWordBin.ShpTag("SEARCH", "银行", "银行", R.drawable.shp_hw_yinhang_selector));
        this.tags.add(new HotWordBin.ShpTag("SEARCH", "景点", "景点", R.drawable.shp_hw_jingdian_selector));
        this.tags.add(new HotWordBin.ShpTag("SEARCH", "加油站", "加油站", R.drawable.shp_hw_jiayouzhan_selector));
        this.tags.add(new HotWordBin.ShpTag("INTENT", "收藏夹", "收藏夹", R.drawable.shp_hw_shoucangdian_selector));
        this.tags.add(new HotWordBin.ShpTag("SCHEMA", "SearchMore", "更多", R.drawable.shp_hw_gengduo_selector));
        initView(context);
        // Request the tip again only once a day has passed since it was closed
        if (System.currentTimeMillis() - CC.getApplication().getSharedPreferences("searchhomepage", 0).getLong("tip_close_time", 0L) > 86400000L) {
            // One responser object is created per request and is both filled by prepare and handed
            // to callback.
            final HotWordResponser responser = new HotWordResponser("SEARCHHOMEPAGE_SEARCH_RESULT");
            SearchHotWordUrlWrapper wrapper = new SearchHotWordUrlWrapper();
            wrapper.scene = 1;
            this.request = CC.get(new Callback.PrepareCallback<byte[], HotWordResponser>() {
                @Override
                public void callback(HotWordResponser ret) {
                    // Walks every bin and every tip in it; each valid tip adds its own view to the
                    // container.
                    Iterator<HotWordBin> it = ret.hotWordResult.getBins().iterator();
                    while (it.hasNext()) {
                        for (HotWordBin.ShpTip tag : it.next().shp_tips) {
                            if (TextUtils.isEmpty(tag.text) || TextUtils.isEmpty(tag.redirectValue)) {
                                // Returns from the whole callback, so a tip with empty text or
                                // redirect value also drops every tip after it, in this bin and in
                                // later ones.
                                return;
                            }
                            // Inflated without attaching, so tipView and its click listener refer
                            // to this tip's own layout, which is then added to tipContainer.
                            ShpHotWordLayout.this.tipView = LayoutInflater.from(ShpHotWordLayout.this.getContext()).inflate(R.layout.shp_hortword_tip_layout, ShpHotWordLayout.this.tipContainer, false);
                            ShpHotWordLayout.this.tipContainer.addView(ShpHotWordLayout.this.tipView);
                            ShpHotWordLayout.this.tipView.setOnClickListener(new HotWordClickListener(tag.redirectType, tag.redirectValue));
                            ShpHotWordLayout.this.tipView.findViewById(R.id.shp_tip_button).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    // Storing the close time makes the constructor skip the
                                    // request for the next 86400000 ms.
                                    ShpHotWordLayout.this.getContext().getSharedPreferences("searchhomepage", 0).edit().putLong("tip_close_time", System.currentTimeMillis()).apply();
                                    // Hides the whole container, and with it every tip, not just
                                    // the one whose button was pressed.
                                    ShpHotWordLayout.this.tipContainer.setVisibility(8);
                                    LogManager.actionLogV2("P00004", "B032");
                                }
                            });
                            TextView title = (TextView) ShpHotWordLayout.this.tipView.findViewById(R.id.shp_tip_text);
                            title.setText(tag.text);
                            // Unit 1 is dip, so the server's size is scaled by screen density.
                            title.setTextSize(1, tag.textSize);
                            // Color.parseColor throws IllegalArgumentException if the server's
                            // color string is not a valid color.
                            title.setTextColor(Color.parseColor(tag.textColor));
                            CC.bind((ImageView) ShpHotWordLayout.this.tipView.findViewById(R.id.shp_tip_icon), tag.iconUrl);
                            // The container is shown only after at least one tip has been fully
                            // filled in.
                            ShpHotWordLayout.this.tipContainer.setVisibility(0);
                            LogManager.actionLogV2("P00004", "B033");
                        }
                    }
                }

                @Override
                public void error(Throwable ex, boolean isCallbackError) {
                }

                @Override
                public HotWordResponser prepare(byte[] t) {
                    // Runs on the raw response bytes before callback, turning them into the parsed
                    // result that callback reads.
                    responser.parser(t);
                    return responser;
                }
            }, wrapper);
        }
    }

    private void initView(Context context) {
        // AbsListView params with match_parent width and wrap_content height, so the panel can sit
        // in a list.
        setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        // Vertical, so the tip strip, then each row of buttons, stack top to bottom.
        setOrientation(1);
        setBackgroundResource(R.drawable.border_bg);
        // The 8 dp bottom padding leaves space below the last row inside the border.
        setPadding(0, 0, 0, ResUtil.dipToPixel(context, 8));
        LinearLayout ll = new LinearLayout(context);
        ll.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        ll.setOrientation(0);
        this.tipContainer = new LinearLayout(context);
        this.tipContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        this.tipContainer.setBackgroundResource(R.drawable.shp_tip_selector);
        // Added first, so any tips show above the button rows.
        addView(this.tipContainer);
        this.tipContainer.setVisibility(8);
        int i = 0;
        while (i < this.tags.size()) {
            final HotWordBin.ShpTag tag = this.tags.get(i);
            // Four entries per row
            if (i == 4) {
                addView(ll);
                ll = new LinearLayout(context);
                ll.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                ll.setOrientation(0);
            }
            TextView tv = new TextView(context);
            // Zero width with weight 1 gives every button in a row an equal share of its width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2);
            params.weight = 1.0f;
            tv.setLayoutParams(params);
            tv.setText(tag.name);
            // Gravity 17 is center, so the label sits centered under its icon.
            tv.setGravity(17);
            tv.setTextSize(1, 11.0f);
            tv.setTextColor(Color.parseColor("#333333"));
            Drawable top = getResources().getDrawable(tag.topImg);
            // The icon is forced to 46 x 46 dp whatever the drawable's own size, and
            // setCompoundDrawables uses these bounds.
            top.setBounds(0, 0, ResUtil.dipToPixel(context, 46), ResUtil.dipToPixel(getContext(), 46));
            tv.setCompoundDrawables(null, top, null, null);
            tv.setCompoundDrawablePadding(ResUtil.dipToPixel(context, 4));
            tv.setPadding(0, ResUtil.dipToPixel(context, 8), 0, 0);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Compared against the tag's own type; a tag with another type does nothing on
                    // click.
                    if (tag.redirect_type.equals("SEARCH")) {
                        if (ShpHotWordLayout.this.searchFragment != null) {
                            ShpHotWordLayout.this.searchFragment.setSearchKeyWord(tag.redirect_value);
                            // This overload adds three null arguments and a trailing 1 after the
                            // keyword.
                            ShpHotWordLayout.this.searchFragment.startSearch(tag.redirect_value, false, tag.redirect_value, null, null, null, 1);
                        }
                        JSONObject logMap = new JSONObject();
                        try {
                            // The "_new" suffix marks the keyword in the log; the search itself
                            // uses the plain value.
                            logMap.put("keyword", tag.redirect_value + "_new");
                        } catch (JSONException e) {
                            CatchExceptionUtil.normalPrintStackTrace(e);
                        }
                        LogManager.actionLogV2("P00004", "B009", logMap);
                    } else if (tag.redirect_type.equals("SCHEMA")) {
                        // Here the value is used directly as the feature name, with no ANDROID:
                        // extraction.
                        Uri uri = Uri.parse("androidamap://openFeature?featureName=" + tag.redirect_value + "&sourceApplication=xxxx");
                        Intent intent = new Intent();
                        intent.putExtra("owner", "from_owner");
                        intent.setData(uri);
                        if (ShpHotWordLayout.this.searchFragment != null) {
                            ShpHotWordLayout.this.searchFragment.startScheme(intent);
                        }
                        LogManager.actionLogV2("P00004", "B003");
                    } else if (tag.redirect_type.equals("INTENT")) {
                        IOpenBasemapFragment iOpenBasemapFragment = CC.getService(IOpenBasemapFragment.class);
                        if (iOpenBasemapFragment != null) {
                            // If the service is missing, nothing opens, but the log below is still
                            // written.
                            iOpenBasemapFragment.openFragment(ShpHotWordLayout.this.searchFragment, 1, null);
                        }
                        JSONObject logMap2 = new JSONObject();
                        try {
                            logMap2.put("keyword", tag.redirect_value + "_new");
                            // Logged inside the try, so if put throws, this click writes no log,
                            // unlike the SEARCH branch, which logs after its catch.
                            LogManager.actionLogV2("P00004", "B009", logMap2);
                        } catch (JSONException e2) {
                            CatchExceptionUtil.normalPrintStackTrace(e2);
                        }
                    }
                }
            });
            ll.addView(tv);
            i++;
        }
        // Adds the last row, which the loop itself never adds because it only adds a row when
        // index 4 begins a new one.
        addView(ll);
    }
}
