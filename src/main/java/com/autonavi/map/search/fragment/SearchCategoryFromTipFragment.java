/*
 * Shows a page of nearby-search categories around a center point, and starts an around search when
 * one of them is tapped. refreshNearbyAnchors picks the center, derives a search rectangle and an
 * area code from it, and rebuilds the category rows from an embedded JSON table only when that
 * code changes. It then binds the rows to the AnchorListWidget. onAnchorItemClick reads the
 * listItems, centerPoi and searchBounds fields that the refresh fills, so a refresh must have run
 * before any tap. Device orientation sets anchor visibility and list margins, in the refresh,
 * onResume and onConfigurationChanged.
 */
package com.autonavi.map.search.fragment;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.adcode.model.AdCity;
import com.autonavi.common.CC;
import com.autonavi.common.SuperId;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.AnchorInfoUtil;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.LaunchMode;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.widget.anchor.AnchorListWidget;
import com.autonavi.minimap.controller.AppManager;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.search.inter.impl.PoiSearchUrlFactoryImpl;
import com.autonavi.minimap.search.inter.impl.SearchManagerImpl;
import com.autonavi.minimap.search.model.PoiSearchUrlWrapper;
import com.autonavi.sdk.log.LogManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnchorListItemAdapter;
import unnamed.AnchorEntityAdapter;

public class SearchCategoryFromTipFragment extends NodeFragment implements View.OnClickListener, AbsListView.OnScrollListener, LaunchMode.launchModeSingleInstance, AnchorListWidget.OnAnchorItemClickListener, AnchorListWidget.OnAnchorActionLogListener {
    /**
     * Page id passed to LogManager.actionLogV2 in onAnchorActionLog.
     */
    protected String pageId = "P00013";
    /**
     * Set in onStart and read by onKeyDown to swallow an early back press.
     */
    private long startTime;

    private TextView searchTextView;
    private View backButton;
    private POI argumentPoi;
    private POI centerPoi;
    private AnchorListWidget anchorListWidget;
    private AnchorEntityAdapter anchorAdapter;
    private AnchorListItemAdapter listItemAdapter;

    /**
     * Replaced with the AnchorInfoUtil list on each rebuild and handed to a new
     * AnchorEntityAdapter.
     */
    private ArrayList<AnchorInfoUtil.AnchorEntity> anchorEntities = new ArrayList<AnchorInfoUtil.AnchorEntity>();

    /**
     * Rows of category entries indexed by anchor direction; parseAnchorTable replaces the list,
     * and onAnchorItemClick reads it.
     */
    private ArrayList<AnchorInfoUtil.AnchorListItemEntity> listItems = new ArrayList<AnchorInfoUtil.AnchorListItemEntity>();

    private AnchorInfoUtil anchorInfoUtil;
    /**
     * Starts at -1, so the first refresh rebuilds the rows unless getAdcode itself returns -1.
     */
    private long lastAdcode = -1;
    /**
     * Search rectangle centered on centerPoi, passed to every around search.
     */
    private Rect searchBounds;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onViewCreated runs refreshNearbyAnchors, which parses through this
        // helper.
        anchorInfoUtil = new AnchorInfoUtil();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.category_search_from_tip, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        anchorListWidget = (AnchorListWidget) view.findViewById(R.id.nearby_anchor_listview);
        searchTextView = (TextView) view.findViewById(R.id.tv_search);
        backButton = view.findViewById(R.id.title_btn_left);

        anchorListWidget.setOnAnchorItemClickListener(this);
        anchorListWidget.actionLogListener = this;
        backButton.setOnClickListener(this);
        searchTextView.setOnClickListener(this);

        // Runs after the widget lookups above, because the refresh binds adapters to
        // anchorListWidget and sets text on searchTextView.
        refreshNearbyAnchors();
    }

    @Override
    protected void onNewNodeFragmentBundle(NodeFragmentBundle bundle) {
        super.onNewNodeFragmentBundle(bundle);
        refreshNearbyAnchors();
        // After a new bundle the list jumps back to its first row and the first anchor is
        // selected, even when the area code did not change.
        anchorListWidget.listView.setSelection(0);
        anchorListWidget.selectItem(0, -1);
    }

    private void refreshNearbyAnchors() {
        // With no arguments bundle, only the orientation-based anchor visibility below is applied.
        NodeFragmentBundle bundle = getNodeFragmentArguments();
        if (bundle != null) {
            argumentPoi = (POI) bundle.getObject("POI");
            // A POI passed in the arguments wins. Otherwise the latest position is used when both
            // position lookups return one, and the map center is the fallback.
            if (argumentPoi != null) {
                centerPoi = argumentPoi;
            } else {
                centerPoi = POIFactory.createPOI();
                if (CC.getLatestPosition(5) != null) {
                    GeoPoint pos = CC.getLatestPosition();
                    if (pos != null) {
                        centerPoi.setPoint(pos);
                    } else {
                        centerPoi.setPoint(getMapView().getMapCenter());
                    }
                } else {
                    GeoPoint mapCenter = getMapView().getMapCenter();
                    centerPoi.setPoint(mapCenter);
                }
            }

            // The rectangle keeps the size of the map's pixel20 bound but moves it onto the
            // center. For a bound 1000 wide and 600 tall and a center at (5000, 8000), halfW is
            // 500 and halfH is 300, giving left 4500, top 7700, right 5500 and bottom 8300.
            Rect pixel20 = getMapView().getPixel20Bound();
            int halfH = (pixel20.bottom - pixel20.top) / 2;
            int halfW = (pixel20.right - pixel20.left) / 2;
            searchBounds = new Rect(centerPoi.getPoint().x - halfW, centerPoi.getPoint().y - halfH, centerPoi.getPoint().x + halfW, centerPoi.getPoint().y + halfH);

            long adCode = AppManager.getInstance().getAdCodeInst().getAdcode(centerPoi.getPoint().x, centerPoi.getPoint().y);
            boolean changed = false;
            // Rows and adapters are rebuilt only when the center falls in a different area code
            // than the last refresh; the search label below is updated every time.
            if (adCode != lastAdcode) {
                lastAdcode = adCode;
                changed = true;
            }
            if (changed) {
                long cityCode;
                cityCode = AppManager.getInstance().getAdCodeInst().getAdcode(centerPoi.getPoint().x, centerPoi.getPoint().y);
                // Stays "0" when the area code is 0 or no city is found. "0" is not in the
                // citycode list, so the othercity table is used.
                String postcode = "0";
                if (0 != cityCode) {
                    AdCity curcity = AppManager.getInstance().getAdCodeInst().getAdCity(cityCode);
                    if (curcity != null) {
                        postcode = curcity.getPostcode();
                    }
                }
                // Embedded category table: the postcode picks the "onecity" set if it is listed
                // under "citycode", otherwise the "othercity" set. Each set maps group keys to
                // category names.
                String code = "{\"citycode\":[\"110000\",\"440100\",\"440300\",\"310000\",\"120000\",\"500000\",\"210100\",\"320100\",\"420100\",\"510100\",\"330100\",\"610100\",\"220100\",\"210200\",\"230100\",\"440600\",\"530100\",\"320500\",\"810000\",\"410100\",\"330200\",\"430100\",\"370200\",\"130400\",\"130100\",\"130600\",\"130200\",\"131000\",\"130900\",\"140100\",\"411300\",\"410300\",\"210200\",\"210300\",\"220200\",\"230100\",\"230600\",\"150100\",\"150200\",\"150600\",\"320200\",\"321100\",\"320600\",\"321000\",\"320900\",\"320300\",\"320800\",\"320400\",\"321200\",\"371700\",\"370100\",\"370300\",\"371400\",\"370600\",\"370700\",\"370800\",\"370900\",\"371300\",\"371600\",\"370500\",\"340100\",\"340200\",\"330400\",\"330600\",\"331000\",\"330300\",\"330700\",\"350100\",\"350200\",\"350500\",\"350600\",\"371000\",\"371500\",\"440900\",\"420600\",\"420500\",\"430600\",\"430700\",\"440700\",\"441300\",\"440400\",\"440800\",\"442000\",\"441900\",\"450100\",\"450200\",\"360100\",\"510700\",\"520100\",\"460100\",\"610800\",\"610300\",\"620100\",\"640100\",\"630100\",\"650100\"],\n" +
                        "\"onecity\":{\"hot\":[美食,酒店,景点,停车场,加油站,公交站,地铁站,银行,超市,洗浴],\"food\":[美食,肯德基,麦当劳,中餐,快餐,西餐,川菜,火锅,蛋糕房,咖啡厅],\"hotel\":[酒店,快捷酒店,如家,汉庭,三星级酒店,青年旅社],\"traffic\":[停车场,加油站,公交站,地铁站,火车站,火车票代售],\"play\":[电影院,网吧,洗浴,足疗,KTV,酒吧,夜店,台球],\"travel\":[景点,公园,游乐场,博物馆,动物园,广场],\"shopping\":[超市,商场,团购,步行街,便利店,五金店,家具城,书店],\"live\":[银行,ATM,医院,药店,快递,厕所,汽车维修,理发店,邮局,洗车,美容院,移动营业厅,联通营业厅,电信营业厅]},\n" +
                        "\"othercity\":{\"hot\":[美食,酒店,景点,停车场,加油站,公交站,银行,超市,网吧,洗浴],\"food\":[美食,肯德基,麦当劳,中餐,快餐,西餐,川菜,火锅,蛋糕房,咖啡厅],\"hotel\":[酒店,快捷酒店,三星级酒店,宾馆],\"traffic\":[停车场,加油站,公交站,火车站,火车票代售,汽车站],\"play\":[电影院,网吧,洗浴,足疗,KTV,酒吧,夜店,台球],\"travel\":[景点,公园,游乐场,动物园],\"shopping\":[超市,商场,团购,步行街,便利店,五金店,家具城,书店],\"live\":[银行,ATM,医院,药店,快递,厕所,汽车维修,理发店,邮局,洗车,美容院,移动营业厅,联通营业厅,电信营业厅]}\n" +
                        "}";
                // The return value is unused; the call works by replacing the listItems field,
                // which the adapter below is built from.
                parseAnchorTable(code, postcode);

                anchorEntities = anchorInfoUtil.getAnchorEnityList();
                anchorAdapter = new AnchorEntityAdapter(getContext(), anchorEntities);
                listItemAdapter = new AnchorListItemAdapter(getContext(), listItems);

                // The widget gets both adapters before selection, anchor setup and scrolling,
                // because those steps work on the newly bound data.
                anchorListWidget.anchorAdapter = anchorAdapter;
                anchorListWidget.listAdapter = listItemAdapter;
                anchorListWidget.listView.setAdapter(listItemAdapter);
                anchorListWidget.bindAnchorAdapter(anchorAdapter);
                anchorListWidget.selectItem(0, -1);
                anchorListWidget.initAnchors();
                anchorListWidget.scrollToAnchor(anchorListWidget.currentAnchor);
            }
            // Fills the search label's format string with the center POI's name.
            searchTextView.setText(String.format(getString(R.string.search_arround_poi_name), centerPoi.getName()));
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setAnchorVisibility(View.VISIBLE);
        } else {
            setAnchorVisibility(View.GONE);
        }
    }

    /**
     * Parses the table and chooses a category set by whether code appears in the citycode array,
     * storing the parsed rows in listItems. On JSONException it prints the trace and returns null,
     * leaving listItems unchanged.
     */
    private ArrayList<AnchorInfoUtil.AnchorListItemEntity> parseAnchorTable(String result, String code) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
            JSONArray citycode = jsonObject.optJSONArray("citycode");
            if (listContains(toStringList(citycode), code)) {
                listItems = anchorInfoUtil.parserCodeTable(jsonObject.optJSONObject("onecity"));
            } else {
                listItems = anchorInfoUtil.parserCodeTable(jsonObject.optJSONObject("othercity"));
            }
            return listItems;
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

        return null;
    }

    /**
     * Linear search using equals on each element, so a null element would throw.
     */
    private static boolean listContains(ArrayList<String> list, String s) {
        for (String string : list) {
            if (string.equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies each array entry with getString, which throws JSONException for an entry that cannot
     * be read as a string.
     */
    private static ArrayList<String> toStringList(JSONArray jsonArray) throws JSONException {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(jsonArray.getString(i));
        }
        return list;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Marks when the page started, for the 800 ms back-key guard in onKeyDown.
        startTime = System.currentTimeMillis();
    }

    @Override
    public final void onAnchorItemClick(int direction, int index) {
        AnchorInfoUtil.AnchorListEntity entity = null;
        AnchorInfoUtil.AnchorListItemEntity itemEntity = listItems.get(direction);
        if (index == 0) {
            entity = itemEntity.leftEntity;
        } else if (index == 1) {
            entity = itemEntity.rightEntity;
        }
        // Sets bit 2 of the SuperId marker; onResume resets it and sets bit 1.
        SuperId.getInstance().setBit2("06");
        SearchManagerImpl arroundManager = new SearchManagerImpl();
        PoiSearchUrlFactoryImpl factoryImpl = new PoiSearchUrlFactoryImpl();
        // Builds an around-search request for the tapped category name at the center point, then
        // marks it with the center POI id and specialpoi 0 before searching within searchBounds.
        PoiSearchUrlWrapper urlWrapper = factoryImpl.arroundSearch(entity.name, null, centerPoi.getPoint(), 2);
        urlWrapper.center = centerPoi.getId();
        urlWrapper.specialpoi = 0;
        arroundManager.searchAround(urlWrapper, searchBounds, 2, null);
    }

    @Override
    public void onClick(View view) {
        // Back closes the page. The search label opens SearchFromArroundFragment with the current
        // center, asking it to draw that center.
        if (view == backButton) {
            finishFragment();
        } else if (view == searchTextView) {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putInt("search_type", 1);
            bundle.putString("from_page", String.valueOf(220000));
            bundle.putObject("POI", centerPoi);
            bundle.putBoolean("draw_center", true);
            startFragment(SearchFromArroundFragment.class, bundle);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key is always consumed.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A back press within 800 ms of onStart is consumed, so the page cannot be closed
            // right after it opens.
            if (System.currentTimeMillis() - this.startTime < 800) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Portrait gives the list a 30 left margin; landscape adds a 20 right margin. The list
        // fills its parent with weight 1 in both cases.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
            layoutParams.setMargins(30, 0, 0, 0);
            anchorListWidget.setLayoutParams(layoutParams);
        } else {
            layoutParams.setMargins(30, 0, 20, 0);
            anchorListWidget.setLayoutParams(layoutParams);
        }
        // Resets SuperId on each resume, then sets bit 1 to "b"; onAnchorItemClick later adds bit
        // 2.
        SuperId.getInstance().reset();
        SuperId.getInstance().setBit1("b");
    }

    /**
     * The scroll callbacks are required by AbsListView.OnScrollListener and do nothing here.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    /**
     * 设置锚点视图可见性
     */
    private void setAnchorVisibility(int visibility) {
        // Returns early when the anchor column already has the requested visibility.
        if (anchorListWidget.anchorView.getVisibility() == visibility) {
            return;
        }
        anchorListWidget.anchorView.setVisibility(visibility);
    }

    @Override
    public final void onAnchorActionLog(String name, int i) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", name);
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        if (i == 0) {
            LogManager.actionLogV2(pageId, "B010", json);
        } else if (i == 1) {
            LogManager.actionLogV2(pageId, "B011", json);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Same layout rules as onResume, keyed on the new orientation. It also shows the anchor
        // column in portrait and hides it in landscape, since the refresh sets visibility only
        // once.
        super.onConfigurationChanged(newConfig);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
            setAnchorVisibility(View.VISIBLE);
            layoutParams.setMargins(30, 0, 0, 0);
        } else {
            setAnchorVisibility(View.GONE);
            layoutParams.setMargins(30, 0, 20, 0);
        }

        anchorListWidget.setLayoutParams(layoutParams);
    }
}
