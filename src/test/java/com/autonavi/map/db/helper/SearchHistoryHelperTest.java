/*
 * Checks SearchHistoryHelper against a database reset before every test. Saved TipItems are listed
 * per history type, newest first, and saving a tip again leaves one entry for it instead of adding
 * another. The second test covers isUserfulPoi, which decides whether a tip is searched by its id.
 */
package com.autonavi.map.db.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.autonavi.map.db.model.TipItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.DatabaseReset;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryHelperTest {

    @Before
    public void freshDatabase() throws Exception {
        DatabaseReset.reset(SearchHistoryHelper.class);
    }

    /**
     * Only name, poiid and history type are set; getTipItems keeps types 0 and 1 apart.
     */
    private static TipItem tip(String name, String poiid, int historyType) {
        TipItem item = new TipItem();
        item.setName(name);
        item.setPoiid(poiid);
        item.setHistoryType(historyType);
        return item;
    }

    @Test
    public void aRepeatedSearchMovesToTheTopOfItsOwnHistory() throws Exception {
        SearchHistoryHelper helper = SearchHistoryHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.saveTipItem(tip("coffee", "", 0));
        // The short sleeps make the saves differ in time, so the newest-first order the asserts
        // expect is no tie; coffee, saved last, comes first.
        Thread.sleep(5);
        helper.saveTipItem(tip("bus 1", "", 1));
        helper.saveTipItem(tip("park", "B0001", 0));
        Thread.sleep(5);
        helper.saveTipItem(tip("coffee", "", 0));

        List<TipItem> items = helper.getTipItems(0);
        assertEquals(2, items.size());
        assertEquals("coffee", items.get(0).getName());
        assertEquals("park", items.get(1).getName());
        assertEquals(1, helper.getTipItems(1).size());

        helper.deleteItem(items.get(1));
        // Deleting park leaves only coffee in type 0.
        assertEquals(1, helper.getTipItems(0).size());
    }

    @Test
    public void onlyATipWithAPoiIdAndPositionIsSearchedById() {
        TipItem keyword = tip("coffee", "", 0);
        TipItem poi = tip("park", "B0001", 0);
        poi.setX(221010);
        poi.setY(101731);
        // Same position as the park but an id starting with BV, and the test expects it not to be
        // searched by id.
        TipItem busLine = tip("bus 1", "BV0001", 0);
        busLine.setX(221010);
        busLine.setY(101731);

        assertFalse(SearchHistoryHelper.isUserfulPoi(keyword));
        assertTrue(SearchHistoryHelper.isUserfulPoi(poi));
        assertFalse(SearchHistoryHelper.isUserfulPoi(busLine));
    }
}
