/*
 * Robolectric tests of the app's start, driven through StartTest's launch helpers and mostly
 * against the local AppServer. They cover a touch walk for layout faults, a full-storage stop, a
 * crash report page, the first-run guide, the splash picture and web template downloads, and the
 * first location fix. Several singletons keep the context or the fix of the test that made them,
 * so tearDown nulls their static instance fields by reflection. Tests that wait on server or
 * background work poll in bounded loops of short sleeps and looper idles, and never wait without
 * end.
 */
package com.autonavi.map.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.service.LocationManagerProxy;
import com.autonavi.common.CC;
import com.autonavi.common.utils.DataFreeChecker;
import com.autonavi.common.utils.WebTemplateUpdateHelper;
import com.autonavi.map.common.activity.DataFreeLowActivity;
import com.autonavi.minimap.OnInstallErrorListenerImpl;
import com.autonavi.minimap.UserGuideActivity;
import com.autonavi.map.voice.model.VoiceSharedPref;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.nearby.view.NearbyMainFragment;
import com.autonavi.minimap.splashpic.SplashDownManager;
import com.autonavi.minimap.util.MD5Util;
import com.autonavi.sdk.location.LocationInstrument;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import standin.server.AppServer;
import standin.server.StartEndpoints;
import standin.server.TrafficEndpoints;
import unnamed.SplashCache;

/** The start's own jobs beside the home page: low storage, broken install, first-run guide, splash pictures, web templates. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @After
    public void tearDown() {
        // The checker and the splash downloader keep the context of the test that made them.
        ReflectionHelpers.setStaticField(DataFreeChecker.class, "instance", null);
        ReflectionHelpers.setStaticField(SplashDownManager.class, "instance", null);
        // A fix would stay the latest position of the next test's pages.
        ReflectionHelpers.setStaticField(LocationInstrument.class, "instance", null);
        // The location instrument, the proxy and CC.Ext's locator are each static, so all three
        // are nulled.
        ReflectionHelpers.setStaticField(LocationManagerProxy.class, "instance", null);
        ReflectionHelpers.setStaticField(CC.Ext.class, "locator", null);
    }

    /**
     * On a phone of 360 by 740 dp, from the start by touch: every control and text of the
     * agreement and of each screen that the walk's paths reach shows, lies on the screen and takes
     * a touch (ScreenCheck, ScreenWalk).
     */
    @Test
    @Config(qualifiers = "w360dp-h740dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onAPhoneTheScreensFromTheStartShowEveryControl() throws Exception {
        // Marks the app as started before, so this start takes the returning-user path to the
        // agreement.
        RuntimeEnvironment.getApplication().getSharedPreferences("SharedPreferences", 0).edit()
                .putBoolean("is_launched", true).commit();
        // A returning user who lets the voice page use the microphone and has seen its first tip.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceSharedPref.setModeSwitchTip();
        // Stopping the server in finally keeps a failed walk from leaving it running.
        AppServer.start();
        try {
            AlertDialog agreement = StartTest.launchToAgreement();
            // The agreement dialog is a window of its own, so its decor view is checked before it
            // is accepted.
            List<String> faults = new ArrayList<String>(ScreenCheck.faults(agreement.getWindow().getDecorView()));
            StartTest.agreeToHome(agreement);
            // The home page's top window is checked once before any path is walked.
            faults.addAll(ScreenCheck.faults(ScreenWalk.top()));
            // Each path of each group starts from the home page, because walk presses back until
            // it is home again.
            for (String[] group : ScreenWalk.PATHS) {
                for (String path : group) {
                    faults.addAll(ScreenWalk.walk(path));
                }
            }
            // Joining every fault into one string makes a failure print all of them; no faults
            // join to the empty string.
            assertEquals("", String.join("\n", faults));
        } finally {
            AppServer.stop();
        }
    }

    @Test
    public void withStorageFullTheStartStopsOnTheWarning() {
        Application app = RuntimeEnvironment.getApplication();
        // Nulling the checker makes the start build a fresh one, after the stats below are
        // registered.
        ReflectionHelpers.setStaticField(DataFreeChecker.class, "instance", null);
        // The files directory reports 1000 blocks with only 10 free and available, so storage
        // looks nearly full.
        ShadowStatFs.registerStats(app.getFilesDir(), 1000, 10, 10);

        // The launcher intent starts the splash as a home-screen tap would; with storage low it
        // must finish at once without an agreement dialog.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        assertTrue(splash.isFinishing());
        assertNull("no agreement", ShadowDialog.getLatestDialog());
        Intent stop = shadowOf(app).getNextStartedActivity();
        assertEquals(DataFreeLowActivity.class.getName(), stop.getComponent().getClassName());

        // Robolectric only records the started intent, so the warning activity is built from it by
        // hand.
        Robolectric.buildActivity(DataFreeLowActivity.class, stop).setup();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        // A dialog that cannot be cancelled is not dismissed by the back key or by a touch outside
        // it.
        assertFalse(shadowOf(warning).isCancelable());
        assertEquals(app.getString(R.string.warn_data_space_low), ((TextView) warning.findViewById(R.id.message)).getText().toString());
        assertEquals(app.getString(R.string.init_error), ((TextView) warning.findViewById(R.id.alertTitle)).getText().toString());
    }

    @Test
    public void aCrashOfABrokenInstallOpensTheReportPageThatSendsTheReport() throws Exception {
        AppServer.start();
        NewMapActivity home = StartTest.startToHome();
        // Reports left by earlier starts are cleared so that index 0 below is this crash's report.
        TrafficEndpoints.ERROR_REPORTS.clear();

        // The error is thrown on a separate thread and reaches the process's uncaught-exception
        // handler. join ensures the report intent has been started before it is read.
        Thread crash = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new NoClassDefFoundError("com/autonavi/minimap/Missing");
            }
        });
        crash.start();
        crash.join();
        Intent report = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(OnInstallErrorListenerImpl.InstallErrorActivity.class.getName(), report.getComponent().getClassName());

        OnInstallErrorListenerImpl.InstallErrorActivity page = Robolectric.buildActivity(
                OnInstallErrorListenerImpl.InstallErrorActivity.class, report).setup().get();
        assertEquals(Html.fromHtml(page.getString(R.string.dumpcrash_dialog_text_desc)).toString(),
                ((TextView) page.findViewById(R.id.tv_error_report_tips)).getText().toString());
        ((EditText) page.findViewById(R.id.et_error_detail__content)).setText("the map stopped after the update");
        page.findViewById(R.id.btn_ok).performClick();

        // The page ends the process once the server answered (on the main looper, left idle here).
        Map<String, String> sent = null;
        // Up to 200 checks 25 ms apart, about 5 seconds, for the server to record the report.
        for (int i = 0; i < 200 && sent == null; i++) {
            Thread.sleep(25);
            sent = TrafficEndpoints.ERROR_REPORTS.isEmpty() ? null : TrafficEndpoints.ERROR_REPORTS.get(0);
        }
        assertNotNull("report sent", sent);
        assertEquals("the map stopped after the update", sent.get("description"));
        assertEquals("1004", sent.get("type"));
        assertEquals("1309", sent.get("error_id"));
    }

    @Test
    public void theFirstStartShowsTheGuidePagesAndTheServersPageOnce() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // launchToHome leaves the guide intent unstarted; it is taken from the shadow application
        // and built by hand below.
        StartTest.launchToHome();
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(UserGuideActivity.class.getName(), guide.getComponent().getClassName());

        // The guide takes the server's page only once its pager has shown a page; a quick answer (warm JVM) came
        // before that now and then. The answer waits until the guide is laid out.
        StartEndpoints.guideAnswerHeld = new CountDownLatch(1);
        UserGuideActivity pages;
        try {
            pages = Robolectric.buildActivity(UserGuideActivity.class, guide).setup().get();
            ShadowLooper.idleMainLooper();
        } finally {
            // Counting down in finally releases the held answer even if setup throws, and nulling
            // the latch keeps later answers from waiting on it.
            StartEndpoints.guideAnswerHeld.countDown();
            StartEndpoints.guideAnswerHeld = null;
        }
        ViewPager pager = (ViewPager) pages.findViewById(R.id.viewPager);
        LinearLayout dots = (LinearLayout) pages.findViewById(R.id.point_ayout);
        // Four pages of its own, then the server's page (splash_events.json's guide_text) once its picture is in.
        for (int i = 0; i < 200 && pager.getAdapter().getCount() < 5; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, dots.getChildCount());
        // Moving through items 1 to 4 ends on the fifth page, the server's, where the dots row is
        // GONE.
        for (int page = 1; page <= 4; page++) {
            pager.setCurrentItem(page);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.GONE, dots.getVisibility());
        TextView words = null;
        // ViewPager keeps neighbouring pages attached, so only the splash_text that is shown is
        // kept.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View text = pager.getChildAt(i).findViewById(R.id.splash_text);
            words = text != null && text.isShown() ? (TextView) text : words;
        }
        assertEquals("Spring outings: live traffic on every route", words.getText().toString());

        // A tap on the server's page opens its link in the app and leaves the guide.
        ((View) words.getParent()).performClick();
        assertTrue(pages.isFinishing());
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals("androidamap://openFeature?featureName=Traffic", link.getDataString());
        // The link intent is limited to the app's own package.
        assertEquals(app.getPackageName(), link.getPackage());

        // A second start of the home activity starts no other activity, so the guide shows only on
        // the first start.
        Robolectric.buildActivity(NewMapActivity.class).setup();
        assertNull("no guide on the next start", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theStartFetchesThePictureOfTheRunningSplashCampaign() throws Exception {
        AppServer.start();
        // Nulling the downloader makes this start build one that fetches from the running server.
        ReflectionHelpers.setStaticField(SplashDownManager.class, "instance", null);
        StartTest.startToHome();

        SplashCache.SplashFileInfo cached = null;
        for (int i = 0; i < 200 && cached == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            // The cached JSON is parsed again each round until campaign "7" appears in it.
            for (SplashCache.SplashFileInfo info : SplashCache.parseSplashItems(SplashCache.getCachedJson())) {
                if ("7".equals(info.id)) {
                    cached = info;
                }
            }
        }
        assertNotNull("campaign 7 fetched", cached);
        File picture = new File(cached.filePath);
        // The file's name must be what buildCacheName gives for id "7" and the picture URL, and
        // its bytes must equal the served file.
        assertEquals(SplashDownManager.buildCacheName("7", AppServer.start().baseUrl() + "splash/splash_7.png"), picture.getName());
        assertArrayEquals(Files.readAllBytes(AppServer.dataFile("splash_7.png").toPath()), Files.readAllBytes(picture.toPath()));
    }

    @Test
    public void theNextStartDownloadsTheChangedWebTemplateThatThePagesThenUnpack() throws Exception {
        AppServer.start();
        StartTest.startToHome();
        // With the flag cleared after the first start, the second launch is the one that must
        // fetch the template.
        WebTemplateUpdateHelper.templateUpdated.set(false);
        StartTest.launchToHome();
        String served = MD5Util.getFileMD5(AppServer.dataFile("web_template.zip"));
        // The download counts as done when the local zip's MD5 equals the served zip's; waitUntil
        // keeps checking until then.
        StartTest.waitUntil(() -> served.equals(MD5Util.getFileMD5(WebTemplateUpdateHelper.dbZipName)));
        // getUrl gives a file URI into the unpacked template; its path is read to check that
        // index.html has the expected title.
        String page = new WebTemplateUpdateHelper(RuntimeEnvironment.getApplication()).getUrl("index.html");
        assertTrue(new String(Files.readAllBytes(new File(Uri.parse(page).getPath()).toPath()), "UTF-8").contains("<title>地点详情</title>"));
    }

    @Test
    public void theFirstFixReportsTheDeviceAndKeepsTheTouristCityItIsIn() throws Exception {
        AppServer.start();
        StartTest.startToHome();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.397);
        fix.setLatitude(39.909);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);

        // Beijing (search_pois.txt) has sights, so the server names it a tourist city.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SharedPreferences", 0);
        // Up to 200 rounds of 25 ms for the adcode key, which is written once the answer for the
        // fix has arrived.
        for (int i = 0; i < 200 && !prefs.contains("spot_guid_cur_adcode"); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("110100", prefs.getString("spot_guid_cur_adcode", null));
        // The tourist flag is stored under a key that ends in the city's adcode, 110100 here.
        assertEquals(1, prefs.getInt("spot_guid_is_tourist_city_110100", 0));
    }

    @Test
    public void theHomeNearbyButtonOpensTheNearbyPage() {
        AppServer.start();
        StartTest.startToHome();
        CC.getLastFragment().getView().findViewById(R.id.tab_nearby).performClick();
        // The page change is not done by the time the click returns, so the looper runs up to 20
        // steps of 100 ms until the nearby page is the last fragment.
        for (int i = 0; i < 20 && !(CC.getLastFragment() instanceof NearbyMainFragment); i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertTrue(CC.getLastFragment() instanceof NearbyMainFragment);
    }
}
