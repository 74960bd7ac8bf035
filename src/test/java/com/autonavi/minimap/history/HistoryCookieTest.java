/*
 * Checks the search history kept by HistoryCookie and CityHistoryCookie. Saving a repeat moves it
 * to the front, a tagged list keeps only the twenty newest entries, and deleting empties the list.
 * A new instance reads back what another one saved. Before each test, the runner's application is
 * handed to PluginManager, which the stores need.
 */
package com.autonavi.minimap.history;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.autonavi.plugin.PluginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class HistoryCookieTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The stores are kept through the host's application, which the test runner's app stands for. */
    @Before
    public void setUp() throws Exception {
        // setApplication is looked up as a declared method and made accessible; it is invoked with
        // a null target, so it is static.
        Method set = PluginManager.class.getDeclaredMethod("setApplication", Application.class);
        set.setAccessible(true);
        set.invoke(null, RuntimeEnvironment.getApplication());
    }

    @Test
    public void keywordHistoryIsNewestFirstWithoutRepeats() {
        HistoryCookie cookie = new HistoryCookie(context);
        cookie.saveHistory("bank", null);
        cookie.saveHistory("hotel", null);
        // Saving "bank" again moves it ahead of "hotel" instead of adding a second entry.
        cookie.saveHistory("bank", null);

        // A fresh instance is used, so the order must have been persisted and not only held in
        // memory; a null tag selects the plain keyword list.
        assertArrayEquals(new String[] {"bank", "hotel"}, new HistoryCookie(context).getHistoryList(null));
    }

    @Test
    public void keywordHistoryKeepsTheTwentyNewest() {
        HistoryCookie cookie = new HistoryCookie(context);
        // Saves word0 to word24. Keeping the twenty newest gives word24 first and word5 last, so
        // word0 to word4 are dropped.
        for (int i = 0; i < 25; i++) {
            cookie.saveHistory("word" + i, HistoryCookie.BUSLINE_HISTORY_COOKIE_TAG);
        }

        String[] history = cookie.getHistoryList(HistoryCookie.BUSLINE_HISTORY_COOKIE_TAG);
        assertEquals(20, history.length);
        assertEquals("word24", history[0]);
        assertEquals("word5", history[19]);
    }

    @Test
    public void clearingTheKeywordHistoryEmptiesIt() {
        HistoryCookie cookie = new HistoryCookie(context);
        cookie.saveHistory("bank", null);
        cookie.delHistoryCookie();

        assertEquals(0, cookie.getHistoryList(null).length);
    }

    @Test
    public void cityHistoryKeepsTheLastChosenCityFirst() {
        CityHistoryCookie cookie = new CityHistoryCookie(context);
        cookie.saveHistory("Beijing");
        cookie.saveHistory("Shanghai");
        cookie.saveHistory("Beijing");

        // Re-choosing Beijing brings it back to the front, and the list still holds two cities.
        assertEquals("Beijing", new CityHistoryCookie(context).getHistoryList()[0]);
        assertEquals(2, cookie.getHistoryList().length);
    }
}
