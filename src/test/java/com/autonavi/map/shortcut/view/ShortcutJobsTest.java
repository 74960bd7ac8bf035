/*
 * The shortcut activity's header is tested to show a temperature and a city name. Its icon grid is
 * tested to list a city's icons, chosen by whether a GPS fix is known. The activity keeps its grid
 * pages in the private field gridAdapters, which the tests read by reflection. Before the icon
 * test, locator singletons and ShortcutManager's stored data are reset, so the fix and icon data
 * of earlier tests do not carry over.
 */
package com.autonavi.map.shortcut.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import android.widget.TextView;

import com.amap.api.service.LocationManagerProxy;
import com.autonavi.common.CC;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.db.model.Shortcut;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.location.LocationInstrument;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.server.AppServer;
import unnamed.DatabaseReset;
import unnamed.ShortcutGridAdapter;
import unnamed.ShortcutManager;

/**
 * The trip helper that the home-screen shortcut opens: it shows the weather of the city the user
 * is in (Beijing while there is no fix), from the server stand-in's weather.txt, and the trip icons
 * of that city, from trip_helpicon.json.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutJobsTest {

    @Test
    public void shortcutShowsTodaysWeatherOfTheCity() throws Exception {
        AppServer.start();
        // setup() takes the activity through create, start and resume. The weather and icon
        // requests go out during these steps, and their answers come back later.
        ShortcutActivity activity = Robolectric.buildActivity(ShortcutActivity.class).setup().get();
        TextView temperature = (TextView) activity.findViewById(R.id.shortcut_temperature);
        // The trip icons' answer is awaited too: arriving later, it would set the next test's stored md5.
        StartTest.waitUntil(() -> temperature.getText().length() > 0 && ReflectionHelpers.<List<?>>getField(activity, "gridAdapters").size() == 1);
        // The text is the low and high temperature of the weather answer, joined by " ~ ". The
        // city shown is the default used while no fix is known.
        assertEquals("-6 ~ 4℃", temperature.getText().toString());
        assertEquals("北京", ((TextView) activity.findViewById(R.id.shortcut_city)).getText().toString());
    }

    @Test
    public void theGridShowsTheTripIconsOfTheCityThePhoneIsIn() throws Exception {
        AppServer.start();
        // All three locator singletons are cleared, so the next activity builds a new locator.
        // That locator reads the last-known fix set further down.
        ReflectionHelpers.setStaticField(LocationInstrument.class, "instance", null);
        ReflectionHelpers.setStaticField(LocationManagerProxy.class, "instance", null);
        ReflectionHelpers.setStaticField(CC.Ext.class, "locator", null);
        // Clears what ShortcutManager has stored. The first showsIcons call then fetches icons
        // without data saved by an earlier test.
        DatabaseReset.reset(ShortcutManager.class);
        // With no fix yet, the default city's grid has four icons.
        showsIcons("[加油站, 停车场, 路况, 实时公交]");
        // A GPS fix at 121.47 E, 31.23 N is made the last known location. The next new activity
        // then shows that city's three icons.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(121.47);
        fix.setLatitude(31.23);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        showsIcons("[加油站, 停车场, 路况]");
    }

    /**
     * Each call builds a new activity and polls until its grid matches. The names are compared
     * through List.toString, so the expected text has the form "[a, b, c]" in display order.
     */
    static void showsIcons(String icons) throws Exception {
        ShortcutActivity activity = Robolectric.buildActivity(ShortcutActivity.class).setup().get();
        List<ShortcutGridAdapter> pages = ReflectionHelpers.getField(activity, "gridAdapters");
        StartTest.waitUntil(() -> {
            List<String> names = new ArrayList<String>();
            // The loop only runs while there is exactly one page. Until the adapters exist, or
            // while the icons span several pages, the list stays empty, so the check fails and
            // waitUntil keeps polling.
            for (int i = 0; pages.size() == 1 && i < pages.get(0).getCount(); i++) {
                names.add(((Shortcut) pages.get(0).getItem(i)).displayName);
            }
            return icons.equals(names.toString());
        });
    }
}
