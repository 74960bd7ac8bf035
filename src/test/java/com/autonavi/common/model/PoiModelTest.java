/*
 * Exercises the place model. GeoPoint keeps the degrees it was built from, MapUtil measures
 * distances and turns metres into text, the extension views of a POI share one underlying place,
 * and JsonHelper builds a POI from a page's JSON.
 */
package com.autonavi.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.autonavi.common.utils.JsonHelper;
import com.autonavi.common.utils.MapUtil;
import com.autonavi.minimap.favorites.FavoritePOI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PoiModelTest {

    @Test
    public void geoPointKeepsLongitudeAndLatitude() {
        GeoPoint p = new GeoPoint(116.397, 39.908);
        assertEquals(116.397, p.getLongitude(), 1e-5);
        assertEquals(39.908, p.getLatitude(), 1e-5);
        // Rebuilding from the raw x and y gives an equal point, so equality follows those two
        // fields.
        assertEquals(p, new GeoPoint(p.x, p.y));
    }

    @Test
    public void distancesAndTheirTexts() {
        float d = MapUtil.getDistance(new GeoPoint(116.397, 39.908), new GeoPoint(121.473, 31.230));
        // The distance is in metres and is accepted within 10000 of 1067000.
        assertEquals(1067000, d, 10000);
        // 860 stays in 米. 12340 gives 12.3公里 with one decimal, and 2000 gives 2公里 with no decimal.
        assertEquals("860米", MapUtil.getLengDesc(860));
        assertEquals("12.3公里", MapUtil.getLengDesc(12340));
        assertEquals("2公里", MapUtil.getLengDesc(2000));
    }

    @Test
    public void extensionViewsShareThePlace() {
        POI poi = POIFactory.createPOI("Home", new GeoPoint(116.397, 39.908));
        // as returns a view on the same place. The custom name and saved flag set through it are
        // read back through a second as call, and the base name shows through the view.
        FavoritePOI fav = poi.as(FavoritePOI.class);
        fav.setCustomName("my home");
        fav.setSaved(true);

        assertEquals("Home", fav.getName());
        assertEquals("my home", poi.as(FavoritePOI.class).getCustomName());
        assertTrue(poi.as(FavoritePOI.class).isSaved());
        POI copy = fav.clone();
        // The clone is a different object but keeps the extension's custom name.
        assertNotSame(poi, copy);
        assertEquals("my home", copy.as(FavoritePOI.class).getCustomName());
    }

    @Test
    public void poiFromPageJson() {
        // mx and my are taken unchanged as the point's raw x and y.
        POI poi = JsonHelper.getPoiFromJson("{\"mId\":\"B001\",\"mName\":\"Station\",\"mx\":221010000,\"my\":101710000}");
        assertEquals("B001", poi.getId());
        assertEquals("Station", poi.getName());
        assertEquals(221010000, poi.getPoint().x);
        // Text that is not JSON gives null.
        assertNull(JsonHelper.getPoiFromJson("not json"));
    }
}
