/*
 * Routes to POI-related pages and searches. Page openings build a NodeFragmentBundle naming a
 * plugin page and hand it to startLastFragment; scheme openings wrap a URL in an Intent for the
 * given NodeFragment; searches and detail displays go through the ISearchManager obtained from
 * CC.getService. Each path does nothing, without notice, when its fragment, URL, service or helper
 * is missing.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.search.inter.IPoiSearchUrlFactory;
import com.autonavi.minimap.search.inter.ISearchManager;
import com.autonavi.minimap.search.model.PoiSearchUrlWrapper;

/**
 * <p>
 * POI 页面跳转
 * </p>
 */
public final class PoiNavigator {

    public static void showPoiDetailFrom(final POI poi, int fromId) {
        // The bundle names the page by plugin and package strings, and fromId travels as from_id
        // next to the POI.
        NodeFragmentBundle nodeBundle = new NodeFragmentBundle("plugin.search.PoiDetailFragment",
                "com.autonavi.minimap.custom");
        // POI 页面路由参数
        nodeBundle.putSerializable("POI", poi);
        nodeBundle.putInt("from_id", fromId);
        startLastFragment(nodeBundle);
    }

    /**
     * 在地图上展示单个 POI
     *
     * @param poi POI
     */
    public static void showSinglePoi(POI poi) {
        // Same route as showPoiDetailFrom, but to the single-POI map page and without from_id.
        NodeFragmentBundle nodeBundle = new NodeFragmentBundle("plugin.minimap.search.singlepoionmap", "com.autonavi.minimap.custom");
        nodeBundle.putSerializable("POI", poi);
        startLastFragment(nodeBundle);
    }

    /**
     * 第三方内嵌网页
     *
     * @param title 标题
     * @param url url
     * @param thirdPart_name 第三方名
     * @param show_bottom_bar 是否展示btm
     */
    public static void openThirdPartyWeb(String title, String url, String thirdPart_name, boolean show_bottom_bar) {
        NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle("plugin.minimap.search.thirdpartyweb", "com.autonavi.minimap.custom");
        nodeFragmentBundle.putString("title", title);
        nodeFragmentBundle.putString("url", url);
        nodeFragmentBundle.putString("thirdpart_name", thirdPart_name);
        // Zoom and the right-hand button are always off, and the loading animation and the page's
        // own web title are always on; only the bottom bar follows the caller.
        nodeFragmentBundle.putBoolean("support_zoom", false);
        nodeFragmentBundle.putBoolean("show_right_btn_for_other", false);
        nodeFragmentBundle.putBoolean("show_loading_anim", true);
        nodeFragmentBundle.putBoolean("show_bottom_bar", show_bottom_bar);
        nodeFragmentBundle.putBoolean("use_web_title", true);

        startLastFragment(nodeFragmentBundle);
    }

    public static void startScheme(NodeFragment nodeFragment, String url) {
        // Nothing happens for a null fragment or an empty URL; the owner extra is always set to
        // from_owner.
        if ((nodeFragment != null) && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.putExtra("owner", "from_owner");
            nodeFragment.startScheme(intent);
        }
    }

    public static void startSchemeWithPoi(NodeFragment nodeFragment, String url, POI centerPoi, String searchName) {
        if ((nodeFragment != null) && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.putExtra("owner", "from_owner");
            intent.putExtra("searchName", searchName);
            // Adds searchName and centerPoi to the same intent that startScheme builds.
            intent.putExtra("centerPoi", centerPoi);
            nodeFragment.startScheme(intent);
        }
    }


    /**
     * 周边搜索
     *
     * @param keywords keywords
     * @param point point
     */
    public static void searchAround(String keywords, GeoPoint point) {
        // searchAround and searchNearby are identical: both search with empty transfer fields.
        searchAroundWithTransfer(keywords, point, "", "", "");
    }


    /**
     * 周边搜索
     *
     * @param keywords keywords
     * @param point point
     */
    public static void searchNearby(String keywords, GeoPoint point) {
        searchAroundWithTransfer(keywords, point, "", "", "");
    }

    /**
     * 对外搜索方法
     *
     * @param keywords 关键词
     * @param point 中心点
     * @param transfer_nearby_bucket bucket
     * @param transfer_nearby_time_opt opertion
     * @param transfer_nearby_keyindex 索引
     */
    public static void searchAroundWithTransfer(String keywords, GeoPoint point,
                                                String transfer_nearby_bucket,
                                                String transfer_nearby_time_opt,
                                                String transfer_nearby_keyindex) {
        // Returns without searching when CC.getService yields no ISearchManager; a missing URL
        // factory also skips the search.
        ISearchManager searchManager = getSearchManager();
        if (searchManager == null) {
            return;
        }
        IPoiSearchUrlFactory poiSearchUrlFactory = CC.getService(IPoiSearchUrlFactory.class);
        if (poiSearchUrlFactory != null) {
            // 底层搜索接口
            PoiSearchUrlWrapper poiSearchUrlWrapper = poiSearchUrlFactory.arroundSearch(keywords, null, point, 2);
            // The wrapper from arroundSearch gets specialpoi 0 and the three transfer strings
            // before it is handed to searchManager.searchAround.
            poiSearchUrlWrapper.specialpoi = 0;
            poiSearchUrlWrapper.transfer_nearby_bucket = transfer_nearby_bucket;
            poiSearchUrlWrapper.transfer_nearby_time_opt = transfer_nearby_time_opt;
            poiSearchUrlWrapper.transfer_nearby_keyindex = transfer_nearby_keyindex;
            searchManager.searchAround(poiSearchUrlWrapper, null, 1, null);
        }
    }

    public static void showPoiDetail(NodeFragment nodeFragment, POI poi) {
        ISearchManager searchManager = CC.getService(ISearchManager.class);
        if (searchManager != null) {
            // The three detail methods differ only in the helper call: showPoiDetail calls
            // showPoiOnMap, showPoiDetailOnMap calls showPoiDetail, and showPoiDetailCard calls
            // onPoiNearby.
            PoiResultCallback mHelper = searchManager.getPOIDetailHelper();
            if (mHelper != null) {
                mHelper.showPoiOnMap(nodeFragment, poi);
            }
        }
    }

    public static void showPoiDetailOnMap(POI poi) {
        ISearchManager searchManager = CC.getService(ISearchManager.class);
        if (searchManager != null) {
            PoiResultCallback mHelper = searchManager.getPOIDetailHelper();
            if (mHelper != null) {
                mHelper.showPoiDetail(poi);
            }
        }
    }

    public static void showPoiDetailCard(POI poi) {
        ISearchManager searchManager = CC.getService(ISearchManager.class);
        if (searchManager != null) {
            PoiResultCallback mHelper = searchManager.getPOIDetailHelper();
            if (mHelper != null) {
                mHelper.onPoiNearby(poi);
            }
        }
    }

    /**
     * 通过当前最后一个 NodeFragment 打开页面
     *
     * @param nodeFragmentBundle 页面参数
     */
    public static void startLastFragment(NodeFragmentBundle nodeFragmentBundle) {
        NodeFragment lastNode = CC.getLastFragment();
        if (lastNode != null) {
            // Does nothing when CC.getLastFragment() returns null, so every page opening routed
            // through here can be dropped without notice.
            lastNode.startFragment(nodeFragmentBundle);
        }
    }

    public static ISearchManager getSearchManager() {
        // Same lookup the detail methods repeat inline; callers here null-check the result.
        return CC.getService(ISearchManager.class);
    }

}
