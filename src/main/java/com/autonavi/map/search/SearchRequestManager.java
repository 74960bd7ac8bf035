/*
 * Builds requests for a POI's details by id and for a short URL, and hands each to CC.get together
 * with a callback object that handles the response. idSearch delegates to idSearchParser and
 * passes the caller only the parsed result object. idSearchParser fills a PoiIdDetailWrapper and
 * pairs it with an IdSearchCallback, whose prepare turns the response bytes into a parser and
 * whose callback and error forward to the caller. Every public method returns the Cancelable that
 * CC.get gives back.
 */
package com.autonavi.map.search;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.map.search.net.info.param.PoiIdDetailWrapper;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.map.search.net.wrapper.ShortURLParam;
import com.autonavi.server.ShortURLResponser;
import com.autonavi.server.AosPoiSearchParser;

import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;

@KeepName
@KeepPublicClassMemberNames
public class SearchRequestManager {

    public static Callback.Cancelable idSearch(String id, String search_operate, String sugpoiname, String sugadcode,
                                      final Callback<IPoiSearchResultData> callback) {
        // A null parser and a null loading message are passed here, so prepare always builds a new
        // parser and getLoadingMessage returns null; a null caller callback silently drops both
        // results and errors.
        return idSearchParser(id, search_operate, sugpoiname, sugadcode, new Callback<AosPoiSearchParser>() {
            public final void callback(AosPoiSearchParser t) {
                if (callback != null) {
                    callback.callback(t.getResult());
                }
            }

            public final void error(Throwable ex, boolean isOnCallback) {
                if (callback != null) {
                    callback.error(ex, isOnCallback);
                }
            }
        }, null, null);
    }

    public static Callback.Cancelable idSearchParser(String id, String search_operate, String sugpoiname, String sugadcode,
                                            Callback<AosPoiSearchParser> callback, AosPoiSearchParser parser, String loadingMsg) {
        PoiIdDetailWrapper wrapper = new PoiIdDetailWrapper();
        wrapper.id = id;
        wrapper.search_operate = search_operate;
        wrapper.sugpoiname = sugpoiname;
        wrapper.sugadcode = sugadcode;
        // sugpoiname also goes to the callback object, because prepare sets it as the search
        // keyword when it reuses a supplied parser.
        return CC.get(new IdSearchCallback(callback, sugpoiname, parser, loadingMsg), wrapper);
    }

    /**
     * prepare converts raw response bytes into the AosPoiSearchParser type that callback accepts,
     * and callback and error pass through to the wrapped callback only when it is non-null.
     */
    static class IdSearchCallback implements Callback.LoadingCallBack, Callback.PrepareCallback<byte[], AosPoiSearchParser> {
        private AosPoiSearchParser parser;
        private String sugpoiname;
        private Callback<AosPoiSearchParser> callback;
        private String mLoadString;

        IdSearchCallback(Callback<AosPoiSearchParser> callback, String sugpoiname, AosPoiSearchParser parser, String loadingMsg) {
            this.callback = callback;
            this.sugpoiname = sugpoiname;
            this.parser = parser;
            this.mLoadString = loadingMsg;
        }

        public void callback(AosPoiSearchParser t) {
            if (callback != null) {
                callback.callback(t);
            }
        }

        public void error(Throwable ex, boolean isOnCallback) {
            if (callback != null) {
                callback.error(ex, isOnCallback);
            }
        }

        public AosPoiSearchParser prepare(byte[] data) {
            AosPoiSearchParser parser = null;
            // A supplied parser is reused: resetAll clears its previous result before the new
            // bytes are parsed, and the keyword is set to sugpoiname, which the fresh-parser
            // branch never sets.
            if (this.parser != null) {
                parser = this.parser;
                parser.getResult().resetAll();
                parser.getResult().setSearchKeyword(sugpoiname);
            } else {
                parser = new AosPoiSearchParser("DATA_CENTER_STORE_POIDETAIL");
            }
            // Both branches parse here, so a caller who passed its own parser gets back that same
            // instance, now holding the new data.
            parser.parser(data);
            return parser;
        }

        public String getLoadingMessage() {
            return mLoadString;
        }
    }


    /**
     * flag and address are copied into a ShortURLParam, and ShortURLResponser.ShortURLCallback
     * wraps the caller's callback to handle the reply.
     */
    public static Callback.Cancelable shortUrl(String flag, String address, final Callback<ShortURLResponser> callback) {
        ShortURLParam param = new ShortURLParam();
        param.address = address;
        param.flag = flag;
        return CC.get(new ShortURLResponser.ShortURLCallback(callback), param);
    }
}
