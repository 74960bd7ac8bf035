/*
 * Unit checks on the search result model and the request factory, run under Robolectric because
 * the factory takes an android Rect. page builds a parsed result from JSON, with a chosen request
 * page and twelve city suggestions, and the first two tests read its paging back. The factory test
 * builds a request of each kind, then shows that a fresh factory still reuses the last keyword
 * request when a city is picked.
 */
package com.autonavi.minimap.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.autonavi.minimap.search.inter.impl.PoiSearchUrlFactoryImpl;
import com.autonavi.minimap.search.model.PoiSearchResultData;
import com.autonavi.minimap.search.model.PoiSearchUrlWrapper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the search jobs rest on: how a result is read page by page, and how requests are
 * built and re-run in another city.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiSearchRulesTest {

    /**
     * Sets pagenum on the request before parsing, since the result reports its current page from
     * the request. parse must return true or the test fails here. total is spliced in as a JSON
     * number, and pois as the raw body of poi_list.
     */
    static PoiSearchResultData page(int pagenum, int total, String pois) throws Exception {
        PoiSearchResultData data = new PoiSearchResultData();
        PoiSearchUrlWrapper request = new PoiSearchUrlWrapper();
        request.pagenum = pagenum;
        data.setRequest(request);
        assertTrue(data.parse(new JSONObject("{\"code\":1,\"total\":" + total + ",\"poi_list\":[" + pois + "],"
                + "\"suggestion\":{\"citys\":[" + cities(12) + "]}}")));
        return data;
    }

    /**
     * Builds n comma-separated city objects named c0 to c(n-1), each with total i+1. For n=12 the
     * last one is named c11 with total 12.
     */
    static String cities(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(i > 0 ? "," : "").append("{\"name\":\"c").append(i).append("\",\"total\":").append(i + 1).append('}');
        }
        return b.toString();
    }

    @Test
    public void resultIsReadAsThePageItWasAskedFor() throws Exception {
        PoiSearchResultData data = page(2, 23, "{\"id\":\"a\",\"name\":\"A\",\"longitude\":116.4,\"latitude\":39.9},{\"id\":\"b\",\"name\":\"B\"}");
        assertEquals(2, data.getCurPoiPage());
        // 23 results make three pages, so page 2 is not the last one and preloading the next page
        // is wanted.
        assertEquals(3, data.getTotalPoiPage());
        assertEquals(2, data.getPoiList(2).size());
        // Only the parsed page is held, so asking for any other page gives null, not an empty
        // list.
        assertNull(data.getPoiList(1));
        assertTrue(data.needPreload());
        // A POI without a point is left out of the ones shown on the map.
        assertEquals(1, data.getPoiResultWithGeo(2).size());
        assertEquals("a", data.getPoiResultWithGeo(2).get(0).getId());
        // City suggestions come ten a page.
        assertEquals(2, data.getCitySuggestionTotalPage());
        // Twelve cities at ten a page leave two on page 2: c10 and c11.
        assertEquals(2, data.getCitySuggestion(2).size());
        assertEquals("c10", data.getCitySuggestion(2).get(0).title);
        // A null JSON object is answered with false rather than an exception.
        assertFalse(data.parse(null));
    }

    @Test
    public void lastPageNeedsNoPreload() throws Exception {
        // Page 3 of 23 results is the last of three pages, so nothing further is preloaded.
        assertFalse(page(3, 23, "{\"id\":\"z\",\"name\":\"Z\"}").needPreload());
    }

    @Test
    public void requestsByQueryType() {
        PoiSearchUrlFactoryImpl factory = new PoiSearchUrlFactoryImpl();
        // An around search with neither a rect nor a centre point gets no request at all.
        assertNull(factory.arroundSearch("bank", null, null, 1));
        PoiSearchUrlWrapper keyword = factory.keywordSearch("bank", new Rect(0, 0, 10, 10), 2, "ba");
        assertEquals("TQUERY", keyword.query_type);
        assertEquals(2, keyword.pagenum);
        PoiSearchUrlWrapper id = factory.idSearch("B1", null, 2, "bank", "110000", null);
        assertEquals("IDQ", id.query_type);
        // The third argument to idSearch, 2, comes back as search_operate.
        assertEquals(2, id.search_operate);
        // Picking another city re-runs the last request there, from page 1 and without the map rect.
        factory.keywordSearch("bank", new Rect(0, 0, 10, 10), 3, "ba");
        // A new factory instance still sees the request made above, so the last request is kept in
        // state shared across instances.
        PoiSearchUrlWrapper city = new PoiSearchUrlFactoryImpl().citySuggestionSearch("310100");
        assertEquals("bank", city.keywords);
        assertEquals("310100", city.city);
        assertEquals(1, city.pagenum);
        assertNull(city.geoobj);
    }
}
