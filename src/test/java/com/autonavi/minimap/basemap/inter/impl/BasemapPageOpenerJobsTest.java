/*
 * Tests that a hot word on the search page opens the favourites page through the basemap page
 * opener. The test opens search from the home page's search bar, finds the word's view by its
 * text, and clicks it.
 */
package com.autonavi.minimap.basemap.inter.impl;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.search.fragment.SearchFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.favorites.page.FavoritesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.server.AppServer;

/**
 * The basemap page opener (IOpenBasemapFragment) as the search page's hot words use it: the
 * favourites word opens the favourites page.
 */
@RunWith(RobolectricTestRunner.class)
public class BasemapPageOpenerJobsTest {

    /**
     * Searches depth first in child order and returns the first TextView whose text equals text
     * exactly, or null if none matches.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void favouritesWordOfTheSearchPageOpensTheFavouritesPage() {
        AppServer.start();
        StartTest.startToHome();
        CC.getLastFragment().getView().findViewById(R.id.head_search_main).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof SearchFragment);

        // mHotWordView is a private field of the search fragment, so it is read by reflection.
        View word = findText((View) ReflectionHelpers.getField(CC.getLastFragment(), "mHotWordView"), "收藏夹");
        assertNotNull(word);
        word.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof FavoritesFragment);
    }
}
