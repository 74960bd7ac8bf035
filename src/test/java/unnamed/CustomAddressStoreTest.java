/*
 * Checks that named addresses written through CustomAddressHelper are read back by a separate
 * CustomPoiManager built on the same application, so both go through the same storage. The tests
 * build POIs with POIFactory and integer GeoPoints, and they cover ordering, unique names,
 * renaming and deletion.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.minimap.myProfile.CustomPoi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomAddressStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The integer coordinates are stored unchanged, which the x check reads back.
     */
    private static POI poi(String name, int x, int y) {
        POI poi = POIFactory.createPOI();
        poi.setName(name);
        poi.setPoint(new GeoPoint(x, y));
        return poi;
    }

    @Test
    public void namedAddressesAreKeptNewestFirstAndNamesStayUnique() {
        CustomAddressHelper helper = new CustomAddressHelper(context);
        assertTrue(helper.addAddress("gym", poi("Gym", 221010, 101731)));
        assertTrue(helper.addAddress("school", poi("School", 221020, 101741)));
        // A name already in use is refused: the count stays at 2, and the first "gym" keeps its
        // place with x 221010.
        assertFalse(helper.addAddress("gym", poi("Other gym", 221030, 101751)));

        List<CustomPoi> pois = new CustomPoiManager(context).loadAll();
        assertEquals(2, pois.size());
        // The newest address comes first, so "school" is at index 0.
        assertEquals("school", pois.get(0).getCustomName());
        assertEquals("Gym", pois.get(1).getPOI().getName());
        assertEquals(221010, pois.get(1).getPOI().getPoint().x);
    }

    @Test
    public void renamingKeepsThePlaceAndDeletingRemovesOnlyThatName() {
        CustomAddressHelper helper = new CustomAddressHelper(context);
        helper.addAddress("gym", poi("Gym", 221010, 101731));
        helper.addAddress("school", poi("School", 221020, 101741));
        // The custom name changes from "gym" to "pool" along with the POI.
        helper.replaceAddress("gym", "pool", poi("Pool", 221040, 101761));

        CustomPoiManager manager = new CustomPoiManager(context);
        // The renamed entry keeps index 1, the place "gym" held.
        assertEquals("pool", manager.loadAll().get(1).getCustomName());
        // Deletion is by custom name, and only that entry goes.
        manager.deleteByName("school");
        List<CustomPoi> pois = manager.loadAll();
        assertEquals(1, pois.size());
        assertEquals("Pool", pois.get(0).getPOI().getName());
    }
}
