/*
 * Turns an offline POI query result into a suggestion response and hands it to the suggestion
 * listener on the UI thread. On success, each POI that converts to a tip is marked with data type
 * 3 and kept, up to ten of them. A failure produces a response with only the no-result code and
 * message. The response is delivered only while the top fragment has an activity; otherwise it is
 * dropped.
 */
package com.autonavi.minimap.search.view;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.map.db.model.TipItem;
import com.autonavi.minimap.offline.inter.inner.IOfflinePoiEngine;
import com.autonavi.minimap.offline.model.OfflineSearchUtil;
import com.autonavi.minimap.offline.Offline.util.OfflineMsgCode;
import com.autonavi.server.GetInputSuggestionResponser;

import java.util.ArrayList;
import java.util.List;

final class OfflinePoiSuggestCallback implements IOfflinePoiEngine.OfflinePoiQueryResponse {

    final SearchSuggestList suggestList;
    final SearchSuggestList.MyInputSuggestionListener listener;

    OfflinePoiSuggestCallback(SearchSuggestList suggestList, SearchSuggestList.MyInputSuggestionListener listener) {
        this.suggestList = suggestList;
        this.listener = listener;
    }
    @Override
    public void onPoiQuery(IOfflinePoiEngine.EnumPoiResponseType enumPoiResponseType, List<POI> list) {
        final GetInputSuggestionResponser rp = new GetInputSuggestionResponser();
        switch (enumPoiResponseType) {
            case SUCCESS:
                // The capacity of ten matches the cap applied below. POIs whose conversion returns
                // null are skipped and do not count toward it.
                rp.tipItems = new ArrayList<TipItem>(10);
                int i = 0;
                for (POI poi : list) {
                    TipItem tip = OfflineSearchUtil.poiConvertTipItem(poi);
                    if (tip != null) {
                        tip.setDataType(3);
                        rp.tipItems.add(tip);
                        // The pre-increment counts the tip just added, so the loop stops right
                        // after the tenth accepted tip. For example, twelve POIs with one failed
                        // conversion give tips from the first eleven POIs.
                        if (++i >= 10) {
                            break;
                        }
                    }
                }
                rp.errorCode = OfflineMsgCode.CODE_NATIVE_POI_SUCCESS.getnCode();
                rp.errorMessage = OfflineMsgCode.CODE_NATIVE_POI_SUCCESS.getStrCodeMsg();
                break;
            case FAIL:
                rp.errorCode = OfflineMsgCode.CODE_NATIVE_POI_NORESULT.getnCode();
                rp.errorMessage = OfflineMsgCode.CODE_NATIVE_POI_NORESULT.getStrCodeMsg();
                break;
            // Any other response type delivers the responser as it was freshly constructed,
            // without codes set here.
            default:
                break;
        }
        // With no live activity there is no runOnUiThread target, so the listener is never called
        // for this result.
        if ((CC.getLastFragment() != null) && (CC.getLastFragment().getActivity() != null)) {
            CC.getLastFragment().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.callback(rp);
                }
            });
        }
    }
}
