/*
 * Opens the nearby home and its "more" words page, either through an openFeature scheme intent or
 * through the home page's Nearby tab, then taps the category grid. waitFor advances the main
 * looper and sleeps until a condition holds. icons reaches the page's private iconView field by
 * reflection, so each wait checks the fragment type first. AppServer is started once before the
 * class runs so the pages have data to show.
 */
package com.autonavi.minimap.life.nearby.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.autonavi.common.CC;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.activity.StartTest;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.food.view.FoodHomeFragment;
import com.autonavi.minimap.life.hotel.fragment.HotelToMapFragment;
import com.autonavi.minimap.life.movie.fragment.AroundCinemaFragment;
import com.autonavi.minimap.life.nearby.widget.NearbyIconView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.server.AppServer;
import unnamed.AroundIconItem;

/** The nearby home and its "more" words, opened by the scheme; their data comes from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NearbyHomeJobsTest {

    @BeforeClass
    public static void startServer() {
        // Started once, before any activity, because every test waits on data the nearby pages
        // load.
        AppServer.start();
    }

    /**
     * Up to 200 rounds, each advancing the main looper's clock by 50 ms and sleeping 50 ms of real
     * time, which is about 10 s of real waiting. The final call asserts, so a condition still
     * false fails with "timed out".
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }

    /**
     * Field.get on a fragment that is not a NearbyMainFragment throws IllegalArgumentException.
     * Callers only reach this after an instanceof check, or once that page is known to be current.
     */
    static NearbyIconView icons() throws Exception {
        Field field = NearbyMainFragment.class.getDeclaredField("iconView");
        field.setAccessible(true);
        return (NearbyIconView) field.get(CC.getLastFragment());
    }

    @Test
    public void nearbySchemeShowsTheCategoryIcons() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://openFeature?featureName=Nearby&lon=116.4001&lat=39.9102"));
        Robolectric.buildActivity(NewMapActivity.class, intent).setup();
        // The grid is counted only once its adapter is set, and the page is ready when it holds
        // all 10 icons. Item 0 is 美食.
        waitFor(() -> CC.getLastFragment() instanceof NearbyMainFragment && icons().gridView.getAdapter() != null
                && icons().gridView.getAdapter().getCount() == 10);
        assertEquals("美食", ((AroundIconItem) icons().gridView.getAdapter().getItem(0)).name);
    }

    /** From the home page's Nearby tab, 酒店 opens the hotel list and 电影院 the cinemas, not a keyword search. */
    @Test
    public void hotelAndCinemaIconsOpenTheirPages() throws Exception {
        StartTest.startToHome();
        CC.getLastFragment().getView().findViewById(R.id.tab_nearby).performClick();
        waitFor(() -> CC.getLastFragment() instanceof NearbyMainFragment && icons().gridView.getAdapter() != null
                && icons().gridView.getAdapter().getCount() == 10);
        NearbyIconView icons = icons();
        // Position 1 is 酒店. The page that opens must be the hotel list, not a search result.
        icons.gridView.performItemClick(null, 1, 1);
        waitFor(() -> CC.getLastFragment() instanceof HotelToMapFragment);
        CC.getLastFragment().finishFragment();
        waitFor(() -> CC.getLastFragment() instanceof NearbyMainFragment);
        // The grid captured before the hotel page opened is clicked again after returning.
        // Position 4, 电影院, must open the cinema page.
        icons.gridView.performItemClick(null, 4, 4);
        waitFor(() -> CC.getLastFragment() instanceof AroundCinemaFragment);
    }

    /** From the home page's Nearby tab, 美食 links to the food channel, which lists the food places around, nearest first. */
    @Test
    public void foodIconOpensTheFoodChannel() throws Exception {
        StartTest.startToHome();
        CC.getLastFragment().getView().findViewById(R.id.tab_nearby).performClick();
        waitFor(() -> CC.getLastFragment() instanceof NearbyMainFragment && icons().gridView.getAdapter() != null
                && icons().gridView.getAdapter().getCount() == 10);
        icons().gridView.performItemClick(null, 0, 0);
        waitFor(() -> CC.getLastFragment() instanceof FoodHomeFragment);
        // The food page's listView field is read directly. Its four rows must be ordered nearest
        // first, from 全聚德烤鸭店(前门店) at 0 to 麦当劳(西单店) at 3.
        ListView places = ((FoodHomeFragment) CC.getLastFragment()).listView;
        assertEquals(4, places.getCount());
        assertEquals("全聚德烤鸭店(前门店)", places.getItemAtPosition(0));
        assertEquals("麦当劳(西单店)", places.getItemAtPosition(3));
    }

    @Test
    public void quickSearchMoreSchemeListsTheWordsByGroup() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://openFeature?featureName=NearbyQuickSearchMore"));
        Robolectric.buildActivity(NewMapActivity.class, intent).setup();
        waitFor(() -> CC.getLastFragment() instanceof NearbyQuickSearchMoreFragment && words() != null && words().getCount() > 0);
        // Each of the 7 rows reads as "group · word", from the first group's first word down to
        // the last group's last word.
        assertEquals(7, words().getCount());
        assertEquals("吃 · 中餐", words().getItemAtPosition(0));
        assertEquals("游 · Palace Museum", words().getItemAtPosition(6));
    }

    /**
     * Returns null while the fragment has no view yet, so waitFor can call this while the page is
     * still loading instead of failing with NullPointerException.
     */
    static ListView words() {
        View root = CC.getLastFragment().getView();
        return root == null ? null : (ListView) root.findViewById(R.id.groupbuy_list);
    }
}
