/*
 * Checks how VoiceTaskResult reads a server task and what clear keeps, and that RouteChoiceUtil
 * converts between route-choice strings and numbers both ways.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules the voice jobs rest on: reading the server's task, and the route preferences of a spoken navigation. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRulesTest {

    @Test
    public void parseStripsSourceApplicationAndClearKeepsSession() throws Exception {
        VoiceTaskResult result = new VoiceTaskResult();
        // The sourceApplication parameter sits between two others here, and only it and one of its
        // '&' separators are removed.
        result.parse(new JSONObject("{\"task_type\":\"navi\",\"sub_task_type\":\"\",\"session_id\":\"s1\","
                + "\"schema\":\"app://navi?lat=1&sourceApplication=x&lon=2\",\"route_not_found\":\"1\"}"));
        assertEquals("navi", result.taskType);
        assertEquals("app://navi?lat=1&lon=2", result.schema);
        // clear empties the task fields but keeps sessionId, so later tasks of the same session
        // still carry it.
        result.clear();
        assertNull(result.taskType);
        assertEquals("s1", result.sessionId);
        // With sourceApplication last, the '&' before it goes too, leaving no trailing separator.
        result.parse(new JSONObject("{\"schema\":\"app://navi?lat=1&sourceApplication=x\"}"));
        assertEquals("app://navi?lat=1", result.schema);
    }

    @Test
    public void routeChoiceRoundTripsThroughTheNaviStyle() {
        // "24" and style 6 map to each other both ways, and a null choice gives style 0.
        assertEquals(6, RouteChoiceUtil.getStyle("24"));
        assertEquals("24", RouteChoiceUtil.getRoutingChoice(6));
        assertEquals(0, RouteChoiceUtil.getStyle(null));
        assertEquals(1, RouteChoiceUtil.getRoutePlan("2"));
        assertEquals(3, RouteChoiceUtil.getRouteStrategy("48"));
    }
}
