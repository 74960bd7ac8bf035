/*
 * Feeds one fixed cinema answer into AroundCinemaSearchToMapResultData. parseExtra reads the total
 * and the keyword, and parseGroup builds the district groups in the order the cinemas appear. A
 * second instance, built with the top-3 key, shows parseCinema putting every cinema into its top-3
 * group. Only JSON parsing runs, with org.json supplied by Robolectric.
 */
package com.autonavi.minimap.life.movie.model;

import static org.junit.Assert.assertEquals;

import com.autonavi.server.data.life.CinemaGroupEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cinema answer is grouped by district in answer order; recent cinemas fill the top-3 group. */
@RunWith(RobolectricTestRunner.class)
public class AroundCinemaSearchToMapResultDataTest {
    /**
     * East appears first, so it becomes group 0. C1 and C3 are both East, which makes C3 the
     * second cinema of that group. C2 alone forms West.
     */
    private static final String ANSWER = "{\"total\":3,\"keyword\":\"star\",\"cinemas\":["
            + "{\"poiid\":\"C1\",\"name\":\"A\",\"district\":\"East\",\"x\":116.4,\"y\":39.9},"
            + "{\"poiid\":\"C2\",\"name\":\"B\",\"district\":\"West\",\"x\":116.3,\"y\":39.9},"
            + "{\"poiid\":\"C3\",\"name\":\"C\",\"district\":\"East\",\"x\":116.41,\"y\":39.91}]}";

    @Test
    public void groupsByDistrictAndFillsTheRecentGroup() throws Exception {
        AroundCinemaSearchToMapResultData result = new AroundCinemaSearchToMapResultData("CINEMA");
        result.parseExtra(new JSONObject(ANSWER));
        result.parseGroup(new JSONObject(ANSWER));
        assertEquals(3, result.getTotal());
        assertEquals("star", result.getSearchKeyword());
        assertEquals(2, result.getUnderlayerData().size());
        CinemaGroupEntity east = result.getUnderlayerData().get(0);
        assertEquals("East", east.getGroupName());
        // The cinema's poiid is also copied into its POI's id.
        assertEquals("C3", east.getCinemas().get(1).getPoiid());
        assertEquals("C3", east.getCinemas().get(1).getPoi().getId());

        // The constructor key selects the top-3 handling. Group 0 of the fresh instance must
        // already exist, or get(0) would throw before any parse.
        AroundCinemaSearchToMapResultData recent = new AroundCinemaSearchToMapResultData("DATA_CENTER_STORE_KEY_TOP3");
        recent.parseCinema(recent.getUnderlayerData().get(0), new JSONObject(ANSWER));
        // All three cinemas land in the top-3 group, whatever their district.
        assertEquals(3, recent.getTop3CinemaGroupEntity().getCinemas().size());
    }
}
