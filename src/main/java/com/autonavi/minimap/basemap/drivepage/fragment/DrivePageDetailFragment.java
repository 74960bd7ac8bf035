/*
 * Shows a page in a web view with back, share and favourite buttons in the header. onViewCreated
 * reads the url and display flags from the node bundle, binds JavaScriptMethods to the web view
 * with the share button as its right button, and loads the page. If no category list arrived in
 * the bundle, it fetches one, so a favourite can later store category names. The page-finished
 * listener and onClick both use the bundle's "id" as the key into the favourite store: the first
 * sets the star icon, the second adds or deletes the record and logs the action.
 */
package com.autonavi.minimap.basemap.drivepage.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.common.utils.ViewUtil;
import com.autonavi.map.db.DrivePageFavouriteDao;
import com.autonavi.map.fragment.common.BaseExtendWebViewFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.basemap.drivepage.network.DrivePageCategoryRequestParam;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.widget.AbstractBaseWebView;
import com.autonavi.minimap.widget.OnWebViewEventListener;
import com.autonavi.sdk.log.LogManager;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DrivePageCategoryResponser;
import unnamed.DrivePageFavouriteEntity;
import unnamed.DrivePageFavouriteHolder;
import unnamed.TagItem2;

public class DrivePageDetailFragment extends BaseExtendWebViewFragment implements View.OnClickListener {
    private ImageButton backButton;
    private ImageButton shareButton;
    ImageButton favouriteButton;
    private TextView titleView;
    private String url;
    /**
     * Comes from the bundle or from the category request below, and is read only when a favourite
     * is added, to turn the article's cat ids into names.
     */
    List<TagItem2> categoryList;
    private boolean useWebTitle = true;
    private boolean showLoadingAnim = false;
    private boolean supportZoom = false;

    /**
     * These callbacks are registered on the web view in onViewCreated, before the URL is loaded.
     */
    OnWebViewEventListener webViewListener = new OnWebViewEventListener() {
        @Override
        public final void onWebViewPageStart(WebView webView) {
            jsMethods.closeTimeToast();
            Logs.d("TestWebView", "onWebViewPageStart.");

        }

        @Override
        public final void onWebViewPageFinished(WebView webView) {
            Logs.d("TestWebView", "onWebViewPageFinish.");
            // The star is set from the store only after each page load, so it reflects any change
            // made elsewhere since the fragment opened.
            NodeFragmentBundle fragmentBundle = getNodeFragmentArguments();
            if (fragmentBundle != null) {
                String id = fragmentBundle.getString("id");
                DrivePageFavouriteHolder holder = DrivePageFavouriteHolder.getInstance(getContext());
                final boolean isFavourite = holder.findFavourite(id) != null;
                // The icon change is posted to the UI thread through the activity.
                DrivePageDetailFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFavourite) {
                            favouriteButton.setImageDrawable(getResources().getDrawable(R.drawable.fav_star_selected));
                        } else {
                            favouriteButton.setImageDrawable(getResources().getDrawable(R.drawable.fav_star_unselect));
                        }
                    }
                });
            }
        }

        @Override
        public final void onWebViewPageCanceled(WebView webView) {

        }

        @Override
        public final void onWebViewPageRefresh(WebView webView) {
            Logs.d("TestWebView", "onWebViewPageRefresh.");


        }

        @Override
        public final void onReceivedTitle(WebView webView, String titleID) {
            // When the bundle turned off web titles, the header is cleared instead of keeping an
            // old title.
            if (useWebTitle) {
                titleView.setText(titleID);
            } else {
                titleView.setText(null);
            }
        }
    };



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.drive_page_detail_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backButton = (ImageButton) view.findViewById(R.id.header_btn_back);
        favouriteButton = (ImageButton) view.findViewById(R.id.header_btn_favourite);
        shareButton = (ImageButton) view.findViewById(R.id.header_btn_share);
        titleView = (TextView) view.findViewById(R.id.header_title);
        webView = (AbstractBaseWebView) view.findViewById(R.id.webView);

        // The same dimension pads all four sides, so each small header button gets a larger tap
        // area.
        int expandSize = getResources().getDimensionPixelSize(R.dimen.expandTouchableSize);
        ViewUtil.expandViewTouchDelegate(backButton, expandSize, expandSize, expandSize, expandSize);
        ViewUtil.expandViewTouchDelegate(favouriteButton, expandSize, expandSize, expandSize, expandSize);
        ViewUtil.expandViewTouchDelegate(shareButton, expandSize, expandSize, expandSize, expandSize);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        favouriteButton.setOnClickListener(this);
        requestScreenOrientation(1);
        NodeFragmentBundle fragmentBundle = getNodeFragmentArguments();
        if (fragmentBundle != null) {
            // A missing url becomes an empty string rather than null before loadUrl.
            url = fragmentBundle.getString("url", "");
            useWebTitle = fragmentBundle.getBoolean("use_web_title", true);
            showLoadingAnim = fragmentBundle.getBoolean("show_loading_anim", false);
            supportZoom = fragmentBundle.getBoolean("support_zoom", false);
            // Stays null if the opener sent no list, which triggers the category fetch below.
            categoryList = (List<TagItem2>)fragmentBundle.getObject("category_list");

            // jsMethods must exist before initializeWebView receives it and before any listener
            // callback calls closeTimeToast.
            jsMethods = new JavaScriptMethods(this, webView);
            jsMethods.setRightBtn(shareButton);
            webView.initializeWebView(jsMethods, null, true, false, supportZoom);
            // Password saving is turned off only on SDK 18 and lower.
            if (Build.VERSION.SDK_INT <= 18) {
                webView.getWebView().getSettings().setSavePassword(false);
            }
            webView.setShowTopProress(true);
            // The listener is attached before loadUrl, so the start and finish events of this
            // first load reach it.
            webView.setOnWebViewEventListener(webViewListener);
            webView.clearView();
            webView.clearCache(false);

            webView.loadUrl(url);

            //如果没有category列表，重新请求一遍。否则无法将category作为属性值存入收藏。
            if (categoryList == null || categoryList.isEmpty()) {
                DrivePageCategoryRequestParam param = new DrivePageCategoryRequestParam();
                // The timestamp is in whole seconds: 12345678 ms becomes "12345".
                param.ts = String.valueOf(System.currentTimeMillis() / 1000);
                CC.get(new Callback.PrepareCallback<byte[], DrivePageCategoryResponser>() {
                    @Override
                    public DrivePageCategoryResponser prepare(byte[] bytes) {
                        // Parse errors are only printed, and the responser is still returned, so
                        // callback gets whatever was parsed before the failure.
                        DrivePageCategoryResponser responser = new DrivePageCategoryResponser();
                        try {
                            responser.parser(bytes);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return responser;
                    }

                    @Override
                    @Callback.Loading
                    public void callback(DrivePageCategoryResponser arg) {
                        // This replaces categoryList. If the response has no categories, it stays
                        // null and later favourites are saved without a category.
                        categoryList = arg.categories;
                    }

                    // Failures are ignored, so categoryList keeps its empty or null value.
                    @Override
                    public void error(Throwable tr, boolean isCallbackError) {

                    }
                }, param);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any load still running when the fragment leaves the screen.
        webView.stopLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.getWebView().getSettings().setBuiltInZoomControls(false);
    }

    @Override
    public void setNodeFragmentBundleArguments(NodeFragmentBundle arguments) {
        super.setNodeFragmentBundleArguments(arguments);
    }

    @Override
    public void onClick(View view) {
        // Closes the time toast before finishing, as onBackPressed does.
        if (view.getId() == R.id.header_btn_back) {
            jsMethods.closeTimeToast();
            jsMethods.closeTimeToast();
            finishFragment();
        } else if (view.getId() == R.id.header_btn_favourite) {
            DrivePageFavouriteHolder holder = DrivePageFavouriteHolder.getInstance(getContext());
            NodeFragmentBundle fragmentBundle = getNodeFragmentArguments();

            // fragmentBundle should not be null, otherwise program will throw exception.
            if (fragmentBundle == null) {
                throw new IllegalArgumentException("This bundle shouldn't be null.");
            }

            // A missing id makes the favourite button do nothing.
            String id = fragmentBundle.getString("id");
            if (id != null) {
                if (holder.findFavourite(id) != null) {
                    // Unfavourite and update favourite btn.
                    DrivePageFavouriteDao dao = holder.drivePageFavouriteDao;
                    // Deletes by id through a query, so any row with this id is removed.
                    dao.queryBuilder().where((DrivePageFavouriteDao.Properties.Id.eq(id)))
                                      .buildDelete()
                                      .executeDeleteWithoutDetachingEntities();
                    // Status 0 is logged for removal and 1 for adding.
                    logFavouriteAction(0, id);
                    favouriteButton.setImageDrawable(getResources().getDrawable(R.drawable.fav_star_unselect));
                    ToastHelper.showToast(getResources().getString(R.string.cancel_favourite), 0);
                } else {
                    // Favourite and update favourite btn.
                    String imageUrl = fragmentBundle.getString("head_image");
                    String title = fragmentBundle.getString("title");
                    String date = fragmentBundle.getString("push_time");
                    String author = fragmentBundle.getString("author");
                    String category = null;
                    // Category names are built by looking up each cat id, in order, among the
                    // known tags and joining the matching tag texts with single spaces. For
                    // example, ids ["a","b"] with tags a→"Food" and b→"Trip" give "Food Trip". Ids
                    // with no matching tag are skipped, so if none match the category is an empty
                    // string. If either array or list is null, the category stays null.
                    String[] catIds = fragmentBundle.getStringArray("cat_id");

                    if (catIds != null && categoryList != null) {
                        boolean first = true;
                        StringBuilder builder = new StringBuilder();
                        for (String catId : catIds) {
                            for (TagItem2 tagItem : categoryList) {
                                if (tagItem.tagKey.equals(catId)) {
                                    // The first flag keeps a space from being added before the
                                    // first name.
                                    if (!first) {
                                        builder.append(" ");
                                    } else {
                                        first = false;
                                    }
                                    builder.append(tagItem.text);
                                }
                            }
                        }

                        category = builder.toString();
                    }
                    logFavouriteAction(1, id);
                    // The record stores the web view's current URL, not the bundle's url, and no
                    // description. The current time saved here is what the favourites list sorts
                    // by.
                    DrivePageFavouriteEntity entity = new DrivePageFavouriteEntity(
                            id,
                            webView.getUrl(),
                            imageUrl,
                            title,
                            author,
                            date,
                            category,
                            null,
                            Long.valueOf(System.currentTimeMillis()));
                    // insertOrReplace overwrites any earlier record with the same id rather than
                    // adding a duplicate.
                    holder.drivePageFavouriteDao
                          .insertOrReplace(entity);
                    favouriteButton.setImageDrawable(getResources().getDrawable(R.drawable.fav_star_selected));
                    ToastHelper.showToast(getResources().getString(R.string.add_to_favourite), 0);
                }
            }
        } else if (view.getId() == R.id.header_btn_share) {
            // Sharing is handed to the right-button function of jsMethods, which was bound to this
            // share button in onViewCreated.
            jsMethods.doRightBtnFunction();
        }
    }

    @Override
    public NodeFragment.ON_BACK_TYPE onBackPressed() {
        jsMethods.closeTimeToast();
        return super.onBackPressed();
    }

    /**
     * Sends one action log whose JSON carries the status and the item id. If building the JSON
     * fails, the error is printed and the log is still sent with whatever fields were added.
     */
    private static void logFavouriteAction(int status, String itemId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status);
            jsonObject.put("itemId", itemId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogManager.actionLogV2("P00103", "B002", jsonObject);
    }
}
