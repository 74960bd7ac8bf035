/*
 * Starts search network requests through CC.get and passes their parsed results back to caller
 * callbacks. Each request method fills a parameter object and pairs it with a callback. The
 * parameter object is short-URL parameters, a POI id detail wrapper, or a POI search URL wrapper
 * tagged with the scene's super id. For id searches the callback is IdSearchCallback: its prepare
 * turns the response bytes into an AosPoiSearchParser, which callback then hands on. In the
 * id-search paths a null caller callback is allowed, and results and errors are then dropped.
 */
package com.autonavi.minimap.search.inter.impl;

import android.graphics.Rect;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.SuperId;
import com.autonavi.map.search.net.wrapper.PoiIdDetailWrapper;
import com.autonavi.map.search.net.wrapper.ShortURLParam;
import com.autonavi.minimap.search.inter.ISearchRequestManager;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.minimap.search.model.PoiSearchUrlWrapper;
import com.autonavi.server.AosPoiSearchParser;
import com.autonavi.server.ShortURLResponser;

public class SearchRequestManagerImpl implements ISearchRequestManager {
    /**
     * Wraps the caller's callback in ShortURLResponser.ShortURLCallback and returns the Cancelable
     * straight from CC.get.
     */
    @Override
    public Callback.Cancelable shortUrl(String flag, String address, Callback<ShortURLResponser> callback) {
        ShortURLParam shortURLParam = new ShortURLParam();
        shortURLParam.address = address;
        shortURLParam.flag = flag;
        return CC.get(new ShortURLResponser.ShortURLCallback(callback), shortURLParam);
    }

    /**
     * Delegates to idSearchParser with no parser to reuse and no loading message. It then unwraps
     * the parser to its IPoiSearchResultData before the result reaches the caller.
     */
    @Override
    public Callback.Cancelable idSearch(String id, String searchOperate, String sugPoiName, String sugAdcode, final Callback<IPoiSearchResultData> callback) {
        return idSearchParser(id, searchOperate, sugPoiName, sugAdcode, new Callback<AosPoiSearchParser>() {
            @Override
            public void callback(AosPoiSearchParser aosPoiSearchParser) {
                if (callback != null) {
                    callback.callback(aosPoiSearchParser.getResult());
                }
            }

            @Override
            public void error(Throwable e, boolean flag) {
                if (callback != null) {
                    callback.error(e, flag);
                }
            }
        }, null, null);
    }

    /**
     * If a parser is passed, prepare resets and refills it instead of creating a new one, and
     * sugPoiName becomes the keyword on its result. loadingMessage is returned by
     * IdSearchCallback.getLoadingMessage.
     */
    @Override
    public Callback.Cancelable idSearchParser(String id, String searchOperate, String sugPoiName, String sugAdcode, Callback<AosPoiSearchParser> callback, AosPoiSearchParser aosPoiSearchParser, String loadingMessage) {
        PoiIdDetailWrapper poiIdDetailWrapper = new PoiIdDetailWrapper();
        poiIdDetailWrapper.id = id;
        poiIdDetailWrapper.search_operate = searchOperate;
        poiIdDetailWrapper.sugpoiname = sugPoiName;
        poiIdDetailWrapper.sugadcode = sugAdcode;
        return CC.get(new IdSearchCallback(callback, sugPoiName, aosPoiSearchParser, loadingMessage), poiIdDetailWrapper);
    }

    /**
     * Builds the request with PoiSearchUrlFactoryImpl.idSearch using the rect and keyword, then
     * tags it with the current scene id from SuperId. The keyword is given to IdSearchCallback,
     * but because the parser is null, prepare creates a new parser and does not set the keyword on
     * it.
     */
    public static Callback.Cancelable idSearchWithRect(String id, String searchOperate, String keyword, Rect rect, final Callback<IPoiSearchResultData> callback) {
        PoiSearchUrlWrapper idSearch = new PoiSearchUrlFactoryImpl().idSearch(id, rect, 1, searchOperate, keyword, "");
        idSearch.superid = SuperId.getInstance().getScenceId();
        return CC.get(new IdSearchCallback(new Callback<AosPoiSearchParser>() {
            @Override
            public final void callback(AosPoiSearchParser aosPoiSearchParser) {
                if (callback != null) {
                    callback.callback(aosPoiSearchParser.getResult());
                }
            }

            @Override
            public final void error(Throwable e, boolean flag) {
                if (callback != null) {
                    callback.error(e, flag);
                }
            }
        }, keyword, null, null), idSearch);
    }

    /**
     * Works like idSearchWithRect but also sets transfer_tupu_parentid and sets transfer_tupu_sug
     * to "1" on the wrapper before it is sent.
     */
    public static Callback.Cancelable idSearchWithTupu(String id, String transferTupuParentId, String searchOperate, String keyword, Rect rect, final Callback<IPoiSearchResultData> callback) {
        PoiSearchUrlWrapper idSearch = new PoiSearchUrlFactoryImpl().idSearch(id, rect, 1, searchOperate, keyword, "");
        idSearch.transfer_tupu_parentid = transferTupuParentId;
        idSearch.transfer_tupu_sug = "1";
        idSearch.superid = SuperId.getInstance().getScenceId();
        return CC.get(new IdSearchCallback(new Callback<AosPoiSearchParser>() {
            @Override
            public final void callback(AosPoiSearchParser aosPoiSearchParser) {
                if (callback != null) {
                    callback.callback(aosPoiSearchParser.getResult());
                }
            }

            @Override
            public final void error(Throwable e, boolean flag) {
                if (callback != null) {
                    callback.error(e, flag);
                }
            }
        }, keyword, null, null), idSearch);
    }

    /**
     * Connects CC.get to a Callback<AosPoiSearchParser>. prepare builds the parser, whose type
     * matches what callback forwards; error is passed on unchanged; getLoadingMessage returns the
     * message given at construction, which may be null.
     */
    static class IdSearchCallback implements Callback.LoadingCallBack, Callback.PrepareCallback<byte[], AosPoiSearchParser> {
        private Callback<AosPoiSearchParser> callback;
        private String searchKeyword;
        private AosPoiSearchParser parser;
        private String loadingMessage;

        IdSearchCallback(Callback<AosPoiSearchParser> callback, String searchKeyword, AosPoiSearchParser parser, String loadingMessage) {
            this.callback = callback;
            this.searchKeyword = searchKeyword;
            this.parser = parser;
            this.loadingMessage = loadingMessage;
        }

        @Override
        public void callback(AosPoiSearchParser aosPoiSearchParser) {
            if (callback != null) {
                callback.callback(aosPoiSearchParser);
            }
        }

        @Override
        public void error(Throwable e, boolean flag) {
            if (callback != null) {
                callback.error(e, flag);
            }
        }

        @Override
        public AosPoiSearchParser prepare(byte[] bs) {
            AosPoiSearchParser result;
            // Reuse the supplied parser after clearing its previous result
            if (parser != null) {
                result = parser;
                // The reused parser's previous result is reset and given this search's keyword
                // before the new bytes are parsed into it.
                parser.getResult().resetAll();
                parser.getResult().setSearchKeyword(searchKeyword);
            } else {
                // A new parser is created with the "DATA_CENTER_STORE_POIDETAIL" tag, and
                // searchKeyword is not applied in this branch.
                result = new AosPoiSearchParser("DATA_CENTER_STORE_POIDETAIL");
            }
            // Both branches parse the raw bytes into the chosen parser, so a reused parser ends up
            // holding the new response.
            result.parser(bs);
            return result;
        }

        @Override
        public String getLoadingMessage() {
            return loadingMessage;
        }
    }
}
