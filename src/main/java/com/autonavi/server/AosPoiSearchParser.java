/*
 * Fills the shared POI search result object from a server response. Both constructors fetch that
 * object from the ISearchManager service looked up through CC. parser lets the superclass
 * parseHeader read the header and return the JSON body, then passes the body to the result's own
 * parse only for errorCode 1 or 7, keeping its outcome in requestflag. Both parser and setRequest
 * use the same result object, so it must come from the service or from setResult before either
 * runs.
 */
package com.autonavi.server;

import com.autonavi.common.CC;
import com.autonavi.minimap.search.inter.ISearchManager;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.minimap.search.model.PoiSearchUrlWrapper;

import org.json.JSONObject;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

@Keep
@KeepClassMembers
public class AosPoiSearchParser extends AbstractAOSResponser {

    /**
     * Stays null when no ISearchManager service is registered, because neither constructor assigns
     * it otherwise.
     */
    private IPoiSearchResultData resultData;
    public boolean requestflag;
    public static final String DATA_CENTER_STORE_KEY = "POI_SEARCH_RESULT";
    public static final String DATA_CENTER_STORE_KEY_TEMP = "POI_SEARCH_RESULT_TEMP";
    public static final String DATA_CENTER_STORE_KEY_NEW = "POI_SEARCH_RESULT_NEW";
    public static final String DATA_CENTER_AUTONAVI_SEARCH_STORE_KEY = "DATA_CENTER_AUTONAVI_SEARCH_STORE_KEY";
    public static final String DATA_CENTER_ARROUND_STORE = "DATA_CENTER_ARROUND_STORE";
    public static final String DATA_CENTER_BRAND_STORE = "DATA_CENTER_BRAND_STORE";
    public static final String DATA_CENTER_STORE_POIDETAIL = "DATA_CENTER_STORE_POIDETAIL";
    public static final String DATA_CENTER_DISCOVER = "DATA_CENTER_DISCOVER";
    public static final String DATA_CENTER_STORE_KEY_MBOX="DATA_CENTER_STORE_KEY_MBOX";

    public AosPoiSearchParser(String sKey) {
        ISearchManager searchManager = CC.getService(ISearchManager.class);
        if (searchManager != null) {
            this.resultData = searchManager.getPoiSearchResultData();
        }
    }

    public AosPoiSearchParser() {
        ISearchManager searchManager = CC.getService(ISearchManager.class);
        if (searchManager != null) {
            this.resultData = searchManager.getPoiSearchResultData();
        }
    }

    public IPoiSearchResultData getResult() {
        return resultData;
    }

    public void setResult(IPoiSearchResultData data) {
        this.resultData = data;
    }

    @Override
    public void parser(byte[] data) {
        JSONObject datajson = super.parseHeader(data);
        // For any other code, requestflag and the result object are left as they were, so
        // requestflag keeps its previous value.
        if (errorCode == 1 || errorCode == 7) {
            requestflag = this.resultData.parse(datajson);
        }

    }

    /**
     * Ignores the code passed in and returns the message that the header parse stored.
     */
    @Override
    public String getErrorDesc(int iErrorcode) {
        return errorMessage;
    }

    public void setRequest(PoiSearchUrlWrapper mPoiSearchUrlWrapper) {
        this.resultData.setRequest(mPoiSearchUrlWrapper);

    }

}
