package com.autonavi.map.shortcut.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.autonavi.minimap.custom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.server.AppServer;

/**
 * The trip helper that the home-screen shortcut opens: it shows the weather of the city the user
 * is in (Beijing while there is no fix), from the server stand-in's weather.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutJobsTest {

    @Test
    public void shortcutShowsTodaysWeatherOfTheCity() throws Exception {
        AppServer.start();
        ShortcutActivity activity = Robolectric.buildActivity(ShortcutActivity.class).setup().get();
        TextView temperature = (TextView) activity.findViewById(R.id.shortcut_temperature);
        for (int i = 0; i < 200 && temperature.getText().length() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals("-6 ~ 4℃", temperature.getText().toString());
        assertEquals("北京", ((TextView) activity.findViewById(R.id.shortcut_city)).getText().toString());
    }
}
