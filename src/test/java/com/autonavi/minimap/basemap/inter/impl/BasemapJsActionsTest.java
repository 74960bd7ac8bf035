/*
 * Tests the setFavoriteMark page action that Controller registers, as seen from a web page on the
 * home fragment. The mark toggles: a place that is not saved opens the save-edit page, and one
 * that is saved is removed and the page is told through callJs. Without poiInfo, the action falls
 * back to the POI in the host fragment's arguments.
 */
package com.autonavi.minimap.basemap.inter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.autonavi.common.CC;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.basemap.favorites.FavoritePOI;
import com.autonavi.minimap.basemap.save.fragment.SaveEditPointFragment;
import com.autonavi.minimap.custom.Controller;
import com.autonavi.minimap.custom.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.FavoriteManager;

/** The map module's page actions that the start registers (Controller, BasemapInitImpl). */
@RunWith(RobolectricTestRunner.class)
public class BasemapJsActionsTest {

    @Test
    public void aWebPageSavesItsPlaceThroughTheEditPageAndTheNextMarkRemovesIt() throws Exception {
        StartTest.startToHome();
        // Constructing Controller registers the page actions, so send can reach setFavoriteMark by
        // name.
        new Controller();
        NodeFragment host = CC.getLastFragment();
        POI place = POIFactory.createPOI("Lakeside Tea House", new GeoPoint(221377, 101733));
        // This argument is the place the mark falls back to when it has no poiInfo.
        host.getNodeFragmentArguments().putObject("POI", place);
        final String[] called = new String[2];
        // callJs is overridden to record the last callback name and its JSON parameter in called,
        // so the test can read what the action answered.
        JavaScriptMethods page = new JavaScriptMethods(host, null) {
            @Override
            public void callJs(String function, String param) {
                called[0] = function;
                called[1] = param;
            }
        };
        // The mark's name and mx/my match place, so the action and the asserts refer to the same
        // favourite.
        String mark = "{\"action\":\"setFavoriteMark\",\"poiInfo\":"
                + "{\"name\":\"Lakeside Tea House\",\"mx\":221377,\"my\":101733}}";

        // Not saved yet: the edit page opens on the page's place, and confirming saves it.
        page.send(new String[]{mark, "onMark"});
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof SaveEditPointFragment);
        View edit = CC.getLastFragment().getView();
        ((EditText) edit.findViewById(R.id.edit_name)).setText("Tea by the lake");
        // Confirming saves the place under the name typed above and closes the edit page, leaving
        // host on top.
        edit.findViewById(R.id.doconfirmmappoint).performClick();
        ShadowLooper.idleMainLooper();
        assertSame(host, CC.getLastFragment());
        assertTrue(FavoriteManager.getInstance().isSaved(place));
        assertEquals("Tea by the lake", place.as(FavoritePOI.class).getCustomName());

        // Saved: the mark removes it and tells the page.
        page.send(new String[]{mark, "onMark"});
        assertFalse(FavoriteManager.getInstance().isSaved(place));
        assertEquals("onMark", called[0]);
        // The page is told status false, meaning the place is no longer saved.
        assertFalse(new JSONObject(called[1]).getBoolean("status"));

        // A mark without poiInfo takes the page's own place: the edit page opens again.
        page.send(new String[]{"{\"action\":\"setFavoriteMark\"}", "onMark"});
        // The place was removed above, so the fallback place opens the edit page again instead of
        // being removed.
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof SaveEditPointFragment);
    }
}
