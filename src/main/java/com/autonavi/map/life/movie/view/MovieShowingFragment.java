/*
 * Shows a web page listing a movie's showings at one cinema. onViewCreated reads the movie id,
 * cinema name and POI from the fragment arguments, then takes the cinema entity from the POI
 * extras. It copies the user's saved favorite fields onto the cinema POI and bundles the movie id
 * and group-buy flag into a LifeEntity. These are handed to a JavaScriptMethods bridge before the
 * page is loaded, either from the network or from a local template. The header shows the cinema
 * name first and then page titles reported by the web view, and Back walks the web history before
 * leaving the fragment.
 */
package com.autonavi.map.life.movie.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.datacenter.life.LifeEntity;
import com.autonavi.minimap.favorites.FavoritePOI;
import com.autonavi.minimap.util.JavaScriptMethods;
import com.autonavi.common.utils.WebTemplateUpdateHelper;
import com.autonavi.minimap.widget.ExtendedWebView;
import com.autonavi.minimap.widget.OnWebViewEventListener;
import com.autonavi.sdk.http.app.ConfigerHelper;
import com.autonavi.server.data.life.CinemaItemEntity;

import unnamed.PoiDetailHelper;

/**
 * 正在热映
 */
public class MovieShowingFragment extends NodeFragment implements OnWebViewEventListener {
    
    private ExtendedWebView webView;
    private TextView titleText;
    private ImageButton rightButton;
    private View leftButton;
    public JavaScriptMethods jsMethods;
    public static boolean isLoaded = false;
    private PoiDetailHelper poiDetailHelper;
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the container attaches the returned view, which then arrives
        // in onViewCreated.
        View view = inflater.inflate(R.layout.movie_detail_layout, null);
    
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    
        this.webView = (ExtendedWebView)view.findViewById(R.id.movie_detail_webview);
        this.titleText = (TextView)view.findViewById(R.id.title_text_name);
        // Default title; updateTitle later replaces it only with non-empty text.
        this.titleText.setText(R.string.life_movie_orderTicketOnline);
        this.rightButton = (ImageButton)view.findViewById(R.id.title_btn_right);
        // INVISIBLE rather than GONE keeps the right button's space, so the title layout does not
        // shift.
        this.rightButton.setVisibility(View.INVISIBLE);

        this.leftButton = view.findViewById(R.id.title_btn_left);
        this.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               MovieShowingFragment.this.finishFragment();
            }
        });

        // Registering this fragment routes page titles to onReceivedTitle, which keeps the header
        // in step with the page.
        this.webView.setOnWebViewEventListener(this);
        poiDetailHelper = new PoiDetailHelper(MovieShowingFragment.this);

        Window window = this.getActivity().getWindow();
        // Resizing keeps web form fields above the keyboard, and the keyboard starts hidden.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        NodeFragmentBundle bundle = this.getNodeFragmentArguments();
        // Without arguments nothing is configured or loaded, and the fragment stays open.
        if(bundle != null){
            String movieId = bundle.getString("INTENT_MOVIE_ID_KEY");
            String cinemaName = bundle.getString("INTENT_CINEMA_NAME");
            final POI poi = (POI) bundle.getObject("INTENT_POI_KEY");
            // Shows the cinema name right away; the loaded page's own title replaces it once
            // received.
            updateTitle(cinemaName);

            final CinemaItemEntity cinemaItemEntity = (CinemaItemEntity)poi.getPoiExtra().get("CINEMA");
            // Both a cinema entity and a non-empty movie id are required; otherwise the fragment
            // closes immediately.
            if(cinemaItemEntity != null && !TextUtils.isEmpty(movieId)) {
                this.jsMethods = new JavaScriptMethods(this, this.webView);
                LifeEntity lifeEntity = new LifeEntity();
                final POI cinemaPoi = cinemaItemEntity.getPoi();
                FavoritePOI poiTemp = cinemaPoi.as(FavoritePOI.class);
                // For a favorited cinema, the user's custom address, name, phone and tags are
                // copied from the stored favorite and it is marked saved. If no stored record is
                // found, the saved flag is left untouched.
                if(poiDetailHelper.isFavorite(cinemaPoi)) {
                    POI savedPoi = PoiDetailHelper.getFavoritePoi(cinemaPoi);
                    if (savedPoi != null) {
                        FavoritePOI savedFavorite = savedPoi.as(FavoritePOI.class);
                        poiTemp.setCustomAddr(savedFavorite.getCustomAddr());
                        poiTemp.setCustomName(savedFavorite.getCustomName());
                        poiTemp.setCustomPhone(savedFavorite.getCustomPhone());
                        poiTemp.setCustomTags(savedFavorite.getCustomTags());
                        poiTemp.setSaved(true);
                    }
                } else {
                    poiTemp.setSaved(false);
                }

                // The helper and life entity are attached to the bridge before the bridge is
                // passed to initializeWebView, so it is fully configured when the web view
                // receives it.
                poiDetailHelper.poi = cinemaPoi;
                lifeEntity.setMovieId(movieId);
                lifeEntity.setIsGroupBuy(cinemaItemEntity.isGroupBuy());
                this.jsMethods.setPoiDetailHelper(poiDetailHelper);

                this.jsMethods.setLifeEntity(lifeEntity);
                this.webView.initializeWebView(this.jsMethods,null, true, false);
                this.webView.setVisibility(View.VISIBLE);

                this.webView.clearView();
                // A configuration switch chooses between the remote page and the local template of
                // the same file name.
                if (ConfigerHelper.getInstance().isLoadPoiPageFromInternet()) {
                    this.webView.loadUrl("https://tpl.dev.example/andh/exMovieShowings.html");
                } else {
                    WebTemplateUpdateHelper updateHelper = new WebTemplateUpdateHelper(this.getContext());
                    updateHelper.showView(this.webView, "exMovieShowings.html");
                }

            } else {
                this.finishFragment();
            }
        }
    }
    @Override
    public void onWebViewPageStart(WebView webView) {

    }

    @Override
    public void onWebViewPageRefresh(WebView webView) {

    }

    @Override
    public void onWebViewPageFinished(WebView webView) {

    }

    @Override
    public void onWebViewPageCanceled(WebView webView) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        // Page titles pass through updateTitle, so an empty title keeps the current header text.
        this.updateTitle(s);
    }

    /**
     * Ignores null or empty titles and does nothing before the title view exists.
     */
    private void updateTitle(String title) {
        if(this.titleText != null) {
            if(!TextUtils.isEmpty(title)) {
                this.titleText.setText(title);
            }
        }
    }

    @Override
    public NodeFragment.ON_BACK_TYPE onBackPressed() {
        NodeFragment.ON_BACK_TYPE BACK_TYPE;
        // While the web view has history, Back stops the current load and goes back one page.
        // TYPE_IGNORE reports the key as handled, while TYPE_NORMAL lets the container handle it,
        // closing the fragment.
        if(this.webView != null && this.webView.canGoBack()) {
            this.webView.stopLoading();
            this.webView.goBack();
            BACK_TYPE = NodeFragment.ON_BACK_TYPE.TYPE_IGNORE;
        } else {
            BACK_TYPE = NodeFragment.ON_BACK_TYPE.TYPE_NORMAL;
        }

        return BACK_TYPE;
    }
}
