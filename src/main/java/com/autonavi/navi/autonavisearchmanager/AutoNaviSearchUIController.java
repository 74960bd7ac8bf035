/*
 * Runs POI searches for the navigation fragment and passes the outcome back to it as tips or POI
 * lists. startArroundSearch sends a radius search around a point through CC.get, with this object
 * as the callback. prepare parses the raw bytes into a fresh AosPoiSearchParser, carrying over the
 * keyword and offline flag. callback then hands that parser to onNetDataFinished, which picks a
 * tip or a result display from the error code and the query type. startAlongSearch sends a
 * separate along-route request whose own anonymous callback passes the POIs to the fragment's
 * showSearchResult.
 */
package com.autonavi.navi.autonavisearchmanager;

import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.offline.Offline.dexplugin.ToolsOfflinePlugin;
import com.autonavi.minimap.offline.Offline.util.OfflineMsgCode;
import com.autonavi.minimap.search.model.PoiSearchUrlWrapper;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.navi.AutoNaviFragment;
import com.autonavi.server.AosPoiSearchParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;

import unnamed.PoiSearchResponser;

public class AutoNaviSearchUIController implements Callback.LoadingCallBack,
        Callback.PrepareCallback<byte[], AosPoiSearchParser>{
    private AutoNaviFragment autonavi_activity;
    private ProgressDlg progressDlg;
    /**
     * Radius sent unchanged as the range parameter of every around search.
     */
    private final int DEFAULT_RANGE = 3000;
    /**
     * Replaced by each finished parse; its result carries the offline flag that the next search
     * sets and prepare copies forward.
     */
    public AosPoiSearchParser searchResult;
    public IPoiSearchResultData resultData;
    /**
     * Keyword of the current request, read by prepare and getLoadingMessage, then overwritten with
     * the keyword echoed in the parsed result.
     */
    public String mKeyword = "";
    /**
     * Only the value 9 changes behaviour: it makes an own-location result show a no-result tip.
     */
    public int searchFor;

    private boolean isShowLoading = true;

    public AutoNaviSearchUIController(AutoNaviFragment autonavi_activity, String keyword) {
        // The constructor's keyword only seeds this parser and does not set mKeyword, which stays
        // empty until a search starts.
        searchResult = new AosPoiSearchParser(keyword);
        this.autonavi_activity = autonavi_activity;
    }

    public void onNetDataFinished(AosPoiSearchParser searchResult) {
        // The dialog is closed before any branch, so every return path below leaves no progress
        // dialog open.
        closeProgessDialog();
        this.searchResult = searchResult;
        resultData = this.searchResult.getResult();
        mKeyword = resultData.getSearchKeyword();

        // For the success code, the server message is shown unless this is an offline navigation
        // search, and processing then continues to the query type.
        if (this.searchResult.errorCode == OfflineMsgCode.CODE_NATIVE_POI_SUCCESS.getnCode()) {
            if (this.searchResult.getResult() == null || !this.searchResult.getResult().isM_bOfflineNavi()) {
                CC.showLongTips(this.searchResult.errorMessage);
            }
        }else if(this.searchResult.errorCode== OfflineMsgCode.CODE_NATIVE_POI_NORESULT.getnCode()){
            CC.showLongTips(this.searchResult.errorMessage);
            return;
        }else if(this.searchResult.errorCode== 1){

        }else if(this.searchResult.errorCode == -1){
            if(ToolsOfflinePlugin.isExistOffliePlugin()){
                if (this.searchResult.getResult() != null && this.searchResult.getResult().isM_bOfflineNavi()) {
                    return ;
                }
                CC.showLongTips(OfflineMsgCode.CODE_NATIVE_POI_NODATA.getStrCodeMsg());
                return ;
            }else{
                CC.showLongTips("请检查网络后重试");
                return ;
            }
        }else{
            // Any other error code shows the generic no-result string resource and stops.
            int resId = R.string.ic_net_error_noresult;
            CC.showLongTips(autonavi_activity.getResources().getString(resId));
            return ;
        }

        int queryType = resultData.getQueryType();
        switch (queryType) {
            // Type 1 stops silently for own-location results, unless searchFor is 9. With no
            // locate-city list it shows the no-result tip; with a list it ends without further
            // action.
            case 1:
                boolean isLocalSelf = resultData.isLocSelf();
                if (isLocalSelf) {
                    if (this.searchFor == 9) {
                        CC.showLongTips("未查找到结果");
                    }
                    return;
                }
                ArrayList<POI> locatPois = resultData.getLocateCities();
                if (locatPois == null) {
                    int resId = R.string.ic_net_error_noresult;
                    CC.showLongTips(autonavi_activity.getResources().getString(resId));
                    return;
                }
                break;
            case 2:
            case 3:
            case 5:
                // If requestflag is false, a no-result tip is shown, but the results are still
                // opened afterwards.
                if(!searchResult.requestflag)
                {
                    CC.showLongTips("未查找到结果");
                }
                openAroundResultActivity();
                break;
            default:
                if(!searchResult.requestflag)
                {
                    CC.showLongTips("未查找到结果");
                }
                break;

        }
    }

    private void openAroundResultActivity() {
        if(null!=autonavi_activity)
        {
            // POIs reach the fragment only when the list is non-empty and the total size is
            // positive. A null or empty list gives the no-result tip, while a non-empty list with
            // a total size of 0 shows nothing.
            ArrayList<POI> poiLists = resultData.getPoiResults();
            if (poiLists != null && poiLists.size() > 0) {
                int size = resultData.getPoiTotalSize();
                if (poiLists.size() > 0 && size > 0) {
                    autonavi_activity.showTipPois(poiLists);
                }
            }else{
                int resId = R.string.ic_net_error_noresult;
                CC.showLongTips(autonavi_activity.getResources().getString(resId));
            }
        }
    }

    public void closeProgessDialog() {
        if (progressDlg !=null) {
            progressDlg.dismiss();
        }
    }

    public void startArroundSearch(String keyword, GeoPoint point, boolean bOfflineSearch) {
        int range = DEFAULT_RANGE;
        // The offline flag is stored on the current result because prepare copies it from there
        // into the parser for this response.
        if (searchResult != null && searchResult.getResult() != null)
        {
            searchResult.getResult().setM_bOfflineNavi(bOfflineSearch);
        }

        mKeyword = keyword;
        PoiSearchUrlWrapper wrapper = new PoiSearchUrlWrapper();
        wrapper.query_type = "RQBXY";
        wrapper.keywords = keyword;
        // The input point holds pixel coordinates. The converted point's x becomes the longitude
        // and its y the latitude of the request.
        DPoint startPoint = VirtualEarthProjection.PixelsToLatLong(point.x, point.y, 20);
        String lonStr = String.valueOf(startPoint.x);
        String latStr = String.valueOf(startPoint.y);
        wrapper.longitude = lonStr;
        wrapper.latitude = latStr;
        wrapper.search_operate = 2;
        wrapper.range = String.valueOf(range);
        boolean bIsInAroundSearch = true;
        bIsInAroundSearch = autonavi_activity.inAlongSearch;
        // Clearing this makes getLoadingMessage return an empty string for this request.
        isShowLoading = false;
        // This object receives the raw bytes in prepare and the parsed parser in callback.
        CC.get(this, wrapper);
    }

    @Override
    public void error(Throwable exception, boolean isOnCallback) {

    }

    @Override
    public AosPoiSearchParser prepare(byte[] result) {
        // A new parser is built for each response, and the keyword and offline flag are set before
        // parsing so the result reflects this request.
        AosPoiSearchParser aosPoiSearchParser = new AosPoiSearchParser(mKeyword);
        aosPoiSearchParser.getResult().setSearchKeyword(mKeyword);
        if (searchResult != null && searchResult.getResult() != null) {
            aosPoiSearchParser.getResult().setM_bOfflineNavi(searchResult.getResult().isM_bOfflineNavi());
        }
        aosPoiSearchParser.parser(result);
        return aosPoiSearchParser;
    }

    @Override
    public void callback(AosPoiSearchParser aosPoiSearchParser) {
        onNetDataFinished(aosPoiSearchParser);
    }

    @Override
    public String getLoadingMessage() {
        // The result is empty when loading is hidden. Otherwise it is the searching text plus the
        // keyword in quotes, with the quotes left out when the keyword is empty.
        String loadStr = "";
        if (isShowLoading) {
            loadStr = "正在搜索";
            loadStr += (TextUtils.isEmpty(mKeyword) ? "" : "\"" + mKeyword + "\"");
        }
        return loadStr;
    }

    public void startAlongSearch(ArrayList<String> poiTypes, ArrayList<GeoPoint> routeLinePoints, final int index) {

        // Nothing is sent without a fragment and its naviParams. index is passed back unchanged to
        // showSearchResult.
        if(autonavi_activity== null||null == autonavi_activity.naviParams)
            return;
        AutoNaviAlongSearchParam param = new AutoNaviAlongSearchParam();
        param.setParam(poiTypes,routeLinePoints);

        CC.get(new Callback.PrepareCallback<byte[], PoiSearchResponser>() {
            @Override
            @Callback.Loading(message = "正在搜索")
            public void callback(PoiSearchResponser alongSearchParser) {
               // Null responses or POI lists are dropped silently; otherwise the POIs are copied
               // into a new ArrayList before being handed to the fragment.
               if(alongSearchParser!=null && alongSearchParser.pois!=null)
               {
                    ArrayList<POI> pois = new ArrayList<POI>(alongSearchParser.pois);
                   autonavi_activity.showSearchResult(pois, index, false);
               }
            }

            @Override
            public void error(Throwable exception, boolean isOnCallback) {
                return;
            }

            @Override
            public PoiSearchResponser prepare(byte[] result) {
                PoiSearchResponser parser = new PoiSearchResponser();
                // Encoding and JSON errors are only logged, and the partly filled parser is still
                // returned, so callback may receive null pois.
                try {
                    parser.parser(result);
                }catch (UnsupportedEncodingException e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
                catch (JSONException e1) {
                    CatchExceptionUtil.normalPrintStackTrace(e1);
                }
                return parser;
            }
        }, param);
    }
}
